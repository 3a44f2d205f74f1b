/*
 * Account screen with three actions. Changing the mobile number passes through checkMobileBound to
 * VerifyMobileActivity. Logging out, or deleting the account after a confirm dialog, sends a
 * server call through leave, which on success clears the local session, posts LogoutEvent and
 * closes the screen.
 */
package com.ralvalor.mediaconvergence.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.apiservice.LoginService;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.mediaconvergence.event.LogoutEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Describe：账号设置：更换手机号、退出登录、注销账号
 */
public class AccountSettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        ButterKnife.bind(this);
        showTitle(R.string.account_settings);
    }

    /**
     * A bound number is verified first, then the new one is bound; without one, the gate opens the
     * binding page itself.
     */
    @OnClick(R.id.item_change_mobile)
    void onChangeMobileClick(View view) {
        if (!checkMobileBound()) {
            return;
        }
        // The extras mark the number as already bound and pass it, as returned by
        // getProgurdMobile, to VerifyMobileActivity.
        Intent intent = new Intent(this, VerifyMobileActivity.class);
        intent.putExtra("isMobileBound", true);
        intent.putExtra("mobileNum", UserSession.getInstance().userInfo.getProgurdMobile());
        startActivity(intent);
    }

    @OnClick(R.id.bt_logout)
    void onLogoutClick(View view) {
        // Logout goes through LoginService while deletion uses the default service; both share the
        // success and failure handling in leave.
        leave(ApiClient.create(LoginService.class).logout());
    }

    @OnClick(R.id.item_destroy_account)
    void onDestroyAccountClick(View view) {
        // Only the positive button sends the delete request; the negative one just closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.destroy_account_confirm)
                .setPositiveButton(R.string.sure, (dialog, which) -> leave(ApiClient.getService().deleteAccount()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Once the server has ended the session, the local user is dropped and the listeners redraw
     * as logged out.
     */
    private void leave(Observable<JSONObject> request) {
        // The call runs on the io scheduler and its results come back on the main thread, so
        // finish and showToast run there. The lifecycle binding ends the stream at the activity's
        // matching lifecycle event, so no callback reaches a closed screen.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject data) {
                        super.onNext(data);
                        // The user is cleared before LogoutEvent is posted, so subscribers already
                        // see the logged-out state.
                        UserSession.getInstance().clearUser();
                        EventBus.getDefault().post(new LogoutEvent());
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the session is kept and the screen stays open.
                        showToast(e.getMessage());
                    }
                });
    }
}
