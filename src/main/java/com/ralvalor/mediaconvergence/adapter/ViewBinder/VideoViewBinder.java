/*
 * Binds NewsBean videos into list_item_video_news rows with a cover, title, play count and like
 * counter. Row, like and share taps go to the OnVideoActionListener with the row's layout
 * position. Every visibility is set in both directions on each bind, because recycled holders keep
 * the previous item's state. Share and like taps are wired through the holder's @OnClick methods
 * by ButterKnife; the row tap is set directly.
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
import com.ralvalor.mediaconvergence.common.util.NumberFormatter;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import me.drakeet.multitype.ItemViewBinder;

public class VideoViewBinder extends ItemViewBinder<NewsBean, VideoViewBinder.VideoViewHolder> {

    /**
     * May be null; each click handler checks before calling.
     */
    private OnVideoActionListener listener;

    public VideoViewBinder(OnVideoActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public final VideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VideoViewHolder(inflater.inflate(R.layout.list_item_video_news, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull VideoViewHolder holder, @NonNull NewsBean item) {
        holder.mcCover.setImageURI(item.getCoverUrl());
        holder.tvVideoTitle.setText(item.getTitle());
        // A count of 0 hides the label; 1532 shows as "1532", with no grouping or units.
        if (item.getPlayCount() == 0){
            holder.tvPlayCount.setVisibility(View.GONE);
        }else {
            holder.tvPlayCount.setVisibility(View.VISIBLE);
            holder.tvPlayCount.setText(String.valueOf(item.getPlayCount()));
        }
        holder.ivPlayStatus.setImageResource(R.drawable.ic_video_status_play);
        // Zero likes shows the localized like label instead of a number; non-zero counts go
        // through NumberFormatter with the unit "w".
        String tvLikeCount = item.getLikeCount() == 0 ? holder.itemView.getContext().getString(R.string.like) : NumberFormatter.formatCount(item.getLikeCount(), "w");
        holder.tvLikeCount.setText(tvLikeCount);
        // Type 4 rows hide the like counter, though its text and selected state are still set.
        if (item.getType() == 4 ){
            //隐藏点赞
            holder.tvLikeCount.setVisibility(View.GONE);
        } else {
            holder.tvLikeCount.setVisibility(View.VISIBLE);
        }
        // Marks the label selected only when isLike equals 1.
        holder.tvLikeCount.setSelected(item.getIsLike() == 1);
    }


    public interface OnVideoActionListener {
        void onItemClick(int position);

        void onLikeClick(int position);

        void onShareClick(int position);
    }


    class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_layout)
        ConstraintLayout videoLayout;
        @BindView(R.id.mc_cover)
        MCImageView mcCover;
        @BindView(R.id.tv_video_title)
        TextView tvVideoTitle;
        @BindView(R.id.tv_play_count)
        TextView tvPlayCount;
        @BindView(R.id.tv_share_count)
        TextView tvShareCount;
        @BindView(R.id.tv_like_count)
        TextView tvLikeCount;
        @BindView(R.id.iv_play_status)
        ImageView ivPlayStatus;

        VideoViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields and wires the share and like clicks; this must run before
            // any field is read.
            ButterKnife.bind(this, itemView);
            // Taps outside the share and like labels land here; those labels consume their own
            // taps.
            itemView.setOnClickListener(this::onItemClicked);
        }

        @OnClick(R.id.tv_share_count)
        void onShareClick(View view){
            if (listener!= null){
                listener.onShareClick(getLayoutPosition());
            }
        }



        @OnClick(R.id.tv_like_count)
        void onLikeClick(View view){
            if (listener!= null){
                listener.onLikeClick(getLayoutPosition());
            }
        }

        private void onItemClicked(View view){
            if (listener!= null){
                listener.onItemClick(getLayoutPosition());
            }
        }
    }
}
