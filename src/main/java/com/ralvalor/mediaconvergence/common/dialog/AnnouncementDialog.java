/*
 * Shows a dismissible dialog with scrollable announcement text, a close icon and two links that
 * open agreement pages in WebViewActivity. The caller sets content before the dialog is shown.
 * onCreateDialog builds a window with a transparent background, onCreateView inflates the layout
 * and binds its views through ButterKnife, and onDismiss records when the dialog was last closed.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.framework.preferences.PrefsFactory;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.WebViewActivity;

public class AnnouncementDialog extends DialogFragment {
    @BindView(R.id.tv_privacy_content)
    TextView tvPrivacyContent;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    private View rootView;

    /**
     * Read only once, in onCreateView, so it must be assigned before the fragment is shown;
     * changing it later does not update the TextView.
     */
    public String content;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog acDialog = new Dialog(requireContext());
        acDialog.setCanceledOnTouchOutside(true);
        // Clearing the window background leaves the inflated layout's own background as the
        // dialog's only visible frame.
        acDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        return acDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Stores the dismissal time in seconds, not milliseconds, under privacy_show_timestamp in
        // the Setting prefs. This runs on every dismissal, whether from the close icon or a tap
        // outside.
        PrefsFactory.getPrefs(AppContextHolder.getContext(), "Setting")
                .putLong("privacy_show_timestamp", System.currentTimeMillis() / 1000);
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_announcement, container, false);
        // tvPrivacyContent and ivClose stay null until this bind, so they must not be used before
        // this line.
        ButterKnife.bind(this, rootView);

        // Lets content longer than the view's height scroll inside the TextView itself.
        tvPrivacyContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvPrivacyContent.setText(content);

        ivClose.setOnClickListener(this::onCloseClicked);

        return rootView;
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    @OnClick({R.id.tv_user_rule, R.id.tv_privacy_rule})
    void onClickText(View v) {
        Intent intent = new Intent();
        intent.setClass(requireContext(), WebViewActivity.class);
        intent.putExtra("showShare", false);
        // Any id other than tv_user_rule takes the privacy branch. Each URL is the H5 host plus a
        // fixed page path, with customId appended as a query parameter.
        if (v.getId() == R.id.tv_user_rule) {
            intent.putExtra("url", GlobalConfig.getH5Host() + "/agreement/index.html?customId=" + GlobalConfig.customId);
            intent.putExtra("title", getString(R.string.user_rule));
        } else {// id == R.id.tv_privacy_rule
            intent.putExtra("url", GlobalConfig.getH5Host() + "/agreement/privacy.html?customId=" + GlobalConfig.customId);
            intent.putExtra("title", getString(R.string.privacy_rule));
        }
        startActivity(intent);
    }
}
