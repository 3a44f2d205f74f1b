/*
 * Connects a VideoNewsViewHolder to its item view. The constructor looks up seven views by id,
 * stores them in the holder's fields, and attaches click listeners on the share count, like count
 * and play icon that call the holder's onShareClick, onLikeClick and onPlay. unbind reverses this
 * by clearing the fields and listeners and dropping the holder reference; it must come after
 * construction and may run at most once.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

public class VideoNewsAdapter$VideoNewsViewHolder_ViewBinding implements Unbinder
{
    private VideoNewsAdapter.VideoNewsViewHolder holder;
    private View shareClickTarget;
    private View likeClickTarget;
    private View playClickTarget;

    public VideoNewsAdapter$VideoNewsViewHolder_ViewBinding(VideoNewsAdapter.VideoNewsViewHolder target, View source)
    {
        this.holder = target;
        // Each lookup throws if the id is absent from the item view, naming the field in the
        // message, so the layout must contain every bound id.
        target.videoLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", ConstraintLayout.class);
        target.mcCover = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mc_cover, "field 'mcCover'", MCImageView.class);
        target.tvVideoTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
        target.tvPlayCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
        // The share, like and play views are both fields and click targets, so each is found once,
        // cast into its field, and kept here so unbind can remove its listener.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_share_count, "field 'tvShareCount' and method 'onShareClick'");
        target.tvShareCount = butterknife.internal.Utils.castView(view, R.id.tv_share_count, "field 'tvShareCount'", TextView.class);
        this.shareClickTarget = view;
        // ButterKnife's debouncing listener filters out rapid repeated clicks before calling the
        // holder's handler.
        this.shareClickTarget.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onShareClick(clickedView);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_like_count, "field 'tvLikeCount' and method 'onLikeClick'");
        target.tvLikeCount = butterknife.internal.Utils.castView(view, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
        this.likeClickTarget = view;
        this.likeClickTarget.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onLikeClick(clickedView);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_play_status, "field 'ivPlayStatus' and method 'onPlay'");
        target.ivPlayStatus = butterknife.internal.Utils.castView(view, R.id.iv_play_status, "field 'ivPlayStatus'", ImageView.class);
        this.playClickTarget = view;
        this.playClickTarget.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onPlay(clickedView);
            }
        });
    }

    @Override
    public void unbind()
    {
        VideoNewsAdapter.VideoNewsViewHolder target = this.holder;
        // A second unbind finds holder null and throws, so unbind may run only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        target.videoLayout = null;
        target.mcCover = null;
        target.tvVideoTitle = null;
        target.tvPlayCount = null;
        target.tvShareCount = null;
        target.tvLikeCount = null;
        target.ivPlayStatus = null;
        // Clearing the listeners stops the views from calling back into a holder that is no longer
        // bound.
        shareClickTarget.setOnClickListener(null);
        shareClickTarget = null;
        likeClickTarget.setOnClickListener(null);
        likeClickTarget = null;
        playClickTarget.setOnClickListener(null);
        playClickTarget = null;
    }
}
