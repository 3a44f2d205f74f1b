/*
 * Binds TopicHotVideoBean items into list_topic_hot_video rows. The topic cover comes from the
 * item itself; the title and the video cover come from the bean it wraps. A tap on the video area
 * opens VideoPlayActivity for the wrapped video's id, started from the row's own context, so this
 * binder takes no listener.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.VideoPlayActivity;
import com.ralvalor.mediaconvergence.bean.TopicHotVideoBean;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import me.drakeet.multitype.ItemViewBinder;

public final class TopicHotVideoViewBinder extends ItemViewBinder<TopicHotVideoBean, TopicHotVideoViewBinder.TopicHotVideoViewHolder> {

    @NonNull
    @Override
    public final TopicHotVideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TopicHotVideoViewHolder(inflater.inflate(R.layout.list_topic_hot_video, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull TopicHotVideoViewHolder holder, @NonNull TopicHotVideoBean item) {

        holder.cover.setImageURI(item.getCoverUrl());
        // getBean must not return null here, or binding throws a NullPointerException.
        holder.titleView.setText(item.getBean().getTitle());
        holder.mcCover.setImageURI(item.getBean().getCoverUrl());
        // The lambda captures this bind's item, so a recycled row opens the video it was bound to
        // last.
        holder.itemView.findViewById(R.id.video_layout).setOnClickListener(v->{
            onVideoClicked(holder,item,v);
        });
    }

    private static void onVideoClicked(TopicHotVideoViewHolder holder, TopicHotVideoBean item, View v) {
        Intent intent = new Intent();
        intent.setClass(holder.itemView.getContext(), VideoPlayActivity.class);
        // The id is carried as an Intent extra named "videoId".
        intent.putExtra("videoId", item.getBean().getId());
        holder.itemView.getContext().startActivity(intent);
    }


    final class TopicHotVideoViewHolder extends RecyclerView.ViewHolder {
        private MCImageView cover;
        private MCImageView mcCover;
        private TextView titleView;

        TopicHotVideoViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.topic_cover);
            mcCover  = itemView.findViewById(R.id.mc_cover);
            titleView = itemView.findViewById(R.id.tv_video_title);
        }

    }

}
