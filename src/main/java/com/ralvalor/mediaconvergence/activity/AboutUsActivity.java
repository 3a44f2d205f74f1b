/*
 * Screen that fills its version line from GlobalConfig and hands both rule links to a LinkSpan
 * built for the tapped view.
 */
package com.ralvalor.mediaconvergence.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.LinkSpan;

/**
 * Describe：关于我们：应用名、版本号，用户协议和隐私政策
 */
public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Binding must follow setContentView, because the views are looked up in the layout that
        // call just set.
        ButterKnife.bind(this);
        showTitle(R.string.about_us);

        tvVersion.setText(getString(R.string.version_name, GlobalConfig.getVersionName()));
    }

    /**
     * Opens the same pages as the links in the privacy dialogs.
     */
    @OnClick({R.id.tv_user_rule, R.id.tv_privacy_rule})
    void onRuleClick(View view) {
        // The flag is true for the user agreement line and false for the privacy line; a new span
        // is made for each click.
        new LinkSpan(view.getId() == R.id.tv_user_rule).onClick(view);
    }
}
