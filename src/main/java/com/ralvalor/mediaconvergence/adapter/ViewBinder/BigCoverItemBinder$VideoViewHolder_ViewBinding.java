/*
 * Connects a BigCoverItemBinder.VideoViewHolder to the views inside its item layout. It looks up
 * each view by id, stores it in the matching holder field, and sends clicks on the close icon and
 * the delete label to the holder's onDeleteOrCloseClick. A lookup fails with an exception naming
 * the field if the layout has no view with that id. unbind undoes this by clearing the fields and
 * both click listeners, and it may run only once.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

public class BigCoverItemBinder$VideoViewHolder_ViewBinding implements Unbinder {
  private BigCoverItemBinder.VideoViewHolder target;

  /**
   * Kept so unbind can remove the click listener from this view.
   */
  private View closeView;

  private View deleteView;

  public BigCoverItemBinder$VideoViewHolder_ViewBinding(final BigCoverItemBinder.VideoViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mcCover = Utils.findRequiredViewAsType(source, R.id.mc_cover, "field 'mcCover'", MCImageView.class);
    target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
    target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
    target.tvPlayDuration = Utils.findRequiredViewAsType(source, R.id.tv_play_duration, "field 'tvPlayDuration'", TextView.class);
    target.ivPlayStatus = Utils.findRequiredViewAsType(source, R.id.iv_play_status, "field 'ivPlayStatus'", ImageView.class);
    // The close view is looked up once and used both for the field and for the click listener, so
    // both refer to the same view.
    view = Utils.findRequiredView(source, R.id.iv_item_close, "field 'ivClose' and method 'onDeleteOrCloseClick'");
    target.ivClose = Utils.castView(view, R.id.iv_item_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    // The debouncing listener drops rapid repeated clicks, so one tap does not report several
    // close events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteOrCloseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_delete, "field 'tvItemDelete' and method 'onDeleteOrCloseClick'");
    target.tvItemDelete = Utils.castView(view, R.id.tv_item_delete, "field 'tvItemDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteOrCloseClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BigCoverItemBinder.VideoViewHolder target = this.target;
    // A second unbind call throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mcCover = null;
    target.tvVideoTitle = null;
    target.tvPlayCount = null;
    target.tvPlayDuration = null;
    target.ivPlayStatus = null;
    target.ivClose = null;
    target.tvItemDelete = null;

    // The listeners are removed before the references are dropped, so the views no longer call
    // into the holder.
    closeView.setOnClickListener(null);
    closeView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
