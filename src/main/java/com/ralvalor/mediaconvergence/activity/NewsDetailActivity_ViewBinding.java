/*
 * Binds the views of NewsDetailActivity's layout into its fields and wires five click handlers,
 * then reverses all of it on unbind. The constructor looks up each view by id in source and stores
 * it on the target. For each clickable view it also keeps its own reference, so that unbind can
 * detach the listener later. Lookups throw when an id is missing or the view has another type, so
 * the layout must contain every id used here. Click listeners debounce, dropping a repeat click
 * that arrives before the previous one has been handled, and forward to the target's handler
 * methods.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.ObservableScrollView;

public class NewsDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null afterwards marks the binding as already
     * released.
     */
    private NewsDetailActivity target;

    /**
     * Kept apart from the target's fields so unbind can still remove the listener after those
     * fields are nulled; the same holds for the other View fields below.
     */
    private View likeView;

    private View commentCountView;

    private View writeCommentView;

    private View topBackView;

    private View shareView;

    public NewsDetailActivity_ViewBinding(final NewsDetailActivity target, View source) {
        this.target = target;

        View view;
        target.wv_content = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'wv_content'", WebView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
        // Looked up as a plain View first because the same view both fills ivLike and receives a
        // click listener; castView then checks that it is an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onLikeClick'");
        target.ivLike = Utils.castView(view, R.id.iv_like, "field 'ivLike'", ImageView.class);
        likeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLikeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_comment_count, "field 'tvCommentCount' and method 'onCommentCountClick'");
        target.tvCommentCount = Utils.castView(view, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
        commentCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommentCountClick(v);
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'scrollView'", ObservableScrollView.class);
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", TextView.class);
        target.videoFullVideo = Utils.findRequiredViewAsType(source, R.id.fl_video_fullscreen, "field 'videoFullVideo'", FrameLayout.class);
        // The share, write-comment and top-back views have no field on the target, so they are
        // held only here, for listener removal.
        view = Utils.findRequiredView(source, R.id.iv_share, "method 'onShare'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onShare takes no argument, unlike the other handlers, so the clicked view is not
                // passed on.
                target.onShare();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_write_comment, "method 'onWriteComment'");
        writeCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWriteComment(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_top_back, "method 'onBackClick'");
        topBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        NewsDetailActivity target = this.target;
        // A second unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wv_content = null;
        target.refreshLayout = null;
        target.mRecyclerView = null;
        target.ivLike = null;
        target.tvCommentCount = null;
        target.scrollView = null;
        target.statusLayout = null;
        target.videoFullVideo = null;

        // Listeners are removed so the views no longer refer to the target through the anonymous
        // listener classes.
        likeView.setOnClickListener(null);
        likeView = null;
        commentCountView.setOnClickListener(null);
        commentCountView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        writeCommentView.setOnClickListener(null);
        writeCommentView = null;
        topBackView.setOnClickListener(null);
        topBackView = null;
    }
}
