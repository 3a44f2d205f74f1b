/*
 * Binds NewsBean items into large-cover cards in a multitype list. Items of type 3 show their
 * first image with a read count and hide the duration and play icon; any other type shows the
 * cover URL, a formatted duration and a play count. A non-empty search title replaces the plain
 * title with highlighted HTML. displayMode decides whether the close icon (1), the delete label
 * (2) or neither is shown. Card clicks go to an ItemClickListener, and close or delete clicks go
 * to an ItemCloseListener together with the mode.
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

public class BigCoverItemBinder extends ItemViewBinder
{
    private ItemClickListener clickListener;

    // 展示形式：1显示关闭按钮、2显示删除按钮
    private int displayMode = 3;

    /**
     * Null when the one-argument constructor is used; close and delete clicks are then ignored.
     */
    private ItemCloseListener closeListener;

    /**
     * Keeps the default mode 3, so neither the close icon nor the delete label is shown.
     */
    public BigCoverItemBinder (ItemClickListener listener)
    {
        clickListener = listener;
    }

    public BigCoverItemBinder (ItemClickListener listener, int displayMode,
            ItemCloseListener closeListener)
    {
        clickListener = listener;
        this.displayMode = displayMode;
        this.closeListener = closeListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder (LayoutInflater inflater,
            ViewGroup parent)
    {
        final View root = inflater.inflate(R.layout.list_item_big_cover, parent, false);
        return new VideoViewHolder(root);
    }

    @Override
    public final void onBindViewHolder (RecyclerView.ViewHolder viewHolder,
            Object data)
    {
        final VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
        final NewsBean item = (NewsBean) data;

        if (item.getType() == 3) // 图片
        {
            // Holders are recycled, so views hidden here are made visible again in the other
            // branch.
            videoViewHolder.tvPlayDuration.setVisibility(View.GONE);
            videoViewHolder.ivPlayStatus.setVisibility(View.GONE);

            // 展示第一张图片
            if (item.getImageList().size() > 0)
            {
                videoViewHolder.mcCover.setImageURI(item.getImageList().get(0));
            }
            else
            {
                // An empty image list clears the cover, so a recycled card does not keep the
                // previous item's picture.
                videoViewHolder.mcCover.setImageURI((String) null);
            }
            videoViewHolder.tvPlayCount.setText(
                    String.format(Locale.getDefault(), "%d阅读", item.getVisitCount()));
        }
        else
        {
            videoViewHolder.tvPlayDuration.setVisibility(View.VISIBLE);
            videoViewHolder.ivPlayStatus.setVisibility(View.VISIBLE);

            videoViewHolder.mcCover.setImageURI(item.getCoverUrl());
            videoViewHolder.tvPlayDuration
                    .setText(TimeFormatter.formatDuration(item.getVideoDuration() * 1000));
            videoViewHolder.tvPlayCount.setText(
                    String.format(Locale.getDefault(), "%d播放", item.getPlayCount()));
        }

        // An empty or null search title falls back to the plain title.
        if (TextUtils.isEmpty(item.getSearchTitle()))
        {
            videoViewHolder.tvVideoTitle.setText(item.getTitle());
        }
        else
        {
            videoViewHolder.tvVideoTitle
                    .setText(HashtagTextUtils.toHighlightHtml(item.getSearchTitle()));
        }

        // Set on every bind because a recycled card may have shown a different mode's button.
        videoViewHolder.ivClose.setVisibility(displayMode == 1 ? View.VISIBLE : View.GONE);
        videoViewHolder.tvItemDelete.setVisibility(displayMode == 2 ? View.VISIBLE : View.GONE);

    }

    class VideoViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.mc_cover)
        MCImageView mcCover;

        @BindView(R.id.tv_video_title)
        TextView tvVideoTitle;

        @BindView(R.id.tv_play_count)
        TextView tvPlayCount;

        @BindView(R.id.tv_play_duration)
        TextView tvPlayDuration;

        @BindView(R.id.iv_play_status)
        ImageView ivPlayStatus;

        @BindView(R.id.iv_item_close)
        ImageView ivClose;

        @BindView(R.id.tv_item_delete)
        TextView tvItemDelete;

        VideoViewHolder (View rootView)
        {
            super(rootView);
            ButterKnife.bind(this, itemView);
            // Card clicks pass only the adapter position. During layout changes this can be
            // NO_POSITION (-1); such clicks are ignored.
            itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * No ids are listed here; the binding class attaches this method to both the close icon
         * and the delete label.
         */
        @OnClick
        void onDeleteOrCloseClick (View view)
        {
            // Clicks that arrive while the adapter position is NO_POSITION are dropped, as for
            // card clicks.
            if (closeListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
            {
                // displayMode is passed along so the listener can tell a close click from a delete
                // click.
                closeListener.onItemCloseClick(getAdapterPosition(), view, displayMode);
            }

        }

        private void onItemClicked (View itemView)
        {
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
            {
                clickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
