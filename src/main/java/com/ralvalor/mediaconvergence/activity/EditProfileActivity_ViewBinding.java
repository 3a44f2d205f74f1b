/*
 * Connects EditProfileActivity's annotated fields and click handlers to the views inside source.
 * It looks up the avatar image and the nickname text by id, and wires the two edit rows to
 * onEditAvatar and onEditNickname through debouncing listeners. unbind reverses all of this once,
 * clearing the fields and listeners so that neither the views nor this object keep referring to
 * the activity.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvalor.mediaconvergence.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  private View editAvatarView;

  private View editNicknameView;

  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // The quoted text names the field in that error.
    target.sdvUserAvatar = Utils.findRequiredViewAsType(source, R.id.sdv_user_avatar, "field 'sdvUserAvatar'", SimpleDraweeView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ctl_edit_avatar, "method 'onEditAvatar'");
    editAvatarView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not open two
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditAvatar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctl_edit_nickname, "method 'onEditNickname'");
    editNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditNickname(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvUserAvatar = null;
    target.tvNickname = null;

    // Clearing the listeners detaches the anonymous handlers, which hold the activity, from views
    // that may outlive it.
    editAvatarView.setOnClickListener(null);
    editAvatarView = null;
    editNicknameView.setOnClickListener(null);
    editNicknameView = null;
  }
}
