/*
 * Looks up the six views of a comment row by id and stores each in its
 * CommentViewBinder.CommentViewHolder field. A lookup fails with an exception naming the field if
 * the layout has no view with that id. unbind clears those fields and throws if the bindings were
 * already cleared. No click listeners are attached here.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

public class CommentViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
  private CommentViewBinder.CommentViewHolder target;

  public CommentViewBinder$CommentViewHolder_ViewBinding(CommentViewBinder.CommentViewHolder target, View source) {
    this.target = target;

    target.mcUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mcUserAvatar'", MCImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", TextView.class);
    target.tvCommentTime = Utils.findRequiredViewAsType(source, R.id.tv_comment_time, "field 'tvCommentTime'", TextView.class);
    target.tvReplyCount = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReplyCount'", TextView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentViewBinder.CommentViewHolder target = this.target;
    // Guards against a second unbind call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mcUserAvatar = null;
    target.tvUserName = null;
    target.tvCommentContent = null;
    target.tvCommentTime = null;
    target.tvReplyCount = null;
    target.tvLikeCount = null;
  }
}
