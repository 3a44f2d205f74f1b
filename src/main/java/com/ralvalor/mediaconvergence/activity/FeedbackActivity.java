/*
 * Collects feedback text and an optional contact, posts them as a map through ApiClient's service,
 * and closes the page once the server accepts them. A failed request leaves the page open with the
 * error shown, so the user can resend.
 */
package com.ralvalor.mediaconvergence.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.network.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describe：意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.et_contact)
    EditText etContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and showTitle, because both look up views
        // in it.
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        showTitle(R.string.feedback);
    }

    @OnClick(R.id.bt_submit)
    void onSubmitClick(View view) {
        // The content is trimmed, so input made only of spaces counts as empty and is refused here
        // without any request being sent.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("反馈内容不能为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The contact is sent even when it is empty; only the content is required.
        map.put("contact", etContact.getText().toString().trim());
        map.put("content", content);
        // The request is bound to the lifecycle, so a reply that arrives after the page is
        // destroyed does not toast or finish a dead activity.
        ApiClient.getService().feedback(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject data) {
                        super.onNext(data);
                        showToast("感谢您的反馈");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiObserver's own handling runs first; the page stays open so the same
                        // input can be submitted again.
                        super.onError(e);
                        showToast(e.getMessage());
                    }
                });
    }
}
