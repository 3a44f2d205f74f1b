/*
 * Connects a SystemNoticeViewBinder.NoticeViewHolder to its avatar, user name and comment views,
 * looking each one up by id from source. unbind clears those three fields once, and a second call
 * throws.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import butterknife.internal.Utils;

public class SystemNoticeViewBinder$NoticeViewHolder_ViewBinding implements Unbinder {
  private SystemNoticeViewBinder.NoticeViewHolder target;

  public SystemNoticeViewBinder$NoticeViewHolder_ViewBinding(
      SystemNoticeViewBinder.NoticeViewHolder target, View source) {
    this.target = target;

    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", MCImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    // The view with id tv_comment backs the tvReplyContent field; a missing or mistyped view fails
    // with an error that names this field.
    target.tvReplyContent = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvReplyContent'", TextView.class);
  }

  @Override
  public void unbind() {
    SystemNoticeViewBinder.NoticeViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.userAvatar = null;
    target.tvUserName = null;
    target.tvReplyContent = null;
  }
}
