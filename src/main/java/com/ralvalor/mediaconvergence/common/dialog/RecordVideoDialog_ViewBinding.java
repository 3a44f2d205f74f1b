/*
 * Connects a RecordVideoDialog to its inflated layout. The constructor finds the start and close
 * views, which must exist, and gives each a debouncing click listener that calls the dialog's
 * matching handler. unbind removes both listeners and drops every reference, and may run only
 * once.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class RecordVideoDialog_ViewBinding implements Unbinder {
  private RecordVideoDialog target;

  private View viewStart;

  private View viewClose;

  @UiThread
  public RecordVideoDialog_ViewBinding(final RecordVideoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, using the description to
    // name the handler that needed it.
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'onStartClick'");
    viewStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onStartClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewStart.setOnClickListener(null);
    viewStart = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
