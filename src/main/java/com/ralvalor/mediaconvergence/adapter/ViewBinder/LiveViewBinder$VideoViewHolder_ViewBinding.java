/*
 * Connects a LiveViewBinder.VideoViewHolder to its row views. The constructor stores each required
 * view in the holder and gives the play icon a debounced listener that calls onPlay. unbind,
 * allowed once, clears the fields and that listener.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

/**
 * Holds the target from construction until unbind.
 */
public class LiveViewBinder$VideoViewHolder_ViewBinding implements Unbinder {
  private LiveViewBinder.VideoViewHolder target;

  /**
   * Kept only so unbind can detach the play icon's listener.
   */
  private View playStatusView;

  /**
   * Each lookup throws if its id is missing from source.
   */
  @UiThread
  public LiveViewBinder$VideoViewHolder_ViewBinding(final LiveViewBinder.VideoViewHolder target, View source) {
    this.target = target;

    View view;
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", ConstraintLayout.class);
    target.mcCover = Utils.findRequiredViewAsType(source, R.id.mc_cover, "field 'mcCover'", MCImageView.class);
    target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
    target.tvAnchorName = Utils.findRequiredViewAsType(source, R.id.tv_anchor_name, "field 'tvAnchorName'", TextView.class);
    target.tvLiveStatus = Utils.findRequiredViewAsType(source, R.id.tv_live_state, "field 'tvLiveStatus'", TextView.class);
    // The play icon is both a holder field and the only clickable view.
    view = Utils.findRequiredView(source, R.id.iv_play_status, "field 'ivPlayStatus' and method 'onPlay'");
    target.ivPlayStatus = Utils.castView(view, R.id.iv_play_status, "field 'ivPlayStatus'", ImageView.class);
    playStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay(p0);
      }
    });
    target.clBottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'clBottom'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the target before clearing fields makes a second call throw.
    LiveViewBinder.VideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoLayout = null;
    target.mcCover = null;
    target.tvVideoTitle = null;
    target.tvAnchorName = null;
    target.tvLiveStatus = null;
    target.ivPlayStatus = null;
    target.clBottom = null;

    // Dropping the listener releases the anonymous class that captures the holder.
    playStatusView.setOnClickListener(null);
    playStatusView = null;
  }
}
