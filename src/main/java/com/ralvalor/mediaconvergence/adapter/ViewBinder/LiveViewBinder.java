/*
 * Shows a NewsBean as a live-video row with cover, title, play icon and anchor name, and uses
 * string payloads to switch the row in and out of inline playback. A full bind or a "refresh"
 * payload fills in the content. "addVideoView" hides the overlay and posts a PlayerContainerEvent
 * on EventBus carrying the row position and video container. The two remove payloads restore the
 * overlay, choose the play or reset icon, and detach and stop the shared MCPlayerView instance.
 * Payloads are handled one by one in list order.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;
import com.ralvalor.mediaconvergence.common.widget.MCPlayerView;
import com.ralvalor.mediaconvergence.event.PlayerContainerEvent;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Final, with no constructor arguments, so rows have no click callbacks to an outside listener.
 */
public final class LiveViewBinder extends ItemViewBinder<NewsBean, LiveViewBinder.VideoViewHolder> {

    @NonNull
    @Override
    public final VideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return new VideoViewHolder(inflater.inflate(R.layout.list_item_live_news, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull VideoViewHolder holder, @NonNull NewsBean news) {
       // A plain bind fills only the static content.
       bindVideo(holder, news);
    }

    @Override
    public final void onBindViewHolder(@NonNull VideoViewHolder holder, @NonNull NewsBean news,
            @NonNull List<Object> payloads) {
        // Each payload must be a String, because it is cast before the switch; unknown strings
        // fall to default and change nothing.
        if (payloads.size() > 0) {
            for (Object object : payloads) {
                String payload = (String) object;
                switch (payload) {
                    // Title, play icon and bottom bar are hidden so the player can take the row's
                    // space. The event tells subscribers where to place the player.
                    case "addVideoView":
                        holder.tvVideoTitle.setVisibility(View.GONE);
                        holder.ivPlayStatus.setVisibility(View.GONE);
                        holder.clBottom.setVisibility(View.GONE);
                        PlayerContainerEvent event = new PlayerContainerEvent();
                        event.position = holder.getLayoutPosition();
                        event.container = holder.videoLayout;
                        EventBus.getDefault().post(event);
                        break;
                    // Shows the play icon. The player is removed from whatever ViewGroup holds it,
                    // not only this row's container, and it is stopped only if it had a parent.
                    case "removeVideoView":
                        holder.tvVideoTitle.setVisibility(View.VISIBLE);
                        holder.ivPlayStatus.setVisibility(View.VISIBLE);
                        holder.clBottom.setVisibility(View.VISIBLE);
                        holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_play);
                        if (MCPlayerView.getInstance().getParent() != null) {
                            ((ViewGroup) MCPlayerView.getInstance().getParent())
                                    .removeView(MCPlayerView.getInstance());
                            MCPlayerView.getInstance().stop();
                        }
                        break;
                    // Same as removeVideoView, except that it shows the reset icon.
                    case "removeVideoViewComplete":
                        holder.tvVideoTitle.setVisibility(View.VISIBLE);
                        holder.ivPlayStatus.setVisibility(View.VISIBLE);
                        holder.clBottom.setVisibility(View.VISIBLE);
                        holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_reset);
                        if (MCPlayerView.getInstance().getParent() != null) {
                            ((ViewGroup) MCPlayerView.getInstance().getParent())
                                    .removeView(MCPlayerView.getInstance());
                            MCPlayerView.getInstance().stop();
                        }
                        break;
                    // Restores only the overlay and play icon; the player view is left untouched.
                    case "restoreVideoView":
                        holder.tvVideoTitle.setVisibility(View.VISIBLE);
                        holder.ivPlayStatus.setVisibility(View.VISIBLE);
                        holder.clBottom.setVisibility(View.VISIBLE);
                        holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_play);
                        break;
                    case "refresh":
                        // Without a break, execution falls into default, which just breaks.
                        bindVideo(holder, news);
                    default:
                        break;
                }
            }
        }else {
            // An empty payload list means a full bind, which super routes to bindVideo.
            super.onBindViewHolder(holder, news, payloads);
        }
    }

    /**
     * Static helper shared by the full bind and the "refresh" payload; it always resets the icon
     * to play.
     */
    private static void bindVideo(VideoViewHolder holder, NewsBean news) {
        holder.mcCover.setImageURI(news.getCoverUrl());
        holder.tvVideoTitle.setText(news.getTitle());
        holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_play);
        holder.tvAnchorName.setText(news.getAnchorName());
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_layout)
        ConstraintLayout videoLayout;
        @BindView(R.id.mc_cover)
        MCImageView mcCover;
        @BindView(R.id.tv_video_title)
        TextView tvVideoTitle;
        @BindView(R.id.tv_anchor_name)
        TextView tvAnchorName;
        @BindView(R.id.tv_live_state)
        TextView tvLiveStatus;
        @BindView(R.id.iv_play_status)
        ImageView ivPlayStatus;
        @BindView(R.id.cl_bottom)
        ConstraintLayout clBottom;

        /**
         * Called by the binding class's listener on the play icon.
         */
        @OnClick
        void onPlay(View view) {
        }

        VideoViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
