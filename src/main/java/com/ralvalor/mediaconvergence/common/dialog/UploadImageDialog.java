/*
 * A small dialog offering take photo, pick from album or cancel, which passes the first two
 * choices to a listener set by the caller. Instances come only from newInstance. onCreate makes
 * the window background transparent, sets the layout and sets the inherited height to 194 dp in
 * pixels. It binds the click handlers only after setContentView, so the views exist by then.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;

public class UploadImageDialog extends BaseDialog {

    public ImageSourceListener listener;

    private UploadImageDialog(Context context) {
        super(context);
    }

    public static UploadImageDialog newInstance(Context context) {
        return new UploadImageDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_upload_image);
        height = ScreenUtils.dpToPx(194.0F);
        ButterKnife.bind(this);
    }

    @OnClick
    void onClick(View view) {
        // Every tap dismisses the dialog, and without a listener the choice is dropped.
        if (listener != null) {
            if (view.getId() == R.id.tv_take_photo) {
                listener.onTakePhoto();
            } else if (view.getId() == R.id.tv_select_album) {
                listener.onSelectAlbum();
            } else if (view.getId() == R.id.tv_cancel) {
            }
        }
        dismiss();
    }

    public interface ImageSourceListener {

        void onTakePhoto();

        void onSelectAlbum();
    }

}
