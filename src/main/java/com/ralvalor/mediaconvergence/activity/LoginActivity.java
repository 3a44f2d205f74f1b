/*
 * Signs users in either with a mobile number and an SMS code or through WeChat, QQ or Weibo with
 * ShareSDK. Both paths end in login, which sends the request, stores the returned user in
 * UserSession and posts a LogoutEvent with enabled set to true. The SMS code is requested when the
 * code field's countdown starts. Third-party results come back through the PlatformActionListener
 * methods and are moved to the UI thread before any request or toast. After a successful login the
 * page finishes, first opening mobile binding and profile setup when the returned user needs them.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.apiservice.LoginService;
import com.ralvalor.mediaconvergence.bean.UserInfo;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.mediaconvergence.common.widget.CommonEditLayout;
import com.ralvalor.mediaconvergence.event.LogoutEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Describe：手机号+短信验证码登录，或第三方登录
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {

    @BindView(R.id.cel_mobile_num)
    CommonEditLayout celMobileNum;
    @BindView(R.id.cel_verification_code)
    CommonEditLayout celVerificationCode;

    /**
     * It is created in onCreate, and the click handlers assume it is already set.
     */
    LoginService loginService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        showTitle(R.string.login);

        loginService = ApiClient.create(LoginService.class);
        celVerificationCode.setOnCaptchaClickListener(new CommonEditLayout.OnCaptchaClickListener() {
            @Override
            public boolean canSendCode() {
                // The number is checked by the server, whose message is shown on refusal.
                return true;
            }

            @Override
            public void onCountdownStart() {
                // Focus moves to the code field as the countdown starts, so the user can type the
                // code as soon as it arrives.
                celVerificationCode.requestContentFocus();
                // The number is sent exactly as it appears in the field; no format check is made
                // here.
                loginService.sendSMS(celMobileNum.getContent(), 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                        .subscribe(new ApiObserver<JSONObject>() {
                            // A successful send needs nothing beyond ApiObserver's defaults, and
                            // the countdown keeps running.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                showToast(e.getMessage());
                                // A failed send frees the button, so a code can be asked again.
                                celVerificationCode.resetVerificationCode();
                            }
                        });
            }
        });
    }

    @OnClick(R.id.bt_login)
    void onLoginClick(View view) {
        // Neither field is checked here: empty input still sends a request, and login shows the
        // server's error.
        login(loginService.loginByMobile(celMobileNum.getContent(), celVerificationCode.getContent()));
    }

    @OnClick({R.id.iv_login_wechat, R.id.iv_login_qq, R.id.iv_login_weibo})
    void onThirdLoginClick(View view) {
        // Any id other than the WeChat and QQ icons maps to Weibo. A new icon added to the click
        // list without its own branch here would therefore sign in with Weibo.
        String name = view.getId() == R.id.iv_login_wechat ? Wechat.NAME
                : view.getId() == R.id.iv_login_qq ? QQ.NAME : SinaWeibo.NAME;
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(this);
        // The platform signs the user in and answers with its user info.
        platform.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // The platform name is added to the map the SDK returned, and that map is what thirdLogin
        // sends.
        result.put("platform", platform.getName());
        // The callback is moved to the UI thread before subscribing, and onError does the same for
        // its toast.
        runOnUiThread(() -> login(ApiClient.getService().thirdLogin(result)));
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        runOnUiThread(() -> showToast(throwable.getMessage()));
    }

    /**
     * Cancelling leaves the page as it is and shows no message.
     */
    @Override
    public void onCancel(Platform platform, int action) {
    }

    /**
     * Keeps the answered user as the session and tells the listeners to load the profile; a first
     * login goes on to the profile setup, a user without a mobile to binding one.
     */
    private void login(Observable<JSONObject> request) {
        // subscribeOn(io) runs the request off the main thread, whichever path built it.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject data) {
                        super.onNext(data);
                        UserInfo userInfo = JsonUtils.fromJsonObject(data.optJSONObject("user"), UserInfo.class);
                        // Replaces the stored row instead of adding a second one.
                        userInfo.storeId = UserSession.getInstance().userInfo.storeId;
                        UserSession.getInstance().setUserInfo(userInfo);
                        LogoutEvent logoutEvent = new LogoutEvent();
                        logoutEvent.enabled = true;
                        EventBus.getDefault().post(logoutEvent);

                        // Started in this order, the profile setup comes first and binding after.
                        if (!UserSession.getInstance().hasMobile()) {
                            Intent intent = new Intent(LoginActivity.this, VerifyMobileActivity.class);
                            intent.putExtra("isMobileBound", false);
                            intent.putExtra("showJump", true);
                            startActivity(intent);
                        }
                        // An isFirst value of 1 marks a first login; any other value skips profile
                        // setup.
                        if (userInfo.getIsFirst() == 1) {
                            Intent intent = new Intent(LoginActivity.this, SettingsProfileActivity.class);
                            intent.putExtra("showJump", true);
                            startActivity(intent);
                        }
                        // finish runs on every success, so pressing Back on the pages started
                        // above does not return to this page.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }
                });
    }
}
