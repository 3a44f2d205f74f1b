/*
 * Verifies the user's mobile number by SMS code in one of two modes, chosen by the isMobileBound
 * intent extra. In bound mode the current number is shown, codes go to the session user's mobile,
 * and a correct code restarts this activity with no extras, so it reopens in entry mode. In entry
 * mode the user types a new number, which must pass validateMobileNum before a code is sent or
 * submitted. A successful bind stores that number in the UserSession and closes the screen, and
 * each submit or skip reports a TrackEvent.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.apiservice.LoginService;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.widget.CommonEditLayout;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import org.json.JSONObject;

public class VerifyMobileActivity extends BaseActivity {

    @BindView(R.id.tv_mobile_num)
    TextView tvMobileNum;
    @BindView(R.id.ctl_cur_mobile)
    ConstraintLayout ctlCurMobile;
    @BindView(R.id.tv_page_title)
    TextView tvPageTitle;
    @BindView(R.id.cel_mobile_num)
    CommonEditLayout celMobileNum;
    @BindView(R.id.cel_verification_code)
    CommonEditLayout celVerificationCode;
    @BindView(R.id.bt_next)
    Button btNext;

    /**
     * Read once in onCreate from the isMobileBound extra. It selects both the layout and which
     * request the button sends.
     */
    private boolean mobileBound = false;
    /**
     * When set, a skip button is shown, and submits are reported with op place 607 instead of 603.
     */
    boolean showJump = false;

    LoginService loginService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_mobile);
        ButterKnife.bind(this);
        showTitle(R.string.verify_mobile_num);

        mobileBound = getIntent().getBooleanExtra("isMobileBound", false);
        if (mobileBound) {
            ctlCurMobile.setVisibility(View.VISIBLE);
            celMobileNum.setVisibility(View.GONE);
            tvMobileNum.setText(getIntent().getStringExtra("mobileNum"));
            btNext.setText(R.string.next);
        } else {
            ctlCurMobile.setVisibility(View.GONE);
            celMobileNum.setVisibility(View.VISIBLE);
            btNext.setText(R.string.submit);
        }
        // Read after the mobileBound block, so the binding label replaces the next or submit text
        // set there.
        showJump = getIntent().getBooleanExtra("showJump", false);
        if (showJump) {
            showJumpButton();
            btNext.setText(R.string.binding);
        }
        loginService = ApiClient.create(LoginService.class);
        celVerificationCode.setOnCaptchaClickListener(new CommonEditLayout.OnCaptchaClickListener() {
            @Override
            public boolean canSendCode() {
                // In bound mode no number is typed, so sending is always allowed. Otherwise the
                // typed number must pass validateMobileNum, which also shows the toast for any
                // failure.
                return mobileBound || validateMobileNum();
            }

            @Override
            public void onCountdownStart() {
                celVerificationCode.requestContentFocus();
                // In bound mode the code goes to the session user's mobile, not to the number
                // shown from the mobileNum extra. sendSMS gets 1 in entry mode and 0 in bound
                // mode.
                String mobileNum = mobileBound? UserSession.getInstance().userInfo.getMobile() : celMobileNum.getContent();
                loginService.sendSMS(mobileNum, !mobileBound ? 1 : 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                        .subscribe(new ApiObserver<JSONObject>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                showToast(e.getMessage());
                                // Only failure is handled: the error is shown and the code field
                                // is reset.
                                celVerificationCode.resetVerificationCode();
                            }
                        });

            }
        });
    }

    /**
     * Checks three things in order: empty input, a length other than 11 characters, and a match
     * with the number already on the session user. The first failure shows its toast and returns
     * false. For example, a 10-character entry fails the length check and never reaches the
     * comparison.
     */
    private boolean validateMobileNum() {
        if (TextUtils.isEmpty(celMobileNum.getContent())) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (celMobileNum.getContent().length() != 11) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (celMobileNum.getContent().equals(UserSession.getInstance().userInfo.getMobile())) {
            showToast("该手机号您已经绑定!");
            return false;
        }
        return true;
    }

    @OnClick(R.id.bt_next)
    void onBtnClick(View source) {
        // Bound mode skips number validation because the number comes from the session. In both
        // modes the code field must be non-empty.
        if (mobileBound || validateMobileNum()) {
            if (TextUtils.isEmpty(celVerificationCode.getContent())) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                String mobileNumber = mobileBound ? UserSession.getInstance().userInfo.getMobile() : celMobileNum.getContent();
                // The event is reported right after the request starts, without waiting for the
                // result, so failed attempts are reported too.
                TrackEvent trackEvent = new TrackEvent();
                // Op place 607 marks the flow opened with showJump and 603 any other. The type is
                // then set to 80011 when verifying a bound number and 80012 when binding a new
                // one.
                if (showJump) {
                    trackEvent.setOpPlace(607);
                } else {
                    trackEvent.setOpPlace(603);
                }
                if (mobileBound) {
                    trackEvent.setType(80011);
                    loginService.verifySms(mobileNumber, celVerificationCode.getContent())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                            .subscribe(new ApiObserver() {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext((JSONObject) o);
                                    Intent intent = new Intent();
                                    // The intent carries no extras, so isMobileBound reads false
                                    // and the new screen asks for a number to bind. finish removes
                                    // the current screen.
                                    intent.setClass(VerifyMobileActivity.this, VerifyMobileActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    showToast(e.getMessage());
                                }
                            });
                } else {
                    trackEvent.setType(80012);
                    loginService.bindMobile(mobileNumber, celVerificationCode.getContent())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                            .subscribe(new ApiObserver() {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext((JSONObject) o);
                                    UserSession userSession = UserSession.getInstance();
                                    // The typed number is written into the session's user info and
                                    // saved back through setUserInfo before the screen closes.
                                    userSession.userInfo.setMobile(celMobileNum.getContent());
                                    userSession.setUserInfo(userSession.userInfo);
                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    showToast(e.getMessage());
                                }
                            });
                }
                // 日志上报
                TrackEventReporter.report(trackEvent);
            }
        }
    }

    /**
     * Reports a skip event with op place 607 and type 80013, then closes the screen without
     * verifying or binding.
     */
    @Override
    public final void onRightAction() {
        //  跳过 上报
        TrackEvent trackEvent = new TrackEvent();
        trackEvent.setOpPlace(607);
        // 验证手机号跳过
        trackEvent.setType(80013);
        TrackEventReporter.report(trackEvent);

        finish();
    }
}
