/*
 * ButterKnife binding for VideoPlayActivity: the constructor looks up each annotated view in the
 * source view, casts it and writes it into the activity's fields, and wires the six click targets
 * to the activity's @OnClick handlers. References to those clickable views are kept here so unbind
 * can remove their listeners. unbind clears every field it set and every listener, and a second
 * call throws.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.ExpandableTextView;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

public class VideoPlayActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks a binding that has already been
     * released.
     */
    private VideoPlayActivity target;

    /**
     * Held only so unbind can detach the click listeners; the activity's own fields are cleared
     * separately.
     */
    private View likeView;
    private View replayView;
    private View commentCountView;
    private View writeCommentView;
    private View shareView;
    private View pageBackView;

    public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
        this.target = target;

        View view;
        // The lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.flVideoLayout = Utils.findRequiredViewAsType(source, R.id.fl_video_layout, "field 'flVideoLayout'", FrameLayout.class);
        target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
        target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
        target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        // Views that are both a field and a click target are found once, then cast for the field
        // and kept for the listener.
        view = Utils.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onLikeClick'");
        target.ivLike = Utils.castView(view, R.id.iv_like, "field 'ivLike'", ImageView.class);
        likeView = view;
        // Each click goes through ButterKnife's debouncing listener before it reaches the activity
        // handler, so rapid repeat taps are filtered.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onLikeClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_comment_count, "field 'tvCommentCount' and method 'onCommentCountClick'");
        target.tvCommentCount = Utils.castView(view, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
        commentCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onCommentCountClick(p0);
            }
        });
        target.tvVideoIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_video_introduction, "field 'tvVideoIntroduction'", ExpandableTextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        target.videoCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'videoCover'", MCImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_replay, "field 'ivReplay' and method 'onReplyClick'");
        target.ivReplay = Utils.castView(view, R.id.iv_replay, "field 'ivReplay'", ImageView.class);
        replayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onReplyClick(p0);
            }
        });
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.ctlReply = Utils.findRequiredViewAsType(source, R.id.ctl_reply, "field 'ctlReply'", ConstraintLayout.class);
        target.ctlTitle = Utils.findRequiredViewAsType(source, R.id.ctl_title, "field 'ctlTitle'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_write_comment, "field 'tvWriteComment' and method 'onWriteComment'");
        target.tvWriteComment = Utils.castView(view, R.id.tv_write_comment, "field 'tvWriteComment'", TextView.class);
        writeCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onWriteComment(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onShareClick'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onShareClick(p0);
            }
        });
        target.bottomToolBar = Utils.findRequiredViewAsType(source, R.id.bottom_tool_bar, "field 'bottomToolBar'", ConstraintLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", TextView.class);
        // This id has a click handler but no field, so it is found and wired without a cast.
        view = Utils.findRequiredView(source, R.id.iv_page_back, "method 'onBackClick'");
        pageBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VideoPlayActivity target = this.target;
        // A second unbind throws instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so any later unbind sees the released state.
        this.target = null;

        // Clearing the activity's fields drops its references to the view tree.
        target.flVideoLayout = null;
        target.tvVideoTitle = null;
        target.tvPlayCount = null;
        target.tvCreateTime = null;
        target.flContainer = null;
        target.ivLike = null;
        target.tvCommentCount = null;
        target.tvVideoIntroduction = null;
        target.scrollView = null;
        target.videoCover = null;
        target.ivReplay = null;
        target.ivBack = null;
        target.ctlReply = null;
        target.ctlTitle = null;
        target.tvWriteComment = null;
        target.ivShare = null;
        target.bottomToolBar = null;
        target.refreshLayout = null;
        target.mRecyclerView = null;
        target.statusLayout = null;

        // Removing each listener breaks the link from the views back to the activity through the
        // handler closures.
        likeView.setOnClickListener(null);
        likeView = null;
        commentCountView.setOnClickListener(null);
        commentCountView = null;
        replayView.setOnClickListener(null);
        replayView = null;
        writeCommentView.setOnClickListener(null);
        writeCommentView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        pageBackView.setOnClickListener(null);
        pageBackView = null;
    }
}
