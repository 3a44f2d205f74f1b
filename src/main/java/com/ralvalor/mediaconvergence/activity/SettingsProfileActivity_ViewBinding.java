/*
 * Looks up the avatar, nickname and submit views in the source view and stores the two fields on
 * the activity. It also routes avatar and submit clicks to the activity's handlers. unbind clears
 * the fields, detaches both listeners and works only once.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.CommonEditLayout;

/**
 * Binds the avatar and nickname views, the avatar's click to onEditAvatar and the submit button's
 * click to onSubmit, and undoes it in unbind.
 */
public class SettingsProfileActivity_ViewBinding implements Unbinder {
  private SettingsProfileActivity target;

  /**
   * Kept only so unbind can remove the listener set on it; submitView serves the same purpose.
   */
  private View sdvAvatarView;

  private View submitView;

  public SettingsProfileActivity_ViewBinding(final SettingsProfileActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sdv_avatar, "field 'sdvAvatar' and method 'onEditAvatar'");
    // The one view found above is both the field and the click target; castView checks its type.
    target.sdvAvatar = Utils.castView(view, R.id.sdv_avatar, "field 'sdvAvatar'", SimpleDraweeView.class);
    sdvAvatarView = view;
    // The debouncing listener drops a rapid repeat tap, so onEditAvatar is not started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditAvatar(p0);
      }
    });
    target.celNickname = Utils.findRequiredViewAsType(source, R.id.cel_nickname, "field 'celNickname'", CommonEditLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'onSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvAvatar = null;
    target.celNickname = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous classes that capture target.
    sdvAvatarView.setOnClickListener(null);
    sdvAvatarView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
