/*
 * Lists video news items, each showing a cover, title, play count, share and like counts and a
 * play icon, and shows a tap-to-refresh row for items whose id is -1. A StatusLayout serves as the
 * base adapter's empty view, so data or network errors appear as a list row when there are no
 * items. String payloads in a row update change the row in place: they place the shared player by
 * posting a PlayerContainerEvent, restore the row, detach and stop the player, or rebind. Taps on
 * play, like, share and refresh rows are reported to a VideoNewsActionListener when one is set.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.util.NumberFormatter;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;
import com.ralvalor.mediaconvergence.common.widget.MCPlayerView;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;
import com.ralvalor.mediaconvergence.event.PlayerContainerEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class VideoNewsAdapter extends BaseRecyclerAdapter<NewsBean, BaseViewHolder>
{
    public int lastPosition = -1;
    public VideoNewsActionListener itemListener;
    /**
     * View type for refresh rows; it differs from the default item type 0 and the reserved 101 to
     * 103.
     */
    private int refreshViewType = 1001;

    private StatusLayout statusLayout;

    /**
     * Every payload bind, including one with no payloads, goes to bindItemWithPayloads, whose
     * empty-list branch ends in the full bind.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list)
    {
        bindItemWithPayloads((BaseViewHolder) viewHolder, position, list);
    }

    @Override
    protected final void bindItem(BaseViewHolder viewHolder, NewsBean item)
    {
        bindVideoNews(viewHolder, item);
    }

    /**
     * The StatusLayout becomes the base class's empty view and the empty row is enabled, so an
     * error state can appear as a list row.
     */
    public VideoNewsAdapter(Context context)
    {
        super(context);
        statusLayout = new StatusLayout(context);
        emptyView = statusLayout;
        emptyEnabled = true;
    }

    /**
     * Does nothing while items exist; otherwise it sets the data-error text, then puts the status
     * view into the list as the empty row.
     */
    public final void showEmptyStatus(String desc)
    {
        if (items.size() == 0)
        {
            statusLayout.showDataError(desc);
            refreshEmptyView();
        }
    }

    public final void showNetworkError()
    {
        if (items.size() == 0)
        {
            statusLayout.showNetError();
            refreshEmptyView();
        }
    }

    /**
     * Refresh rows get a plain holder whose whole view is clickable; every other item type gets
     * the video layout.
     */
    @Override
    protected final BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == refreshViewType)
        {
            return new RefreshViewHolder(inflateLayout(R.layout.list_item_refresh, parent));
        }
        return new VideoNewsViewHolder(inflateLayout(R.layout.list_item_video_news, parent));
    }

    private void bindVideoNews(BaseViewHolder baseViewHolder, NewsBean item)
    {
        // Refresh rows reach here too but hold no video views, so only video holders are filled.
        if (baseViewHolder instanceof VideoNewsViewHolder)
        {
            VideoNewsViewHolder holder = (VideoNewsViewHolder) baseViewHolder;
            holder.mcCover.setImageURI(item.getCoverUrl());
            holder.tvVideoTitle.setText(item.getTitle());
            // A zero play count hides the text; other values are shown as plain numbers.
            if (item.getPlayCount() == 0)
            {
                holder.tvPlayCount.setVisibility(View.GONE);
            } else
            {
                holder.tvPlayCount.setVisibility(View.VISIBLE);
                holder.tvPlayCount.setText(String.valueOf(item.getPlayCount()));
            }
            // The play icon is set on every bind because a recycled holder may still show the
            // reset icon from an earlier row.
            holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_play);

            // Zero counts show the action label; other counts go through NumberFormatter with the
            // unit "w".
            holder.tvShareCount.setText(item.getShareCount() == 0 ? context.getString(R.string.share) : NumberFormatter.formatCount(item.getShareCount(), "w"));
            holder.tvLikeCount.setText(item.getLikeCount() == 0 ? context.getString(R.string.like) : NumberFormatter.formatCount(item.getLikeCount(), "w"));
            // Only an isLike of exactly 1 marks the like view selected; any other value unselects
            // it.
            holder.tvLikeCount.setSelected(item.getIsLike() == 1);
        }
    }

    @Override
    public final void bindItemWithPayloads(BaseViewHolder baseViewHolder, int position, List list)
    {
        // An empty payload list means a full bind and goes to the base. Otherwise each payload is
        // applied in order as a String, and any other payload type fails the cast.
        if (list.size() > 0)
        {
            if (baseViewHolder instanceof VideoNewsViewHolder)
            {
                VideoNewsViewHolder holder = (VideoNewsViewHolder) baseViewHolder;
                for (String flag : (List<String>) list)
                {
                    switch (flag)
                    {
                        // Hides the title and play icon and posts a PlayerContainerEvent carrying
                        // this row's layout position and video container on the default EventBus.
                        case "addVideoView":
                        {
                            holder.tvVideoTitle.setVisibility(View.GONE);
                            holder.ivPlayStatus.setVisibility(View.GONE);
                            PlayerContainerEvent event = new PlayerContainerEvent();
                            event.position = holder.getLayoutPosition();
                            event.container = holder.videoLayout;
                            EventBus.getDefault().post(event);
                            break;
                        }
                        case "restoreVideoView":
                            holder.tvVideoTitle.setVisibility(View.VISIBLE);
                            holder.ivPlayStatus.setVisibility(View.VISIBLE);
                            holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_play);
                            break;
                        // Both remove cases restore the title and icon, detach the shared
                        // MCPlayerView from whatever parent holds it, and stop it. They differ
                        // only in the icon: play here, reset after completion.
                        case "removeVideoView":
                            holder.tvVideoTitle.setVisibility(View.VISIBLE);
                            holder.ivPlayStatus.setVisibility(View.VISIBLE);
                            holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_play);
                            if (MCPlayerView.getInstance().getParent() != null)
                            {
                                ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
                                MCPlayerView.getInstance().stop();
                            }
                            break;
                        case "removeVideoViewComplete":
                            holder.tvVideoTitle.setVisibility(View.VISIBLE);
                            holder.ivPlayStatus.setVisibility(View.VISIBLE);
                            holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_reset);
                            if (MCPlayerView.getInstance().getParent() != null)
                            {
                                ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
                                MCPlayerView.getInstance().stop();
                            }
                            break;
                        // Rebinds the whole row from getItem with the position RecyclerView passed
                        // in.
                        case "refresh":
                            bindVideoNews(holder, getItem(position));
                            break;
                        // Unknown payload strings are ignored.
                        default:
                            break;
                    }
                }
            }
        } else
        {
            super.bindItemWithPayloads(baseViewHolder, position, list);
        }
    }

    @Override
    public final int getItemViewType(int position)
    {
        // an item with id -1 is shown as the "tap to refresh" row
        if (items.size() != 0 && getItem(position).getId() == -1)
        {
            return refreshViewType;
        }
        return super.getItemViewType(position);
    }

    /**
     * ButterKnife fills the fields from the item view in the constructor; the handlers report
     * getLayoutPosition, the row's position in the current layout.
     */
    class VideoNewsViewHolder extends BaseViewHolder
    {
        @BindView(R.id.video_layout)
        ConstraintLayout videoLayout;
        @BindView(R.id.mc_cover)
        MCImageView mcCover;
        @BindView(R.id.tv_video_title)
        TextView tvVideoTitle;
        @BindView(R.id.tv_play_count)
        TextView tvPlayCount;
        @BindView(R.id.tv_like_count)
        TextView tvLikeCount;
        @BindView(R.id.tv_share_count)
        TextView tvShareCount;
        @BindView(R.id.iv_play_status)
        ImageView ivPlayStatus;

        VideoNewsViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick
        void onPlay(View view)
        {
            if (itemListener != null)
            {
                itemListener.onPlayClick(getLayoutPosition());
            }
        }

        @OnClick
        void onLikeClick(View view)
        {
            if (itemListener != null)
            {
                NewsBean newsBean = getItem(getLayoutPosition());
                // Requests the opposite of the current state: isLike 0 asks for a like and any
                // other value for an unlike. The item itself is left for the listener to change.
                boolean like = newsBean.getIsLike() == 0;
                itemListener.onLikeChanged(like, getLayoutPosition());
            }
        }

        @OnClick
        void onShareClick(View view)
        {
            if (itemListener != null)
            {
                itemListener.onShareClick5(getLayoutPosition());
            }
        }
    }

    final class RefreshViewHolder extends BaseViewHolder
    {
        public RefreshViewHolder(View view)
        {
            super(view);
            // A tap anywhere on the refresh row asks the listener to refresh, if one is set.
            view.setOnClickListener(view1 -> handleClick(view1));
        }

        private void handleClick(View view)
        {
            if (itemListener != null)
            {
                itemListener.onRefreshClick();
            }
        }
    }

    /**
     * Receives play, like, share and refresh actions; every position argument is the holder's
     * layout position.
     */
    public interface VideoNewsActionListener
    {
        void onPlayClick(int position);

        void onLikeChanged(boolean isLike, int position);

        void onShareClick5(int position);

        void onRefreshClick();
    }
}
