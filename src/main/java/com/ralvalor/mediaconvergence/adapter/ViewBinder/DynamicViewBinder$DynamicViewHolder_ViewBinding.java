/*
 * Connects a DynamicViewHolder to the views of one inflated row. The constructor looks up each
 * required view by id, stores it in the holder's fields, and gives five of them debounced click
 * listeners that call the holder's click methods. Those five clickable views are also kept in this
 * object's own fields, because unbind needs them to remove the listeners. unbind clears both the
 * holder's fields and the listeners, and it may run only once.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.ExpandableTextView;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

/**
 * Keeps the target holder from construction until unbind; unbind then releases every view and
 * listener it set up.
 */
public class DynamicViewBinder$DynamicViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; null is the signal that bindings were already cleared.
   */
  private DynamicViewBinder.DynamicViewHolder target;

  /**
   * Views that got click listeners are kept here so unbind can remove those listeners, even for a
   * view the holder has no field for.
   */
  private View followView;

  private View closeView;

  private View deleteView;

  private View likeView;

  private View shareView;

  /**
   * findRequiredView and findRequiredViewAsType throw if the id is absent from source; the quoted
   * text names the field or method for that error. Each listener captures the final target, so
   * clicks reach this holder only.
   */
  @UiThread
  public DynamicViewBinder$DynamicViewHolder_ViewBinding(final DynamicViewBinder.DynamicViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.upAvatar = Utils.findRequiredViewAsType(source, R.id.up_avatar, "field 'upAvatar'", MCImageView.class);
    target.upName = Utils.findRequiredViewAsType(source, R.id.tv_up_name, "field 'upName'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    // The follow icon is looked up once, then used three ways: cast into the holder field, saved
    // for unbind, and given a click listener.
    view = Utils.findRequiredView(source, R.id.iv_follow_status, "field 'ivFollowStatus' and method 'onFollowClick'");
    target.ivFollowStatus = Utils.castView(view, R.id.iv_follow_status, "field 'ivFollowStatus'", ImageView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_item_close, "field 'ivClose' and method 'onItemCloseClick'");
    target.ivClose = Utils.castView(view, R.id.iv_item_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCloseClick(p0);
      }
    });
    // The delete text calls the same onItemCloseClick as the close icon; the holder passes the
    // view and the binder's mode on, so the listener can tell them apart.
    view = Utils.findRequiredView(source, R.id.tv_item_delete, "field 'tvItemDelete' and method 'onItemCloseClick'");
    target.tvItemDelete = Utils.castView(view, R.id.tv_item_delete, "field 'tvItemDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCloseClick(p0);
      }
    });
    target.tvDynamicContent = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_content, "field 'tvDynamicContent'", ExpandableTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_like_count, "field 'tvLikeCount' and method 'onLikeClick'");
    target.tvLikeCount = Utils.castView(view, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick(p0);
      }
    });
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    // The share view is only clickable, with no holder field, so shareView is its only reference.
    view = Utils.findRequiredView(source, R.id.tv_share_count, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and nulled before any other work, so a second unbind call
    // reaches the exception.
    DynamicViewBinder.DynamicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upAvatar = null;
    target.upName = null;
    target.tvCreateTime = null;
    target.ivFollowStatus = null;
    target.ivClose = null;
    target.tvItemDelete = null;
    target.tvDynamicContent = null;
    target.recyclerView = null;
    target.tvLikeCount = null;
    target.tvCommentCount = null;

    // Removing the listeners stops these views from keeping the anonymous listeners, and through
    // them the holder, alive.
    followView.setOnClickListener(null);
    followView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
