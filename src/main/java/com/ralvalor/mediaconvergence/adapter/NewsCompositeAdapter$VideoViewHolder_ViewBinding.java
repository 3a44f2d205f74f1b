package com.ralvalor.mediaconvergence.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

/**
 * Binds title, cover, play button and the container that receives the player. A missing id or
 * wrong type throws when binding.
 */
public class NewsCompositeAdapter$VideoViewHolder_ViewBinding implements Unbinder {
    private NewsCompositeAdapter.VideoViewHolder target;

    public NewsCompositeAdapter$VideoViewHolder_ViewBinding(NewsCompositeAdapter.VideoViewHolder target, View source) {
        this.target = target;

        target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
        target.videoCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'videoCover'", MCImageView.class);
        target.ivPlayBtn = Utils.findRequiredViewAsType(source, R.id.iv_play_btn, "field 'ivPlayBtn'", ImageView.class);
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        NewsCompositeAdapter.VideoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first makes a second unbind() throw.
        this.target = null;

        target.tvVideoTitle = null;
        target.videoCover = null;
        target.ivPlayBtn = null;
        target.videoLayout = null;
    }
}
