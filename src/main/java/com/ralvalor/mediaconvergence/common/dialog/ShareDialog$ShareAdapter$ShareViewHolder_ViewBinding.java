/*
 * Binds one share row. The constructor stores the row's icon and label views in the holder and
 * fails if either id is missing from the row layout. unbind nulls both fields and may be called
 * only once.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class ShareDialog$ShareAdapter$ShareViewHolder_ViewBinding implements Unbinder {
  private ShareDialog.ShareAdapter.ShareViewHolder target;

  public ShareDialog$ShareAdapter$ShareViewHolder_ViewBinding(
      ShareDialog.ShareAdapter.ShareViewHolder target, View source) {
    this.target = target;

    target.ivShareItem = Utils.findRequiredViewAsType(source, R.id.iv_share_item, "field 'ivShareItem'", ImageView.class);
    target.tvShareText = Utils.findRequiredViewAsType(source, R.id.tv_share_text, "field 'tvShareText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled, and the null check
    // stops a repeated unbind.
    ShareDialog.ShareAdapter.ShareViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivShareItem = null;
    target.tvShareText = null;
  }
}
