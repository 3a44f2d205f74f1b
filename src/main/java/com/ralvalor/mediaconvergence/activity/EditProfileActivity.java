/*
 * Shows and edits the signed-in user's avatar and nickname, starting from the UserInfo held by
 * UserSession. A new avatar comes from PhotoPicker, either from the camera behind a CAMERA
 * permission check through EasyPermissions or from the gallery. It is uploaded as multipart form
 * data, and the returned URL is then saved with updateProfile. A nickname typed into
 * EditTextDialogFragment goes to updateProfile directly. On success, updateProfile writes the
 * value into the shared UserInfo, stores it back in UserSession and posts a LogoutEvent. Every
 * request runs on the io scheduler, delivers on the main thread and is bound to the activity
 * lifecycle through lifecycleSubject.
 */
package com.ralvalor.mediaconvergence.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.apiservice.LoginService;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.bean.UserInfo;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.mediaconvergence.common.util.PhotoPicker;
import com.ralvalor.mediaconvergence.common.dialog.EditTextDialogFragment;
import com.ralvalor.mediaconvergence.common.dialog.UploadImageDialog;
import com.ralvalor.mediaconvergence.event.LogoutEvent;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人资料页
 */
public class EditProfileActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.sdv_user_avatar)
    SimpleDraweeView sdvUserAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;

    /**
     * The same instance as UserSession's userInfo at onCreate. It is changed in place after each
     * successful update and then set back on the session.
     */
    UserInfo userInfo;
    PhotoPicker imagePicker;
    LoginService loginService;
    /**
     * URL from the last avatar upload. updateProfile reads it when the update carries an "avatar"
     * key, so uploadAvatar sets it before making that call.
     */
    String avatarUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        showTitle(R.string.personal_profile);

        // Read before any view is filled. Methods are called on it directly, so a user must
        // already be in the session.
        userInfo = UserSession.getInstance().userInfo;
        sdvUserAvatar.setImageURI(userInfo.getAvatarUrl());
        tvNickname.setText(userInfo.getNickName());

        imagePicker = new PhotoPicker(this);
        // The picker hands back a local file path for either source, and that file becomes the
        // upload.
        imagePicker.listener = this::uploadAvatar;
        loginService = ApiClient.create(LoginService.class);
    }

    /**
     * Sends two form fields: "type" with the value "file", and "file" with the JPEG body under the
     * file's own name. On success it chains into updateProfile with {"avatar": url}.
     */
    private void uploadAvatar(String filePath) {
        File file = new File(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);

        MultipartBody.Part typePart = MultipartBody.Part.createFormData("type", "file");
        MultipartBody.Part fileBodyPart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

        loginService.uploadImage(typePart, fileBodyPart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver(){
                    @Override
                    public void onNext(Object o) {
                        // ApiObserver delivers untyped objects, and the upload response is cast to
                        // a JSONObject expected to hold "url". optString does not throw when the
                        // key is missing.
                        JSONObject jsonObject = (JSONObject) o;
                        super.onNext(jsonObject);
                        String url = jsonObject.optString("url");
                        avatarUrl = jsonObject.optString("url");
                        // The avatar is shown and a LogoutEvent is posted straight after the
                        // upload, before the profile update confirms. updateProfile sets the image
                        // and posts the event again on success.
                        sdvUserAvatar.setImageURI(avatarUrl);
                        EventBus.getDefault().post(new LogoutEvent());
                        Map<String, String> params = new HashMap<>();
                        params.put("avatar", url);
                        updateProfile(params);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that PhotoPicker receives the camera or gallery result and calls its
        // listener.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.ctl_edit_avatar)
    void onEditAvatar(View v) {
        UploadImageDialog dialog = UploadImageDialog.newInstance(this);
        dialog.listener = new UploadImageDialog.ImageSourceListener() {
            @Override
            public void onTakePhoto() {
                String[] perms = {Manifest.permission.CAMERA};
                // The camera is opened only when permission is already held; otherwise the grant
                // callback onPermissionsGranted opens it.
                if (EasyPermissions.hasPermissions(EditProfileActivity.this, perms)) {
                   imagePicker.takePhoto();
                } else {
                    //没有相机权限，获取权限
                    EasyPermissions.requestPermissions(EditProfileActivity.this,
                            "拍照需要摄像头权限", permissionRequestCode, perms);
                }
            }

            @Override
            public void onSelectAlbum() {
                imagePicker.pickFromGallery();
            }
        };
        dialog.show();
        // Reports a tracking event with fixed codes each time the dialog is opened.
        TrackEventReporter.report(new TrackEvent().createEvent(601, 80004));
    }

    @OnClick(R.id.ctl_edit_nickname)
    void onEditNickname(View v) {
        EditTextDialogFragment fragment = new EditTextDialogFragment();
        // The dialog opens prefilled with the current nickname, and its result goes to
        // updateNickname.
        fragment.text = userInfo.getNickName();
        fragment.listener = this::updateNickname;
        fragment.show(getSupportFragmentManager(), "editNickname");
        TrackEventReporter.report(new TrackEvent().createEvent(601, 80003));
    }

    private void updateNickname(String text) {
        // Null or zero-length text is rejected with a toast and no request. Whitespace-only text
        // still passes, because isEmpty checks only the length.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", text);
        updateProfile(params);
    }

    /**
     * Only one key is applied locally on success, and "name" wins over "avatar" if both are
     * present. params is final because the observer reads it to decide what to update.
     */
    private void updateProfile(final Map<String, String> params) {
        loginService.updateUserProfile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver(){

                    @Override
                    public void onNext(Object o) {
                        super.onNext((JSONObject) o);
                        if (params.containsKey("name")) {
                            tvNickname.setText(params.get("name"));
                            userInfo.setNickName(params.get("name"));
                        } else if (params.containsKey("avatar")) {
                            // Uses the avatarUrl field rather than the map value. When called from
                            // uploadAvatar, both hold the same upload URL.
                            sdvUserAvatar.setImageURI(avatarUrl);
                            userInfo.setAvatarUrl(avatarUrl);
                        }
                        // Stores the changed object back in the session so that later reads of the
                        // session see the new nickname or avatar.
                        UserSession.getInstance().setUserInfo(userInfo);
                        EventBus.getDefault().post(new LogoutEvent());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Shows the throwable's message after ApiObserver's own error handling has
                        // run.
                        showToast(t.getMessage());
                    }
                });
    }

    /**
     * Request code passed to EasyPermissions.requestPermissions when asking for the camera.
     */
    private final int permissionRequestCode = 1002;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches the result to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The camera is the only permission requested here, so any grant opens the camera without
        // checking requestCode.
        imagePicker.takePhoto();
    }

    /**
     * A denial does nothing: the camera stays closed and no message is shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
