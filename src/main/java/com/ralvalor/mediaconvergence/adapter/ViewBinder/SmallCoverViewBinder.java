/*
 * Renders a NewsBean as a single-cover list row for a MultiType adapter and reports taps on it.
 * onCreateViewHolder inflates the row, and the holder binds its views. onBindViewHolder fills in
 * the title, the image and the counters, choosing an article or a video presentation from the
 * item's own type. Taps on the row go to clickListener with the layout position. Taps on the close
 * icon or the delete text go to closeListener together with this binder's itemType.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ItemClickListener;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.util.HashtagTextUtils;
import com.ralvalor.mediaconvergence.common.util.TimeFormatter;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class SmallCoverViewBinder extends ItemViewBinder<NewsBean, SmallCoverViewBinder.SingleImageViewHolder> {
    /**
     * May be null, in which case row taps are ignored.
     */
    private ItemClickListener clickListener;
    /**
     * Passed unchanged to closeListener as a caller-chosen tag. It does not pick the layout branch
     * in onBindViewHolder, which reads item.getType() instead.
     */
    private int itemType = 3;
    private ItemCloseListener closeListener;

    /**
     * Leaves closeListener null, so close and delete taps do nothing and itemType stays 3.
     */
    public SmallCoverViewBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public SmallCoverViewBinder(ItemClickListener clickListener, int itemType, ItemCloseListener closeListener) {
        this.clickListener = clickListener;
        this.itemType = itemType;
        this.closeListener = closeListener;
    }

    @Override
    public final SingleImageViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SingleImageViewHolder(inflater.inflate(R.layout.small_cover_item_layout, parent, false));
    }

    @Override
    public final void onBindViewHolder(SingleImageViewHolder holder, NewsBean item) {
        // A non-empty search title replaces the plain title with its highlighted HTML form.
        if (TextUtils.isEmpty(item.getSearchTitle()))
            holder.newsTitle.setText(item.getTitle());
        else
            holder.newsTitle.setText(HashtagTextUtils.toHighlightHtml(item.getSearchTitle()));
        // type 3 shows the first image and a read count, other types a video cover, duration and play count
        if (item.getType() == 3) {
            // Both branches set the duration's visibility, because a recycled holder may last have
            // shown the other kind of item.
            holder.tvPlayDuration.setVisibility(View.GONE);
            // With a null or empty image list the image is cleared, so the view does not keep
            // whatever image the recycled holder last showed.
            if (item.getImageList() != null && item.getImageList().size() > 0)
                holder.newsImage.setImageURI(item.getImageList().get(0));
            else
                holder.newsImage.setImageURI((String) null);
            holder.tvPlayCount.setText(String.format(Locale.getDefault(), "%d阅读", item.getVisitCount()));
        } else {
            holder.tvPlayDuration.setVisibility(View.VISIBLE);
            // The duration is multiplied by 1000 before formatting, so a value of 75 reaches
            // TimeFormatter as 75000.
            holder.tvPlayDuration.setText(TimeFormatter.formatDuration(item.getVideoDuration() * 1000));
            holder.newsImage.setImageURI(item.getCoverUrl());
            holder.tvPlayCount.setText(String.format(Locale.getDefault(), "%d播放", item.getPlayCount()));
        }
    }


    class SingleImageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.news_image)
        MCImageView newsImage;

        @BindView(R.id.tv_news_title)
        TextView newsTitle;

        @BindView(R.id.tv_play_duration)
        TextView tvPlayDuration;

        @BindView(R.id.tv_play_count)
        TextView tvPlayCount;

        @BindView(R.id.iv_item_close)
        ImageView ivClose;

        @BindView(R.id.tv_item_delete)
        TextView tvItemDelete;

        SingleImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this::onItemViewClick);
        }

        /**
         * Reports the layout position, which is the index as currently drawn.
         */
        private void onItemViewClick(View view) {
            if (clickListener != null)
                clickListener.onItemClick(getLayoutPosition());
        }

        /**
         * Serves both the close icon and the delete text; the view argument lets the listener tell
         * which one was tapped. The NO_POSITION check skips taps on a row that currently has no
         * adapter position.
         */
        @OnClick({R.id.iv_item_close, R.id.tv_item_delete})
        void onDeleteOrCloseClick(View view) {
            if (closeListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                closeListener.onItemCloseClick(getAdapterPosition(), view, itemType);
        }
    }
}
