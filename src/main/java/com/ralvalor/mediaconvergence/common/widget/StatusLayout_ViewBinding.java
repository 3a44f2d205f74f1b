/*
 * Looks up the icon and message views in source by id, casts them and assigns them to
 * StatusLayout's public fields. Binding fails if either view is absent. unbind clears only the
 * target reference.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class StatusLayout_ViewBinding implements Unbinder {
  private StatusLayout target;

  public StatusLayout_ViewBinding(StatusLayout target, View source) {
    this.target = target;

    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
  }

  public void unbind() {
    target = null;
  }
}
