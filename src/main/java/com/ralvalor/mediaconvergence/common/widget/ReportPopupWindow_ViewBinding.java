/*
 * Binds ReportPopupWindow's two LinearLayout fields and attaches debounced click listeners. The
 * ll_report view toggles the report section. tv_no_interested, ll_one and ll_two all call
 * onNoInterested, so each of the three dismisses the popup and notifies the listener. unbind only
 * drops the target reference and leaves the listeners attached.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class ReportPopupWindow_ViewBinding implements Unbinder {
  private ReportPopupWindow target;

  public ReportPopupWindow_ViewBinding(ReportPopupWindow target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType checks that the view exists and casts it to LinearLayout, so a layout
    // mismatch fails at bind time instead of on first use.
    target.llReportContent = Utils.findRequiredViewAsType(source, R.id.ll_report_content, "field 'llReportContent'", LinearLayout.class);
    target.llDialog = Utils.findRequiredViewAsType(source, R.id.ll_dialog, "field 'llDialog'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_report, "method 'onReportItemClick'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // toggles the section only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onReportItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no_interested, "method 'onNoInterested'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onNoInterested(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_one, "method 'onNoInterested'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onNoInterested(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_two, "method 'onNoInterested'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onNoInterested(v);
      }
    });
  }

  public void unbind() {
    target = null;
  }
}
