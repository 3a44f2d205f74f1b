/*
 * Connects MainActivity's five bottom buttons to its onBottomItemClick handler. The constructor
 * finds each view by id in the source view, fails when one is missing, and attaches a debounced
 * click listener that passes the clicked view on. Each view is kept in its own field so unbind can
 * detach it later. unbind may run only once: it drops the target first, then clears every listener
 * and view reference so the buttons no longer reach the activity.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, so a second unbind sees null and throws.
     */
    private MainActivity target;

    private View view2131297128;
    private View view2131297149;
    private View view2131297154;
    private View view2131297164;
    private View view2131296583;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the source has no view with this id, and the description
        // string names the bound method in that error.
        view = Utils.findRequiredView(source, R.id.tv_home_page, "method 'onBottomItemClick'");
        view2131297128 = view;
        // The debouncing listener drops further clicks until the re-enable posted after the first
        // click has run on the main thread, so a rapid double tap calls onBottomItemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onBottomItemClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_news, "method 'onBottomItemClick'");
        view2131297149 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onBottomItemClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_personal_profile, "method 'onBottomItemClick'");
        view2131297154 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onBottomItemClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_short_video, "method 'onBottomItemClick'");
        view2131297164 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onBottomItemClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_topic_square, "method 'onBottomItemClick'");
        view2131296583 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onBottomItemClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Guards against a second unbind; target is cleared before the listeners, so a repeat call
        // fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing each listener stops a later click from calling into the activity after
        // unbinding.
        view2131297128.setOnClickListener(null);
        view2131297128 = null;
        view2131297149.setOnClickListener(null);
        view2131297149 = null;
        view2131297154.setOnClickListener(null);
        view2131297154 = null;
        view2131297164.setOnClickListener(null);
        view2131297164 = null;
        view2131296583.setOnClickListener(null);
        view2131296583 = null;
    }
}
