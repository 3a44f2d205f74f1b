/*
 * Binds NewsBean videos into list_item_video rows and drives inline playback through partial
 * updates. A full bind fills the cover, title and play count, plus a live or video category badge
 * when that is enabled. Partial binds take String payloads. One hides the badge and play icon and
 * posts the row's container on the default EventBus so a player can be placed in it. Others
 * restore those icons and detach and stop the MCPlayerView instance. Row and share taps go to the
 * listener with the layout position.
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
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class VideoItemViewBinder extends ItemViewBinder<NewsBean, VideoItemViewBinder.VideoItemViewHolder> {
    /**
     * May be null; the holder's click handlers check before calling.
     */
    private OnVideoItemActionListener listener;
    /**
     * False by default, so the one-argument constructor leaves the category badge untouched on
     * bind.
     */
    private boolean  showCategory = false;

    public VideoItemViewBinder(OnVideoItemActionListener listener) {
        this.listener = listener;
    }

    // the second argument only selects this constructor, which always shows the category
    public VideoItemViewBinder(OnVideoItemActionListener listener, byte showCategoryFlag) {
        this.listener = listener;
        this.showCategory = true;
    }

    @NonNull
    @Override
    public final VideoItemViewBinder.VideoItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VideoItemViewBinder.VideoItemViewHolder(inflater.inflate(R.layout.list_item_video, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull VideoItemViewBinder.VideoItemViewHolder holder, @NonNull NewsBean item) {
        bindVideoInfo(holder, item);
    }

    @Override
    public final void onBindViewHolder(@NonNull VideoItemViewBinder.VideoItemViewHolder holder, @NonNull NewsBean item, @NonNull List<Object> payloads) {
        // Payloads are handled in the order given. Each must be a String, or the cast throws
        // ClassCastException; unknown strings are ignored.
        if (payloads.size()> 0) {
            for (Object payload : payloads) {
                switch ((String) payload){
                    case "addVideoView":
                         //隐藏分类
                        holder.ivCategory.setVisibility(View.GONE);
                        // The play icon is hidden too, so nothing covers the area the player will
                        // occupy.
                        holder.ivPlayStatus.setVisibility(View.GONE);
                        //添加视图到指定的列表
                        PlayerContainerEvent event = new PlayerContainerEvent();
                        // The layout position lets a subscriber match the event to the row as
                        // drawn, and the row's ConstraintLayout is passed as the place for the
                        // player.
                        event.position = holder.getLayoutPosition();
                        event.container = holder.videoLayout;
                        // The binder never adds the player view itself; it relies on subscribers
                        // of PlayerContainerEvent.
                        EventBus.getDefault().post(event);
                        break;
                    // Returns the row to its idle look without touching the player view.
                    case "restoreVideoView":
                        holder.ivCategory.setVisibility(View.VISIBLE);
                        holder.ivPlayStatus.setVisibility(View.VISIBLE);
                        holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_play);
                        break;
                    // Restores the icons, then detaches the player view from whatever parent holds
                    // it and stops it. If it has no parent, nothing is removed or stopped.
                    case "removeVideoView":
                        holder.ivCategory.setVisibility(View.VISIBLE);
                        holder.ivPlayStatus.setVisibility(View.VISIBLE);
                        holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_play);
                        if (MCPlayerView.getInstance().getParent() != null) {
                            ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
                            MCPlayerView.getInstance().stop();
                        }
                        break;
                    // Same as removeVideoView, except that the status icon becomes
                    // ic_video_status_reset instead of play.
                    case "removeVideoViewComplete":
                        holder.ivCategory.setVisibility(View.VISIBLE);
                        holder.ivPlayStatus.setVisibility(View.VISIBLE);
                        holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_reset);
                        if (MCPlayerView.getInstance().getParent() != null) {
                            ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
                            MCPlayerView.getInstance().stop();
                        }
                        break;
                    // Re-runs the full bind from the payload path.
                    case "refresh":
                        bindVideoInfo(holder,item);
                        break;
                }
            }
        } else {
            // With no payloads, the base class performs the full two-argument bind.
            super.onBindViewHolder(holder, item, payloads);
        }
    }

    private void  bindVideoInfo(@NonNull VideoItemViewBinder.VideoItemViewHolder holder, @NonNull NewsBean item) {
        holder.mcCover.setImageURI(item.getCoverUrl());
        holder.tvVideoTitle.setText(item.getTitle());
        // Formats with the device locale; a count of 1200 shows as "1200播放".
        holder.tvPlayCount.setText(String.format(Locale.getDefault(), "%d播放", item.getPlayCount()));
        // Reset on every full bind, because payloads may have switched a recycled row's icon to
        // reset.
        holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_play);
        // When showCategory is false this block is skipped, so the badge keeps the visibility set
        // by the layout or an earlier payload.
        if (showCategory){
            // Inside this branch showCategory is true, so the badge is always made visible.
            holder.ivCategory.setVisibility(showCategory?View.VISIBLE:View.GONE);
            // Type 5 gets the live badge; every other type gets the video badge.
            if (item.getType() == 5){
                holder.ivCategory.setBackgroundResource(R.drawable.ic_category_live);
            }else {
                holder.ivCategory.setBackgroundResource(R.drawable.ic_category_video);
            }
        }
    }

    public interface OnVideoItemActionListener {
        void onItemClick(int position);
        void onShareClick(int position);
    }

    class VideoItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_layout)
        ConstraintLayout videoLayout;
        @BindView(R.id.mc_cover)
        MCImageView mcCover;
        @BindView(R.id.tv_video_title)
        TextView tvVideoTitle;
        @BindView(R.id.tv_play_count)
        TextView tvPlayCount;
        @BindView(R.id.iv_play_status)
        ImageView ivPlayStatus;
        @BindView(R.id.iv_video_category)
        ImageView ivCategory;


        VideoItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields and wires onShareClick through the binding class; this
            // must run before any field is read.
            ButterKnife.bind(this, itemView);
            // Whole-row taps; the share icon has its own listener and consumes its taps.
            itemView.setOnClickListener(this::onItemClicked);
        }

        @OnClick(R.id.iv_share)
        void onShareClick(View view){
            if (listener!= null){
                listener.onShareClick(getLayoutPosition());
            }
        }

        private void onItemClicked(View view){
            if (listener!= null){
               listener.onItemClick(getLayoutPosition());
            }
        }
    }

}
