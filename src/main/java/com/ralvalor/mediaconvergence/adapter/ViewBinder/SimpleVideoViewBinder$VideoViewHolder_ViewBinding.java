/*
 * Looks up a video row's title, cover, play button and video container by id and stores them in
 * the holder's fields, failing if any is missing or of the wrong type. unbind nulls the four
 * fields and drops the holder.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

public class SimpleVideoViewBinder$VideoViewHolder_ViewBinding implements Unbinder {
    private SimpleVideoViewBinder.VideoViewHolder target;

    public SimpleVideoViewBinder$VideoViewHolder_ViewBinding(SimpleVideoViewBinder.VideoViewHolder target, View source) {
        this.target = target;

        target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
        target.videoCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'videoCover'", MCImageView.class);
        target.ivPlayBtn = Utils.findRequiredViewAsType(source, R.id.iv_play_btn, "field 'ivPlayBtn'", ImageView.class);
        // videoLayout is the container that SimpleVideoViewBinder sends in its
        // PlayerContainerEvent.
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        SimpleVideoViewBinder.VideoViewHolder target = this.target;
        // A second unbind call throws because the first has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVideoTitle = null;
        target.videoCover = null;
        target.ivPlayBtn = null;
        target.videoLayout = null;
    }
}
