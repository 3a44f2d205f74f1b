/*
 * Binds a SendCommentDialogFragment to its layout. The constructor stores the required text field
 * and confirm button into etNickname and btSure, and unbind nulls both once, throwing on a second
 * call. It attaches no listeners; the fragment wires the confirm click itself.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class SendCommentDialogFragment_ViewBinding implements Unbinder {
  private SendCommentDialogFragment target;

  @UiThread
  public SendCommentDialogFragment_ViewBinding(SendCommentDialogFragment target, View source) {
    this.target = target;

    target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
    // Both views must be present, because onCreateView uses them right after binding.
    target.btSure = Utils.findRequiredViewAsType(source, R.id.bt_sure, "field 'btSure'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendCommentDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNickname = null;
    target.btSure = null;
  }
}
