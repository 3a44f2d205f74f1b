/*
 * Wires AboutUsActivity's views in the constructor and undoes the wiring in unbind, which may run
 * only once. Both rule lines call the same onRuleClick, which tells them apart by view id.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

/**
 * Binds AboutUsActivity's version text and its two rule links.
 */
public class AboutUsActivity_ViewBinding implements Unbinder {
    private AboutUsActivity target;

    private View userRuleView;

    private View privacyRuleView;

    public AboutUsActivity_ViewBinding(final AboutUsActivity target, View source) {
        this.target = target;

        // Each findRequired call fails with an error naming the given field or method string when
        // its id is missing, so the layout must keep all three ids.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        userRuleView = Utils.findRequiredView(source, R.id.tv_user_rule, "method 'onRuleClick'");
        // The debounced listener drops a second tap that lands before the first has been handled.
        userRuleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRuleClick(v);
            }
        });
        privacyRuleView = Utils.findRequiredView(source, R.id.tv_privacy_rule, "method 'onRuleClick'");
        privacyRuleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRuleClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AboutUsActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersion = null;

        // Removing the listeners drops the views' references to the anonymous listeners, and
        // through them to the activity.
        userRuleView.setOnClickListener(null);
        userRuleView = null;
        privacyRuleView.setOnClickListener(null);
        privacyRuleView = null;
    }
}
