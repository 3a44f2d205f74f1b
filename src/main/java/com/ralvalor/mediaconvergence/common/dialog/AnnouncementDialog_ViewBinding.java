/*
 * Connects AnnouncementDialog's views and clicks. The constructor looks up required views in the
 * inflated root, assigns the dialog's fields and routes clicks on both rule links to onClickText;
 * unbind undoes all of it.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class AnnouncementDialog_ViewBinding implements Unbinder {
    private AnnouncementDialog target;

    private View userRuleView;
    private View privacyRuleView;

    public AnnouncementDialog_ViewBinding(final AnnouncementDialog target, View root) {
        this.target = target;

        // Fails if the id is missing from the layout; the description string names the field in
        // that error.
        target.tvPrivacyContent = Utils.findRequiredViewAsType(root, R.id.tv_privacy_content, "field 'tvPrivacyContent'", TextView.class);
        target.ivClose = Utils.findRequiredViewAsType(root, R.id.iv_close, "field 'ivClose'", ImageView.class);

        userRuleView = Utils.findRequiredView(root, R.id.tv_user_rule, "method 'onClickText'");
        // ButterKnife's debouncing listener ignores a click that arrives right after one it has
        // just handled, so a double tap opens a single page.
        userRuleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClickText(p0);
            }
        });

        privacyRuleView = Utils.findRequiredView(root, R.id.tv_privacy_rule, "method 'onClickText'");
        privacyRuleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClickText(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AnnouncementDialog target = this.target;
        // A second unbind returns here, because the first call cleared target.
        if (target == null) {
            return;
        }
        this.target = null;
        target.tvPrivacyContent = null;
        target.ivClose = null;
        // The listeners are removed before the views are dropped, so the views stop holding the
        // dialog through these anonymous classes.
        userRuleView.setOnClickListener(null);
        userRuleView = null;
        privacyRuleView.setOnClickListener(null);
        privacyRuleView = null;
    }
}
