/*
 * Connects a ThreeImageViewBinder.ThreeImageViewHolder to its layout. The nested image list, the
 * title and the counter views are looked up by id. The close icon and the delete text get
 * listeners that forward to onDeleteOrCloseClick. Those two clickable views are held in fields so
 * that unbind can detach their listeners after clearing the holder's fields; unbind works once and
 * throws on a second call.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.ralvalor.mediaconvergence.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ThreeImageViewBinder$ThreeImageViewHolder_ViewBinding implements Unbinder {
  private ThreeImageViewBinder.ThreeImageViewHolder target;

  private View viewItemClose;

  private View viewItemDelete;

  public ThreeImageViewBinder$ThreeImageViewHolder_ViewBinding(
      final ThreeImageViewBinder.ThreeImageViewHolder target, View source) {
    this.target = target;

    View view;
    // Here newsImage holds a RecyclerView found at rcv_news_images, not an image view.
    target.newsImage = Utils.findRequiredViewAsType(source, R.id.rcv_news_images, "field 'newsImage'", RecyclerView.class);
    target.newsTitle = Utils.findRequiredViewAsType(source, R.id.tv_news_title, "field 'newsTitle'", TextView.class);
    target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_item_close, "field 'ivClose' and method 'onDeleteOrCloseClick'");
    target.ivClose = Utils.castView(view, R.id.iv_item_close, "field 'ivClose'", ImageView.class);
    viewItemClose = view;
    // Taps arriving in quick succession are filtered out before they reach the holder.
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
    ThreeImageViewBinder.ThreeImageViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.newsImage = null;
    target.newsTitle = null;
    target.tvPlayCount = null;
    target.ivClose = null;
    target.tvItemDelete = null;

    // Removing the listeners drops their reference to the holder, so these views no longer call
    // into it.
    viewItemClose.setOnClickListener(null);
    viewItemClose = null;
    viewItemDelete.setOnClickListener(null);
    viewItemDelete = null;
  }
}
