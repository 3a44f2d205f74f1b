/*
 * Fills the four view fields of a ShortVideoAdapter row from its layout and clears them in unbind.
 * Each lookup throws when its id is missing or its view has a different type, so a mismatch
 * between layout and holder shows up when the first row is created.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

public class ShortVideoAdapter$ShortVideoViewHolder_ViewBinding implements Unbinder {
    private ShortVideoAdapter.ShortVideoViewHolder target;

    public ShortVideoAdapter$ShortVideoViewHolder_ViewBinding(ShortVideoAdapter.ShortVideoViewHolder target, View source) {
        this.target = target;

        target.videoCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'videoCover'", MCImageView.class);
        target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
        target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
        // The field ivClose is bound to the view with id iv_no_interested.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_no_interested, "field 'ivClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShortVideoAdapter.ShortVideoViewHolder target = this.target;
        // Guards against a second unbind, after which the target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoCover = null;
        target.tvVideoTitle = null;
        target.tvPlayCount = null;
        target.ivClose = null;
    }
}
