/*
 * Connects a VideoItemViewHolder to its row views. The constructor looks up six required views,
 * stores them in the holder's fields and wires the share icon to the holder's onShareClick.
 * ButterKnife.bind in the holder finds this class by name, so the name must match the holder's
 * binary class name plus "_ViewBinding". unbind reverses this work once and throws if called
 * again.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

public class VideoItemViewBinder$VideoItemViewHolder_ViewBinding implements Unbinder {
    private VideoItemViewBinder.VideoItemViewHolder target;

    private View shareView;


    public VideoItemViewBinder$VideoItemViewHolder_ViewBinding(final VideoItemViewBinder.VideoItemViewHolder target,
                                                               View source) {
        this.target = target;

        // Throws IllegalStateException naming the field if the id is missing from the layout or
        // the view has another type.
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", ConstraintLayout.class);
        target.mcCover = Utils.findRequiredViewAsType(source, R.id.mc_cover, "field 'mcCover'", MCImageView.class);
        target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
        target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
        target.ivPlayStatus = Utils.findRequiredViewAsType(source, R.id.iv_play_status, "field 'ivPlayStatus'", ImageView.class);
        target.ivCategory = Utils.findRequiredViewAsType(source, R.id.iv_video_category, "field 'ivCategory'", ImageView.class);

        // Kept in a field so unbind can detach the listener later.
        shareView = Utils.findRequiredView(source, R.id.iv_share, "method 'onShareClick'");
        // The debouncing listener drops further clicks until the first one has been handled, so a
        // quick double tap shares once.
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onShareClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VideoItemViewBinder.VideoItemViewHolder localtarget = target;
        if (localtarget == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind hits the exception above.
        target = null;

        localtarget.videoLayout = null;
        localtarget.mcCover = null;
        localtarget.tvVideoTitle = null;
        localtarget.tvPlayCount = null;
        localtarget.ivPlayStatus = null;
        localtarget.ivCategory = null;

        // Detaching the listener stops the row view from holding the holder after unbind.
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
