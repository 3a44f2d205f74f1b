/*
 * Wires a short-video card holder to its layout: it looks up eleven views by id into the holder's
 * fields and attaches click listeners to five of them, which call the holder's follow, close, like
 * and share handlers. The close icon and the delete text both call onItemCloseClick. The share
 * view gets a listener but no field. unbind nulls the eleven fields and drops the holder; the
 * listeners stay on the views.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

public class ShortVideoViewBinder$ShortVideoViewHolder_ViewBinding implements Unbinder {
    private ShortVideoViewBinder.ShortVideoViewHolder target;

    /**
     * These five fields keep the views that received listeners; unbind does not touch them.
     */
    private View shareView;
    private View likeView;
    private View deleteView;
    private View closeView;
    private View followStatusView;

    public ShortVideoViewBinder$ShortVideoViewHolder_ViewBinding(final ShortVideoViewBinder.ShortVideoViewHolder target, View source) {
        this.target = target;

        target.upAvatar = Utils.findRequiredViewAsType(source, R.id.up_avatar, "field 'upAvatar'", MCImageView.class);
        target.upName = Utils.findRequiredViewAsType(source, R.id.tv_up_name, "field 'upName'", TextView.class);
        target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
        // The view is looked up untyped first so the same instance can be both cast into the field
        // and given a click listener; a wrong type fails in castView with the field name in the
        // message.
        View view = Utils.findRequiredView(source, R.id.iv_follow_status, "field 'ivFollowStatus' and method 'onFollowClick'");
        target.ivFollowStatus = Utils.castView(view, R.id.iv_follow_status, "field 'ivFollowStatus'", ImageView.class);
        followStatusView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been posted
        // through, so a fast double tap triggers onFollowClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onFollowClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_item_close, "field 'ivClose' and method 'onItemCloseClick'");
        target.ivClose = Utils.castView(view, R.id.iv_item_close, "field 'ivClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onItemCloseClick(p0);
            }
        });
        // The delete text shares the close handler; the holder passes its binder's viewType along
        // so the listener can tell the two apart.
        view = Utils.findRequiredView(source, R.id.tv_item_delete, "field 'tvItemDelete' and method 'onItemCloseClick'");
        target.tvItemDelete = Utils.castView(view, R.id.tv_item_delete, "field 'tvItemDelete'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onItemCloseClick(p0);
            }
        });
        target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_like_count, "field 'tvLikeCount' and method 'onLikeClick'");
        target.tvLikeCount = Utils.castView(view, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
        likeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onLikeClick(p0);
            }
        });
        target.videoCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'videoCover'", MCImageView.class);
        target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
        target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
        // Share is looked up only for its listener, so there is no holder field for it and nothing
        // for unbind to clear.
        view = Utils.findRequiredView(source, R.id.tv_share_count, "method 'onShareClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onShareClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ShortVideoViewBinder.ShortVideoViewHolder target = this.target;
        // Calling unbind twice throws, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.upAvatar = null;
        target.upName = null;
        target.tvCreateTime = null;
        target.ivFollowStatus = null;
        target.ivClose = null;
        target.tvItemDelete = null;
        target.tvVideoTitle = null;
        target.tvLikeCount = null;
        target.videoCover = null;
        target.tvPlayCount = null;
        target.tvCommentCount = null;
    }
}
