/*
 * ButterKnife binding for CommonEditLayout, created by ButterKnife.bind in its init. The
 * constructor finds the three child views by id, assigns them to the target's package-private
 * fields, and routes verification-button clicks to onVerificationCodeClick. unbind drops the
 * target and nulls those fields.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

@SuppressWarnings("unchecked")
public class CommonEditLayout_ViewBinding implements Unbinder {
    private CommonEditLayout target;

    private View verificationCodeView;

    public CommonEditLayout_ViewBinding(CommonEditLayout target, View view) {
        this.target = target;
        target.dividingLine = Utils.findRequiredView(view, R.id.dividing_line, "field 'dividingLine'");
        View view1 = Utils.findRequiredView(view, R.id.bt_verification_code, "field 'btVerificationCode' and method 'onVerificationCodeClick'");
        target.btVerificationCode = Utils.castView(view1, R.id.bt_verification_code, "field 'btVerificationCode'", Button.class);
        verificationCodeView = view1;
        // The debouncing listener drops a click that follows another too quickly, adding to the
        // disabled-button guard.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onVerificationCodeClick(p0);
            }
        });
        target.etContent = Utils.findRequiredViewAsType(view, R.id.et_content, "field 'etContent'", ClearEditText.class);
    }

    @Override
    public void unbind() {
        CommonEditLayout target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dividingLine = null;
        target.btVerificationCode = null;
        target.etContent = null;
    }
}
