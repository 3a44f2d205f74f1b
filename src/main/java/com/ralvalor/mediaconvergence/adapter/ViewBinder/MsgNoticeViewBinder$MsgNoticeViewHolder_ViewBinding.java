/*
 * Connects a MsgNoticeViewHolder to its seven row views by looking each one up by id and casting
 * it into the holder. Unlike the other bindings, it adds no click listeners. unbind runs once and
 * nulls all seven fields.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

/**
 * Holds the target until unbind clears it.
 */
public class MsgNoticeViewBinder$MsgNoticeViewHolder_ViewBinding implements Unbinder {
  private MsgNoticeViewBinder.MsgNoticeViewHolder target;

  /**
   * A missing id throws from findRequiredViewAsType; no listeners are set, so there is nothing to
   * keep for unbind.
   */
  @UiThread
  public MsgNoticeViewBinder$MsgNoticeViewHolder_ViewBinding(MsgNoticeViewBinder.MsgNoticeViewHolder target,
      View source) {
    this.target = target;

    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", MCImageView.class);
    target.contentCover = Utils.findRequiredViewAsType(source, R.id.content_cover, "field 'contentCover'", MCImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivNoticeVideo = Utils.findRequiredViewAsType(source, R.id.iv_notice_video, "field 'ivNoticeVideo'", ImageView.class);
    // The view with id tv_comment goes into the field tvReplyContent.
    target.tvReplyContent = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvReplyContent'", TextView.class);
    target.tvMyComment = Utils.findRequiredViewAsType(source, R.id.tv_my_comment, "field 'tvMyComment'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is nulled first, so calling unbind again throws IllegalStateException.
    MsgNoticeViewBinder.MsgNoticeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatar = null;
    target.contentCover = null;
    target.tvUserName = null;
    target.ivNoticeVideo = null;
    target.tvReplyContent = null;
    target.tvMyComment = null;
    target.tvCreateTime = null;
  }
}
