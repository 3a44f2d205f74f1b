/*
 * Binds the privacy dialog's six views by id into its fields. Every lookup is required, so a
 * missing id or the wrong view type throws while binding. unbind nulls all six fields, and a
 * second call throws because target is already null.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class PrivacyAgreementDialog_ViewBinding implements Unbinder {
    private PrivacyAgreementDialog target;

    /**
     * Each view is looked up and cast to its field type, and a missing or mismatched view throws
     * with the named field.
     */
    public PrivacyAgreementDialog_ViewBinding(PrivacyAgreementDialog privacyAgreementDialog, View view) {
        this.target = privacyAgreementDialog;
        privacyAgreementDialog.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        privacyAgreementDialog.tvPrivacyContent = Utils.findRequiredViewAsType(view, R.id.tv_privacy_content, "field 'tvPrivacyContent'", TextView.class);
        privacyAgreementDialog.llBottom = Utils.findRequiredViewAsType(view, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        privacyAgreementDialog.tvPrivacyRule = Utils.findRequiredViewAsType(view, R.id.tv_privacy_rule, "field 'tvPrivacyRule'", TextView.class);
        privacyAgreementDialog.tvOnlyBrowse = Utils.findRequiredViewAsType(view, R.id.tv_only_browse, "field 'tvOnlyBrowse'", TextView.class);
        privacyAgreementDialog.tvAgree = Utils.findRequiredViewAsType(view, R.id.tv_agree, "field 'tvAgree'", TextView.class);
    }

    @Override
    public void unbind() {
        PrivacyAgreementDialog privacyAgreementDialog = this.target;
        // Guards against unbinding twice.
        if (privacyAgreementDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        privacyAgreementDialog.tvTitle = null;
        privacyAgreementDialog.tvPrivacyContent = null;
        privacyAgreementDialog.llBottom = null;
        privacyAgreementDialog.tvPrivacyRule = null;
        privacyAgreementDialog.tvOnlyBrowse = null;
        privacyAgreementDialog.tvAgree = null;
    }
}
