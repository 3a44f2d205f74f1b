/*
 * Connects a SmallCoverViewBinder.SingleImageViewHolder to the views of its item layout, and later
 * releases them. The constructor looks up each required view by id from source and stores it in
 * the holder's field. For the close icon and the delete text it also installs a click listener
 * that forwards to the holder's onDeleteOrCloseClick. Both clickable views are kept in fields so
 * that unbind can detach their listeners. unbind clears the holder's fields and can succeed only
 * once per instance.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SmallCoverViewBinder$SingleImageViewHolder_ViewBinding implements Unbinder {
  private SmallCoverViewBinder.SingleImageViewHolder target;

  private View viewItemClose;

  private View viewItemDelete;

  public SmallCoverViewBinder$SingleImageViewHolder_ViewBinding(
      final SmallCoverViewBinder.SingleImageViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the id is missing from source or
    // the view has another type, so the layout and the fields must stay in step.
    target.newsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'newsImage'", MCImageView.class);
    target.newsTitle = Utils.findRequiredViewAsType(source, R.id.tv_news_title, "field 'newsTitle'", TextView.class);
    target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
    target.tvPlayDuration = Utils.findRequiredViewAsType(source, R.id.tv_play_duration, "field 'tvPlayDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_item_close, "field 'ivClose' and method 'onDeleteOrCloseClick'");
    target.ivClose = Utils.castView(view, R.id.iv_item_close, "field 'ivClose'", ImageView.class);
    viewItemClose = view;
    // The debouncing listener filters out taps that arrive in quick succession, so a fast double
    // tap does not reach the holder twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onDeleteOrCloseClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_delete, "field 'tvItemDelete' and method 'onDeleteOrCloseClick'");
    target.tvItemDelete = Utils.castView(view, R.id.tv_item_delete, "field 'tvItemDelete'", TextView.class);
    viewItemDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onDeleteOrCloseClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SmallCoverViewBinder.SingleImageViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.newsImage = null;
    target.newsTitle = null;
    target.tvPlayCount = null;
    target.tvPlayDuration = null;
    target.ivClose = null;
    target.tvItemDelete = null;

    viewItemClose.setOnClickListener(null);
    viewItemClose = null;
    viewItemDelete.setOnClickListener(null);
    viewItemDelete = null;
  }
}
