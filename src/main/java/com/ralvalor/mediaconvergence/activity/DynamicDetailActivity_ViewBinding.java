/*
 * Connects DynamicDetailActivity's view fields and click handlers to the views under source, and
 * later releases them. The constructor looks up each id, assigns the typed view to the matching
 * field of target and, for clickable ids, installs a DebouncingOnClickListener that calls the
 * activity's handler method. Every view that gets a listener is also kept in a field here,
 * including back, share and write-comment, which have no field in the activity. unbind works once:
 * it nulls the activity's view fields and then removes every listener it installed.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;
import com.ralvalor.mediaconvergence.common.widget.ObservableScrollView;

public class DynamicDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private DynamicDetailActivity target;

  /**
   * Views that receive listeners are kept here only so unbind can clear those listeners.
   */
  private View topUpAvatarView;

  private View topUpNameView;

  private View topFollowStatusView;

  private View upAvatarView;

  private View upNameView;

  private View followStatusView;

  private View likeView;

  private View commentCountView;

  private View topBackView;

  private View shareView;

  private View writeCommentView;

  /**
   * findRequiredView and the cast helpers throw when an id is missing from the layout or has
   * another view type; the quoted description is used in that error message.
   */
  public DynamicDetailActivity_ViewBinding(final DynamicDetailActivity target, View source) {
    this.target = target;

    View view;
    // Both avatars and both names, in the compact bar and the in-page block, forward to
    // enterPersonalHomePage.
    view = Utils.findRequiredView(source, R.id.top_up_avatar, "field 'topUpAvatar' and method 'enterPersonalHomePage'");
    target.topUpAvatar = Utils.castView(view, R.id.top_up_avatar, "field 'topUpAvatar'", MCImageView.class);
    topUpAvatarView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's posted
    // re-enable has run, so fast double taps reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterPersonalHomePage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_top_up_name, "field 'tvTopUpName' and method 'enterPersonalHomePage'");
    target.tvTopUpName = Utils.castView(view, R.id.tv_top_up_name, "field 'tvTopUpName'", TextView.class);
    topUpNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterPersonalHomePage(v);
      }
    });
    // Both follow icons forward to followUser, which updates both after the reply.
    view = Utils.findRequiredView(source, R.id.tv_top_follow_status, "field 'tvTopFollowStatus' and method 'followUser'");
    target.tvTopFollowStatus = Utils.castView(view, R.id.tv_top_follow_status, "field 'tvTopFollowStatus'", ImageView.class);
    topFollowStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.followUser(v);
      }
    });
    // Views without a click handler are found and cast in one step and are not kept in this
    // object.
    target.ctlTopUpInfo = Utils.findRequiredViewAsType(source, R.id.ctl_top_up_info, "field 'ctlTopUpInfo'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.up_avatar, "field 'upAvatar' and method 'enterPersonalHomePage'");
    target.upAvatar = Utils.castView(view, R.id.up_avatar, "field 'upAvatar'", MCImageView.class);
    upAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterPersonalHomePage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_up_name, "field 'tvUpName' and method 'enterPersonalHomePage'");
    target.tvUpName = Utils.castView(view, R.id.tv_up_name, "field 'tvUpName'", TextView.class);
    upNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterPersonalHomePage(v);
      }
    });
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_follow_status, "field 'tvFollowStatus' and method 'followUser'");
    target.tvFollowStatus = Utils.castView(view, R.id.tv_follow_status, "field 'tvFollowStatus'", ImageView.class);
    followStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.followUser(v);
      }
    });
    target.ctlUpInfo = Utils.findRequiredViewAsType(source, R.id.ctl_up_info, "field 'ctlUpInfo'", ConstraintLayout.class);
    target.tvDynamicContent = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_content, "field 'tvDynamicContent'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.commentList = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'commentList'", RecyclerView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ObservableScrollView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The like icon forwards to onLikeClick, which toggles its selected state after the server
    // replies.
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onLikeClick'");
    target.ivLike = Utils.castView(view, R.id.iv_like, "field 'ivLike'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClick(v);
      }
    });
    // The comment counter forwards to onCommentCountClick, which scrolls to the comment list.
    view = Utils.findRequiredView(source, R.id.tv_comment_count, "field 'tvCommentCount' and method 'onCommentCountClick'");
    target.tvCommentCount = Utils.castView(view, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    commentCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentCountClick(v);
      }
    });
    // Back, share and write-comment have no activity field; only their listeners are set, and they
    // are stored here for unbind.
    view = Utils.findRequiredView(source, R.id.iv_top_back, "method 'onBackClick'");
    topBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_write_comment, "method 'onWriteComment'");
    writeCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWriteComment(v);
      }
    });
  }

  @Override
  public void unbind() {
    DynamicDetailActivity target = this.target;
    // A second call finds target already null and fails instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so that even if a later step throws, another call is rejected.
    this.target = null;

    // Drops the activity's references to its views; using any of these fields after unbind gives
    // null.
    target.topUpAvatar = null;
    target.tvTopUpName = null;
    target.tvTopFollowStatus = null;
    target.ctlTopUpInfo = null;
    target.upAvatar = null;
    target.tvUpName = null;
    target.tvCreateTime = null;
    target.tvFollowStatus = null;
    target.ctlUpInfo = null;
    target.tvDynamicContent = null;
    target.recyclerView = null;
    target.commentList = null;
    target.statusLayout = null;
    target.scrollView = null;
    target.refreshLayout = null;
    target.ivLike = null;
    target.tvCommentCount = null;

    // Each listener holds target, so removing it stops the views from holding on to the activity;
    // the view fields are then cleared as well.
    topUpAvatarView.setOnClickListener(null);
    topUpAvatarView = null;
    topUpNameView.setOnClickListener(null);
    topUpNameView = null;
    topFollowStatusView.setOnClickListener(null);
    topFollowStatusView = null;
    upAvatarView.setOnClickListener(null);
    upAvatarView = null;
    upNameView.setOnClickListener(null);
    upNameView = null;
    followStatusView.setOnClickListener(null);
    followStatusView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    commentCountView.setOnClickListener(null);
    commentCountView = null;
    topBackView.setOnClickListener(null);
    topBackView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    writeCommentView.setOnClickListener(null);
    writeCommentView = null;
  }
}
