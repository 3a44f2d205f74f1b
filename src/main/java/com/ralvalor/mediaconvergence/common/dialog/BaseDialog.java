package com.ralvalor.mediaconvergence.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that sits at the bottom of the screen at full width. Its height in pixels is height; 0
 * keeps the content's own height. It may be set up to the end of onCreate, since the window is
 * sized when the dialog starts.
 */
public class BaseDialog extends Dialog {

    public int height;

    public BaseDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set. The constructor runs before
        // any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Without clearing the decor padding, a MATCH_PARENT window would not reach the screen
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        // With height 600 the window is 600px tall; with 0 it wraps its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                height != 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
