/*
 * Attaches LoginActivity's two CommonEditLayout fields and four clickable views to views found
 * under source. Each clickable view is kept in a field so that unbind can remove its listener. The
 * constructor throws if a required view is missing or has the wrong type. unbind clears the
 * activity's fields and all four listeners, and a second call throws IllegalStateException.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.CommonEditLayout;

/**
 * Binds LoginActivity's input fields, the login button and the three third-party login icons.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View loginView;

    private View wechatView;

    private View qqView;

    private View weiboView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        target.celMobileNum = Utils.findRequiredViewAsType(source, R.id.cel_mobile_num, "field 'celMobileNum'", CommonEditLayout.class);
        target.celVerificationCode = Utils.findRequiredViewAsType(source, R.id.cel_verification_code, "field 'celVerificationCode'", CommonEditLayout.class);
        // Clicks go through a DebouncingOnClickListener, so a double tap in the same frame does
        // not send two login requests.
        loginView = Utils.findRequiredView(source, R.id.bt_login, "method 'onLoginClick'");
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginClick(v);
            }
        });
        // The three icons share onThirdLoginClick, which tells them apart by id.
        DebouncingOnClickListener thirdLogin = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onThirdLoginClick(v);
            }
        };
        // Each icon keeps its own field so that unbind can detach it, even though all three share
        // one listener object.
        wechatView = Utils.findRequiredView(source, R.id.iv_login_wechat, "method 'onThirdLoginClick'");
        wechatView.setOnClickListener(thirdLogin);
        qqView = Utils.findRequiredView(source, R.id.iv_login_qq, "method 'onThirdLoginClick'");
        qqView.setOnClickListener(thirdLogin);
        weiboView = Utils.findRequiredView(source, R.id.iv_login_weibo, "method 'onThirdLoginClick'");
        weiboView.setOnClickListener(thirdLogin);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before anything else is cleared; this is what makes a repeated unbind
        // throw instead of clearing again.
        this.target = null;

        target.celMobileNum = null;
        target.celVerificationCode = null;

        loginView.setOnClickListener(null);
        loginView = null;
        wechatView.setOnClickListener(null);
        wechatView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        weiboView.setOnClickListener(null);
        weiboView = null;
    }
}
