/*
 * Attaches a debouncing click listener to each of the four action ids, and each listener calls the
 * dialog's onClick. All four lookups are required, so every id must exist in the layout even when
 * the reply row is hidden. A view with visibility GONE is still found. unbind removes all four
 * listeners and drops the view references. A second call throws because target is already null.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class MsgNoticeReplyDialog_ViewBinding implements Unbinder {
    /**
     * These view references are kept only so unbind can detach their listeners.
     */
    private View cancelView;
    private MsgNoticeReplyDialog target;
    private View replyView;
    private View reportView;
    private View viewOriginalView;

    public MsgNoticeReplyDialog_ViewBinding(MsgNoticeReplyDialog msgNoticeReplyDialog, View view) {
        this.target = msgNoticeReplyDialog;
        // Each lookup is required, so a missing id throws with this description.
        View findRequiredView = Utils.findRequiredView(view, R.id.tv_reply, "method 'onClick'");
        this.replyView = findRequiredView;
        // ButterKnife's debouncing listener drops repeated clicks that arrive before the first one
        // has been handled.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                msgNoticeReplyDialog.onClick(view2);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.tv_view_original, "method 'onClick'");
        this.viewOriginalView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                msgNoticeReplyDialog.onClick(view2);
            }
        });
        View findRequiredView3 = Utils.findRequiredView(view, R.id.tv_cancel, "method 'onClick'");
        this.cancelView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                msgNoticeReplyDialog.onClick(view2);
            }
        });
        View findRequiredView4 = Utils.findRequiredView(view, R.id.tv_report, "method 'onClick'");
        this.reportView = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                msgNoticeReplyDialog.onClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
        // Guards against unbinding twice.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Clearing each listener stops the views from calling back into the dialog after unbind.
        this.replyView.setOnClickListener(null);
        this.replyView = null;
        this.viewOriginalView.setOnClickListener(null);
        this.viewOriginalView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.reportView.setOnClickListener(null);
        this.reportView = null;
    }
}
