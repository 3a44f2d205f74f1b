/*
 * A wrap-content, focusable popup built from popup_window_publish that dims the host window while
 * it shows. The four-argument showAsDropDown sets the window's alpha to 0.3 after showing, and the
 * dismiss listener restores it to 1.0. ButterKnife binds the two click handlers on the content
 * view; each notifies publishListener and then dismisses.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;

public class PublishPopupWindow extends PopupWindow {
    private View contentView;
    private Window window;

    public PublishPopupWindow(Context context, Window window) {
        this.window = window;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_publish, null);
        // The popup itself is the binding target, and its views are searched in the inflated
        // content view.
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The listener runs on every dismissal, including the dismiss calls in the click handlers,
        // so the window alpha is always restored.
        setOnDismissListener(this::dismissAndRestoreAlpha);
    }

    private void dismissAndRestoreAlpha() {
        setWindowAlpha(1.0F, window);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Dimming is applied after the popup is shown.
        setWindowAlpha(0.3f, window);
    }

    private static void setWindowAlpha(float alpha, Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // params.alpha is the whole host window's opacity, so 0.3 makes the host mostly
        // see-through behind the popup.
        params.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
    }

    /**
     * When null, the buttons only dismiss the popup.
     */
    public PublishListener publishListener;

    @OnClick
    public void onPublishDynamic(View view) {
        if (publishListener != null) {
            publishListener.onDynamicPublish();
        }
        // The listener is notified before the popup closes.
        dismiss();
    }

    @OnClick
    public void onRecordVideoClick(View view) {
        if (publishListener != null) {
            publishListener.onRecordVideo();
        }
        dismiss();
    }

    public interface PublishListener {
        void onDynamicPublish();

        void onRecordVideo();
    }
}
