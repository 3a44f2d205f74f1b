/*
 * Binds the edit dialog's text field and confirm button by id into the fragment. A missing id or
 * the wrong view type throws while binding. unbind nulls both fields, and a second call throws.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class EditTextDialogFragment_ViewBinding implements Unbinder {
    private EditTextDialogFragment target;

    /**
     * Both lookups are required views cast to their field types.
     */
    public EditTextDialogFragment_ViewBinding(EditTextDialogFragment editTextDialogFragment, View view) {
        this.target = editTextDialogFragment;
        editTextDialogFragment.etNickname = Utils.findRequiredViewAsType(view, R.id.et_nickname, "field 'etNickname'", EditText.class);
        editTextDialogFragment.btSure = Utils.findRequiredViewAsType(view, R.id.bt_sure, "field 'btSure'", Button.class);
    }

    @Override
    public void unbind() {
        EditTextDialogFragment editTextDialogFragment = this.target;
        // Guards against unbinding twice.
        if (editTextDialogFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        editTextDialogFragment.etNickname = null;
        editTextDialogFragment.btSure = null;
    }
}
