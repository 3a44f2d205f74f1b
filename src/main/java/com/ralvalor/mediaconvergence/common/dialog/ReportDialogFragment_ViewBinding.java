/*
 * Binds a ReportDialogFragment to its layout. The constructor stores the recycler view in the
 * fragment's recyclerView field and attaches a debouncing click listener to the cancel view that
 * calls onCancelClick; both views must exist. unbind clears the field and the listener once, and
 * calling it again throws.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class ReportDialogFragment_ViewBinding implements Unbinder {
  private ReportDialogFragment target;

  private View viewCancel;

  @UiThread
  public ReportDialogFragment_ViewBinding(final ReportDialogFragment target, View source) {
    this.target = target;

    View view;
    // This is assigned during ButterKnife.bind, before onCreateDialog sets the layout manager and
    // adapter, so binding must come first.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment's recyclerView is null, so any later use of it fails.
    target.recyclerView = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
