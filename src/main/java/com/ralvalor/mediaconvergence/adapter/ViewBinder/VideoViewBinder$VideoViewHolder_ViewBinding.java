/*
 * Connects a VideoViewHolder to its row views. The share and like counts each serve as a holder
 * field and as a click target, so each is found once, cast, and kept in a local field for unbind.
 * Their clicks pass through debouncing listeners to the holder's onShareClick and onLikeClick.
 * unbind clears the seven holder fields and both listeners, and may run only once.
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

public class VideoViewBinder$VideoViewHolder_ViewBinding implements Unbinder {
    private VideoViewBinder.VideoViewHolder target;

    private View shareCountView;
    private View likeCountView;

    public VideoViewBinder$VideoViewHolder_ViewBinding(final VideoViewBinder.VideoViewHolder target, View view) {
        this.target = target;
        target.videoLayout = Utils.findRequiredViewAsType(view, R.id.video_layout, "field 'videoLayout'", ConstraintLayout.class);
        target.mcCover = Utils.findRequiredViewAsType(view, R.id.mc_cover, "field 'mcCover'", MCImageView.class);
        target.tvVideoTitle = Utils.findRequiredViewAsType(view, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
        target.tvPlayCount = Utils.findRequiredViewAsType(view, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
        // Looked up untyped first because the same view is both a TextView field and a click
        // source; the message names both uses if the view is missing.
        View view1 = Utils.findRequiredView(view, R.id.tv_share_count, "field 'tvShareCount' and method 'onShareClick'");
        // castView throws IllegalStateException if the view is not a TextView.
        target.tvShareCount = Utils.castView(view1, R.id.tv_share_count, "field 'tvShareCount'", TextView.class);
        // Kept so unbind can remove the listener after the holder's field is cleared.
        shareCountView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onShareClick(p0);
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.tv_like_count, "field 'tvLikeCount' and method 'onLikeClick'");
        target.tvLikeCount = Utils.castView(view2, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
        likeCountView = view2;
        // Debounced like share: repeat taps are dropped until the first has been handled.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onLikeClick(p0);
            }
        });
        // A required lookup like the others: a missing id throws IllegalStateException.
        target.ivPlayStatus = Utils.findRequiredViewAsType(view, R.id.iv_play_status, "field 'ivPlayStatus'", ImageView.class);
    }

    @Override
    public void unbind() {
        VideoViewBinder.VideoViewHolder localtarget = target;
        if (localtarget == null){
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields, so a repeat call fails at the check above.
        target = null;

        localtarget.videoLayout = null;
        localtarget.mcCover = null;
        localtarget.tvVideoTitle = null;
        localtarget.tvPlayCount = null;
        localtarget.tvShareCount = null;
        localtarget.tvLikeCount = null;
        localtarget.ivPlayStatus = null;

        // Removing the listeners stops the views from holding the holder after unbind.
        shareCountView.setOnClickListener(null);
        shareCountView = null;
        likeCountView.setOnClickListener(null);
        likeCountView = null;
    }
}
