/*
 * Collects an avatar and nickname and submits them as the user's profile. Tapping the avatar opens
 * a dialog that starts PhotoPicker for the camera or the gallery; activity results go to the
 * picker, which calls uploadAvatar with a file path. The upload response supplies a uri kept for
 * submission and a url shown in the avatar view. Submit requires both an uploaded avatar and a
 * nickname, sends them to updateUserProfile, then finishes and posts a LogoutEvent with enabled
 * set. onRightAction reports a track event and closes without saving.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.apiservice.LoginService;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.util.PhotoPicker;
import com.ralvalor.mediaconvergence.common.dialog.UploadImageDialog;
import com.ralvalor.mediaconvergence.common.widget.CommonEditLayout;
import com.ralvalor.mediaconvergence.event.LogoutEvent;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Describe：设置用户名称和头像
 */
public class SettingsProfileActivity extends BaseActivity {

    @BindView(R.id.sdv_avatar)
    SimpleDraweeView sdvAvatar;
    @BindView(R.id.cel_nickname)
    CommonEditLayout celNickname;

    /**
     * Set only by a successful upload; while null or empty, onSubmit refuses to send.
     */
    private String avatarUri;
    boolean showJump;
    PhotoPicker photoPicker;
    LoginService loginService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_profile);
        ButterKnife.bind(this);
        showTitle(R.string.settings_profile);

        photoPicker = new PhotoPicker(this);
        // Missing extra means false, so showJumpButton is not called.
        showJump = getIntent().getBooleanExtra("showJump", false);

        if (showJump) {
            showJumpButton();
        }

        // The picker calls back with a local file path, which starts the upload.
        photoPicker.listener = this::uploadAvatar;
        loginService = ApiClient.create(LoginService.class);
    }

    private void uploadAvatar(String path) {
        // upload image to server
        File file = new File(path);
        // The file is sent as image/jpeg whatever its real format, in a multipart part named file,
        // alongside a type part whose value is file.
        RequestBody requestFile = RequestBody
                .create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part type = MultipartBody.Part.createFormData("type", "file");
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        loginService.uploadImage(type, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver() {
                    @Override
                    public final void onNext(Object o) {
                        super.onNext((JSONObject) o);
                        JSONObject result = (JSONObject) o;
                        // uri is what onSubmit sends as avatar, and url is only displayed;
                        // optString gives an empty string when a key is missing, so a response
                        // without uri keeps submit blocked.
                        avatarUri = result.optString("uri");
                        String avatarUrl = result.optString("url");
                        sdvAvatar.setImageURI(avatarUrl);
                    }

                    @Override
                    public final void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public final void onRightAction() {
        TrackEvent trackEvent = new TrackEvent();
        // opPlace 606 with type 80013 marks this action; onEditAvatar reports type 80004 at the
        // same place.
        trackEvent.setOpPlace(606);
        trackEvent.setType(80013);
        TrackEventReporter.report(trackEvent);
        finish();
    }

    @OnClick(R.id.sdv_avatar)
    void onEditAvatar(View view) {
        TrackEvent trackEvent = new TrackEvent();
        trackEvent.setOpPlace(606);
        trackEvent.setType(80004);
        TrackEventReporter.report(trackEvent);
        UploadImageDialog dialog = UploadImageDialog.newInstance(this);

        // Each dialog choice only starts the picker; the result arrives later through
        // onActivityResult.
        dialog.listener = new UploadImageDialog.ImageSourceListener() {
            @Override
            public final void onTakePhoto() {
                photoPicker.takePhoto();
            }

            @Override
            public final void onSelectAlbum() {
                photoPicker.pickFromGallery();
            }
        };

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required for the picker to see camera and gallery results and call
        // uploadAvatar.
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.bt_submit)
    void onSubmit(View view) {
        // Checks run in order, so a missing avatar is reported before a missing nickname.
        if (TextUtils.isEmpty(avatarUri)) {
            showToast("请上传头像");
            return;
        }
        if (TextUtils.isEmpty(celNickname.getContent())) {
            showToast("请输入昵称");
            return;
        }

        // update user info
        Map<String, String> data = new HashMap<>();
        data.put("name", celNickname.getContent());
        data.put("avatar", avatarUri);

        loginService.updateUserProfile(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver() {
                    @Override
                    public final void onNext(Object o) {
                        super.onNext((JSONObject) o);
                        // finish does not stop this method, so the LogoutEvent is still posted
                        // after it.
                        finish();
                        LogoutEvent logoutEvent = new LogoutEvent();
                        logoutEvent.enabled = true;
                        EventBus.getDefault().post(logoutEvent);
                    }

                    @Override
                    public final void onError(Throwable e) {
                        super.onError(e);
                        // Besides the base observer's handling, the error message is shown as a
                        // toast and the screen stays open.
                        showToast(e.getMessage());
                    }
                });
    }
}
