/*
 * Binds one report list row. The constructor stores the row's text view in the holder's tvText and
 * fails if the row layout lacks it. unbind clears that field, and unbinding twice throws.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class ReportDialogFragment$ReportAdapter$ShareViewHolder_ViewBinding implements Unbinder {
  private ReportDialogFragment.ReportAdapter.ShareViewHolder target;

  public ReportDialogFragment$ReportAdapter$ShareViewHolder_ViewBinding(ReportDialogFragment.ReportAdapter.ShareViewHolder target,
      View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before this.target is nulled, so the holder's field can
    // still be cleared after the guard.
    ReportDialogFragment.ReportAdapter.ShareViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
  }
}
