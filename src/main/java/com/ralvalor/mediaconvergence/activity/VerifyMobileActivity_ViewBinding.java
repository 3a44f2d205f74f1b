/*
 * Binds VerifyMobileActivity's six view fields from the given source view and routes clicks on the
 * next button to onBtnClick through a DebouncingOnClickListener. findRequiredViewAsType and
 * castView fail when an id is missing or the view has the wrong type. unbind clears the fields
 * once and throws IllegalStateException if it is called again.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.CommonEditLayout;

public class VerifyMobileActivity_ViewBinding implements Unbinder {

    private VerifyMobileActivity target;

    /**
     * Keeps the raw next-button view that carries the click listener.
     */
    private View btNextView;

    public VerifyMobileActivity_ViewBinding(VerifyMobileActivity target, View source) {
        this.target = target;
        target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'tvPageTitle'", TextView.class);
        target.celMobileNum = Utils.findRequiredViewAsType(source, R.id.cel_mobile_num, "field 'celMobileNum'", CommonEditLayout.class);
        target.tvMobileNum = Utils.findRequiredViewAsType(source, R.id.tv_mobile_num, "field 'tvMobileNum'", TextView.class);
        target.celVerificationCode = Utils.findRequiredViewAsType(source, R.id.cel_verification_code, "field 'celVerificationCode'", CommonEditLayout.class);
        target.ctlCurMobile = Utils.findRequiredViewAsType(source, R.id.ctl_cur_mobile, "field 'ctlCurMobile'", ConstraintLayout.class);
        View view;
        // The button is looked up once as a plain View, so the same reference can be cast into
        // btNext and also receive the click listener.
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onBtnClick'");
        target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
        btNextView = view;
        // The debouncing listener drops clicks that arrive before its re-enable step has run on
        // the main thread, so a quick double tap does not call onBtnClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        VerifyMobileActivity target = this.target;
        // Because target is set to null first, any later unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPageTitle = null;
        target.celMobileNum = null;
        target.tvMobileNum = null;
        target.celVerificationCode = null;
        target.ctlCurMobile = null;
        target.btNext = null;
    }
}
