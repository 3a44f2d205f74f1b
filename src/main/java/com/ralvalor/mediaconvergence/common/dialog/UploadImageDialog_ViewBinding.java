/*
 * Attaches a debouncing click listener to each of the upload dialog's three options, and all three
 * forward to the same onClick, which tells them apart by view id. Each option view is required, so
 * a layout without any one of the three ids fails at binding time. unbind only drops the target
 * reference, and calling it twice throws IllegalStateException.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class UploadImageDialog_ViewBinding implements Unbinder {
    private UploadImageDialog target;

    private View takePhotoView;

    private View selectAlbumView;

    private View cancelView;

    public UploadImageDialog_ViewBinding(final UploadImageDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_take_photo, "method 'onClick'");
        takePhotoView = view;
        // The debouncing listener ignores a second tap that arrives before the first is handled,
        // so one choice cannot fire twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_album, "method 'onClick'");
        selectAlbumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        UploadImageDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

    }
}
