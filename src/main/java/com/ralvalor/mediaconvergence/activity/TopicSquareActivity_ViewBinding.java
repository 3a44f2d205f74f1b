/*
 * Wires TopicSquareActivity's six bound view fields to views looked up by id in the given source
 * view, and clears them again on unbind. findRequiredViewAsType casts each found view to its
 * field's type and fails when an id is missing.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;

public class TopicSquareActivity_ViewBinding implements Unbinder {

    private TopicSquareActivity target;

    /**
     * The source must be the view tree that contains all six ids, usually the activity's content
     * view.
     */
    public TopicSquareActivity_ViewBinding(TopicSquareActivity target, View source) {
        this.target = target;
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", StatusLayout.class);
        target.topicList = Utils.findRequiredViewAsType(source, R.id.topic_list, "field 'topicList'", RecyclerView.class);
        target.hotContentList = Utils.findRequiredViewAsType(source, R.id.hot_content_list, "field 'hotContentList'", RecyclerView.class);
        target.tvTopicHot = Utils.findRequiredViewAsType(source, R.id.tv_topic_hot, "field 'tvTopicHot'", TextView.class);
        target.tvFeaturedContent = Utils.findRequiredViewAsType(source, R.id.tv_featured_content, "field 'tvFeaturedContent'", TextView.class);
    }

    @Override
    public void unbind() {
        TopicSquareActivity target = this.target;
        // Because target is set to null first, a second unbind throws instead of silently clearing
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.statusLayout = null;
        target.topicList = null;
        target.hotContentList = null;
        target.tvTopicHot = null;
        target.tvFeaturedContent = null;
    }
}
