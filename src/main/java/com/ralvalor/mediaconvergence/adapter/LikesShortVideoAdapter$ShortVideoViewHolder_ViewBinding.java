/*
 * Fills the four view fields of a short-video row holder from the row's layout and clears them
 * again in unbind. Each lookup throws when its id is absent from the layout or the view has a
 * different type, so a layout change shows up as soon as a row is inflated.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

public class LikesShortVideoAdapter$ShortVideoViewHolder_ViewBinding implements Unbinder {
    private LikesShortVideoAdapter.ShortVideoViewHolder target;

    public LikesShortVideoAdapter$ShortVideoViewHolder_ViewBinding(LikesShortVideoAdapter.ShortVideoViewHolder target, View source) {
        this.target = target;

        target.videoCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'videoCover'", MCImageView.class);
        target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
        // iv_more is bound as a TextView, so the layout must declare a TextView with that id.
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", TextView.class);
        target.flBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        LikesShortVideoAdapter.ShortVideoViewHolder target = this.target;
        // Only one unbind is allowed; the target is nulled right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoCover = null;
        target.tvVideoTitle = null;
        target.ivMore = null;
        target.flBottom = null;
    }
}
