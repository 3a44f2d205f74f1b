/*
 * Fills TopicDetailsActivity's cover, title and description fields from the source view and sends
 * taps on the join text to onJoinTopicClick. unbind nulls those fields and removes the listener,
 * and a second unbind throws.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvalor.mediaconvergence.R;

/**
 * Binds TopicDetailsActivity's topic header and its join click.
 */
public class TopicDetailsActivity_ViewBinding implements Unbinder {
    private TopicDetailsActivity target;

    /**
     * Held only so unbind can detach the click listener; the join view itself is not a field of
     * the activity.
     */
    private View joinTopicView;

    public TopicDetailsActivity_ViewBinding(final TopicDetailsActivity target, View source) {
        this.target = target;

        target.sdvTopicCover = Utils.findRequiredViewAsType(source, R.id.sdv_topic_cover, "field 'sdvTopicCover'", SimpleDraweeView.class);
        target.tvTopicTitle = Utils.findRequiredViewAsType(source, R.id.tv_topic_title, "field 'tvTopicTitle'", TextView.class);
        target.tvTopicDescription = Utils.findRequiredViewAsType(source, R.id.tv_topic_description, "field 'tvTopicDescription'", TextView.class);
        // The description string names the handler in the error thrown when the layout lacks
        // tv_join_topic.
        joinTopicView = Utils.findRequiredView(source, R.id.tv_join_topic, "method 'onJoinTopicClick'");
        // Debouncing drops a quick second tap, so one press opens a single publish page.
        joinTopicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onJoinTopicClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        TopicDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sdvTopicCover = null;
        target.tvTopicTitle = null;
        target.tvTopicDescription = null;

        joinTopicView.setOnClickListener(null);
        joinTopicView = null;
    }
}
