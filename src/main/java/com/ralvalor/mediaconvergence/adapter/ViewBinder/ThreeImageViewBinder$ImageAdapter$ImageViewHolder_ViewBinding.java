/*
 * Connects the image grid's ImageViewHolder to its single image view by id. unbind clears that
 * field and this binding's target; unbinding twice throws IllegalStateException.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;

import butterknife.Unbinder;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import butterknife.internal.Utils;

public class ThreeImageViewBinder$ImageAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private ThreeImageViewBinder.ImageAdapter.ImageViewHolder target;

  public ThreeImageViewBinder$ImageAdapter$ImageViewHolder_ViewBinding(
      ThreeImageViewBinder.ImageAdapter.ImageViewHolder target, View source) {
    this.target = target;

    // Fails with an error naming newsImage if the grid item layout lacks a matching image view.
    target.newsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'newsImage'", MCImageView.class);
  }

  @Override
  public void unbind() {
    ThreeImageViewBinder.ImageAdapter.ImageViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.newsImage = null;
  }
}
