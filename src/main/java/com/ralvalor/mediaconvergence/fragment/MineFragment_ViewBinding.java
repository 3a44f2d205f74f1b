/*
 * Connects MineFragment to its inflated layout. The constructor looks up each view by id, stores
 * four of them into the fragment's fields and attaches a click listener to nine views that
 * forwards to the matching handler. The avatar and the nickname both forward to onAvatarClick.
 * unbind releases the fragment's view fields once and refuses a second call.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.ItemView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private MineFragment target;

  /**
   * Each view that received a click listener is kept here alongside the fragment fields.
   */
  private View ivEditProfileView;
  private View sdvUserAvatarView;
  private View tvNickNameView;
  private View itemMsgNoticeView;
  private View itemAccountSettingsView;
  private View itemMyHomepageView;
  private View itemMyLikesView;
  private View itemFeedbackView;
  private View itemAboutUsView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_edit_profile, "field 'ivEditProfile' and method 'onEditProfileClick'");
    // castView checks the view's type and reports the same field description if it does not match.
    target.ivEditProfile = Utils.castView(view, R.id.iv_edit_profile, "field 'ivEditProfile'", ImageView.class);
    ivEditProfileView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before forwarding to
    // doClick, so a fast double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onEditProfileClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sdv_user_avatar, "field 'sdvUserAvatar' and method 'onAvatarClick'");
    target.sdvUserAvatar = Utils.castView(view, R.id.sdv_user_avatar, "field 'sdvUserAvatar'", SimpleDraweeView.class);
    sdvUserAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onAvatarClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nickName, "field 'tvNickName' and method 'onAvatarClick'");
    target.tvNickName = Utils.castView(view, R.id.tv_nickName, "field 'tvNickName'", TextView.class);
    tvNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onAvatarClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_msg_notice, "field 'itemMsgNotice' and method 'onNoticeClick'");
    target.itemMsgNotice = Utils.castView(view, R.id.item_msg_notice, "field 'itemMsgNotice'", ItemView.class);
    itemMsgNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onNoticeClick(v);
      }
    });
    // These entries have no field in the fragment, so only the lookup and the listener are set up.
    view = Utils.findRequiredView(source, R.id.item_account_settings, "method 'onAccountSettingsClick'");
    itemAccountSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onAccountSettingsClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_my_homepage, "method 'onMyVideoClick'");
    itemMyHomepageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onMyVideoClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_my_likes, "method 'onLikesClick'");
    itemMyLikesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onLikesClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_feedback, "method 'onFeedbackClick'");
    itemFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onFeedbackClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_about_us, "method 'onAboutUsClick'");
    itemAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onAboutUsClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the four field views are cleared; the fragment must not use them after this point.
    target.ivEditProfile = null;
    target.sdvUserAvatar = null;
    target.tvNickName = null;
    target.itemMsgNotice = null;
  }
}
