/*
 * Binds NewsBean items to a list row showing a cover image and title, and opens VideoPlayActivity
 * for the item when the row is tapped. The compact flag is fixed at construction and picks one row
 * style for every item: the play-status icon hidden with 14sp title text, or shown with 17sp text.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.VideoPlayActivity;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @Description : 专题视频列表ViewBinder
 */
public final class SpecialTopicVideoViewBinder
    extends ItemViewBinder<NewsBean, SpecialTopicVideoViewBinder.SpecialTopicVideoViewHolder>
{

    private boolean compact;

    public SpecialTopicVideoViewBinder(boolean compact)
    {
        this.compact = compact;
    }

    @NonNull
    @Override
    public SpecialTopicVideoViewHolder
    onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
    {
        return new SpecialTopicVideoViewHolder(
            inflater.inflate(R.layout.list_special_topic_video, parent, false));
    }

    @Override
    public void
    onBindViewHolder(@NonNull SpecialTopicVideoViewHolder holder, @NonNull NewsBean item)
    {
        // Both branches set both the icon visibility and the text size, so a recycled holder's
        // look depends only on compact and not on the row it showed before.
        if (compact)
        {
            holder.playStatus.setVisibility(View.GONE);
            holder.title.setTextSize(14);
        }
        else
        {
            holder.playStatus.setVisibility(View.VISIBLE);
            holder.title.setTextSize(17);
        }
        holder.cover.setImageURI(item.getCoverUrl());
        holder.title.setText(item.getTitle());
        // The listener is replaced on every bind and captures the current item, so a recycled row
        // opens the video it now shows rather than an earlier one.
        holder.itemView.setOnClickListener((v) -> openVideo(holder, item, v));
    }

    final class SpecialTopicVideoViewHolder extends RecyclerView.ViewHolder
    {

        private MCImageView cover;// 图片
        private TextView title;//标题
        private ImageView playStatus;// 直播状态

        SpecialTopicVideoViewHolder(View itemView)
        {
            super(itemView);
            cover = itemView.findViewById(R.id.mc_cover);
            title = itemView.findViewById(R.id.tv_video_title);
            playStatus = itemView.findViewById(R.id.iv_play_status);
        }
    }

    private static void
    openVideo(SpecialTopicVideoViewHolder holder, NewsBean item, View v)
    {
        Intent intent = new Intent();
        intent.setClass(holder.itemView.getContext(), VideoPlayActivity.class);
        // Only the item's id travels in the intent, under the key "videoId"; renaming this key
        // here alone would break the hand-off to the player.
        intent.putExtra("videoId", item.getId());
        holder.itemView.getContext().startActivity(intent);
    }

}
