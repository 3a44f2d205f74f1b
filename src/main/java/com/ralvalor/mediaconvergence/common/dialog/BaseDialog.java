package com.ralvalor.mediaconvergence.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that sits at the bottom of the screen at full width. Its height in pixels is height, or
 * dialogHeight (the same value under the name some dialogs use); 0 keeps the content's own height.
 * Either may be set up to the end of onCreate, since the window is sized when the dialog starts.
 */
public class BaseDialog extends Dialog {

    public int height;
    public int dialogHeight;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        int windowHeight = height != 0 ? height : dialogHeight;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                windowHeight != 0 ? windowHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
