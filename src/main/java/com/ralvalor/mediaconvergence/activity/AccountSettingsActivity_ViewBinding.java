/*
 * Finds the three clickable views of AccountSettingsActivity and forwards each debounced click to
 * its handler. unbind removes the listeners and may be called only once.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

/**
 * Binds AccountSettingsActivity's change mobile, destroy account and log out clicks.
 */
public class AccountSettingsActivity_ViewBinding implements Unbinder {
    private AccountSettingsActivity target;

    private View changeMobileView;

    private View destroyAccountView;

    private View logoutView;

    public AccountSettingsActivity_ViewBinding(final AccountSettingsActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the handler if its id is missing, so all three
        // ids must stay in activity_account_settings.
        changeMobileView = Utils.findRequiredView(source, R.id.item_change_mobile, "method 'onChangeMobileClick'");
        changeMobileView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeMobileClick(v);
            }
        });
        destroyAccountView = Utils.findRequiredView(source, R.id.item_destroy_account, "method 'onDestroyAccountClick'");
        destroyAccountView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDestroyAccountClick(v);
            }
        });
        // This click goes to onLogoutClick, which starts a server call; debouncing drops a second
        // tap that lands before the first has been handled.
        logoutView = Utils.findRequiredView(source, R.id.bt_logout, "method 'onLogoutClick'");
        logoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoutClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Unlike the AboutUsActivity binding, this one sets no fields on the target, so only the
        // listeners need clearing; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        changeMobileView.setOnClickListener(null);
        changeMobileView = null;
        destroyAccountView.setOnClickListener(null);
        destroyAccountView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
    }
}
