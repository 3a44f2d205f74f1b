/*
 * Looks up the image, title and publish time views of a single-image news row by id into the
 * holder's fields, failing if any is missing or mistyped; unbind nulls the three fields and drops
 * the holder.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

public class SingleImageViewBinder$SingleImageViewHolder_ViewBinding implements Unbinder {
    private SingleImageViewBinder.SingleImageViewHolder target;

    public SingleImageViewBinder$SingleImageViewHolder_ViewBinding(SingleImageViewBinder.SingleImageViewHolder target, View source) {
        this.target = target;

        // newsImage is typed as MCImageView, so the layout view must be that class or the cast
        // fails.
        target.newsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'newsImage'", MCImageView.class);
        target.newsTitle = Utils.findRequiredViewAsType(source, R.id.tv_news_title, "field 'newsTitle'", TextView.class);
        target.tvNewsPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_news_publish_time, "field 'tvNewsPublishTime'", TextView.class);
    }

    @Override
    public void unbind() {
        SingleImageViewBinder.SingleImageViewHolder target = this.target;
        // A repeated unbind throws, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newsImage = null;
        target.newsTitle = null;
        target.tvNewsPublishTime = null;
    }
}
