/*
 * Binds a single-image news row: the first image of the list as its picture, the highlighted
 * search title or the plain title, and the date part of the creation time. Payload binds first run
 * the full bind, then read only the first payload, where "readInformation" adds nothing.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.util.HashtagTextUtils;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 单图新闻布局
 */

public final class SingleImageViewBinder extends ItemViewBinder {

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SingleImageViewHolder(inflater.inflate(R.layout.single_image_news_item_layout, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        SingleImageViewHolder viewHolder = (SingleImageViewHolder) holder;
        NewsBean newsBean = (NewsBean) item;
        // With no images, the view is cleared so a recycled cover is not shown.
        if (newsBean.getImageList() != null && newsBean.getImageList().size() > 0) {
            viewHolder.newsImage.setImageURI(newsBean.getImageList().get(0));
        } else {
            viewHolder.newsImage.setImageURI((Uri) null);
        }
        // A non-empty search title is shown highlighted; otherwise the plain title is used.
        if (TextUtils.isEmpty(newsBean.getSearchTitle())) {
            viewHolder.newsTitle.setText(newsBean.getTitle());
        } else {
            viewHolder.newsTitle.setText(HashtagTextUtils.toHighlightHtml(newsBean.getSearchTitle()));
        }
        // Keeps the text before the first space, so "A B" becomes "A"; with no space the whole
        // string is kept, and a null time throws.
        String createdTime = newsBean.getCreatedTime().split(" ")[0];
        viewHolder.tvNewsPublishTime.setText(createdTime);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, List payloads) {
        SingleImageViewHolder viewHolder = (SingleImageViewHolder) holder;
        NewsBean newsBean = (NewsBean) item;
        // The base method falls through to the full bind, so every payload bind redraws image,
        // title and time before the switch.
        super.onBindViewHolder(viewHolder, newsBean, payloads);
        if (payloads.size() > 0) {
            // Only the first payload is read; later ones are ignored.
            String payload = (String) payloads.get(0);
            switch (payload) {
                case "readInformation":
                    break;
            }
        }
    }

    class SingleImageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.news_image)
        MCImageView newsImage;
        @BindView(R.id.tv_news_title)
        TextView newsTitle;
        @BindView(R.id.tv_news_publish_time)
        TextView tvNewsPublishTime;

        SingleImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The row gets a no-op listener, so it is clickable but a tap does nothing.
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            //点击不做处理
        }
    }

}
