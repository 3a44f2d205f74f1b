package com.ralvalor.mediaconvergence.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.BaseRecyclerAdapter;
import com.ralvalor.mediaconvergence.adapter.BaseViewHolder;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

/**
 * Pages of the short-video pager, one NewsBean each. A page's view carries its NewsBean as its
 * tag; the fragment moves the shared player into fl_video_layout and fades mc_video_cover out.
 */
public final class PlayVideoAdapter extends BaseRecyclerAdapter<NewsBean, PlayVideoAdapter.VideoViewHolder> {
    /**
     * True for the viewer's own videos: the page shows the "more" button, whose menu deletes.
     */
    public boolean followList;
    /**
     * May be null; every click checks it before calling.
     */
    public ActionListener actionListener;

    public PlayVideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected VideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflateLayout(R.layout.list_item_play_video, parent));
    }

    @Override
    protected void bindItem(VideoViewHolder holder, NewsBean news) {
        // The fragment reads the page's NewsBean back from this tag.
        holder.itemView.setTag(news);
        holder.videoCover.setImageURI(news.getCoverUrl());
        holder.upAvatar.setImageURI(news.getUserAvatar());
        holder.tvUpName.setText(news.getUserName());
        holder.tvVideoTitle.setText(news.getTitle());
        // Zero counts show the word label instead.
        holder.tvLikeCount.setText(news.getLikeCount() > 0 ? String.valueOf(news.getLikeCount()) : context.getString(R.string.like));
        // Only isLike 1 counts as liked; any other value shows unselected.
        holder.tvLikeCount.setSelected(news.getIsLike() == 1);
        holder.tvCommentCount.setText(String.valueOf(news.getCommentCount()));
        holder.tvShareCount.setText(news.getShareCount() > 0 ? String.valueOf(news.getShareCount()) : context.getString(R.string.share));
        holder.ivMore.setVisibility(followList ? View.VISIBLE : View.GONE);
    }

    /**
     * Converts an item index to an adapter position, accounting for a header through
     * adjustForHeader.
     */
    public int toAdapterPosition(int position) {
        return adjustForHeader(position);
    }

    public void notifyRemoved(int position) {
        notifyItemRemoved(position);
    }

    public void notifyRangeInserted(int start, int count) {
        notifyItemRangeInserted(start, count);
    }

    /**
     * Positions are item indexes, as getItem takes them.
     */
    public interface ActionListener {
        void onLikeClick(boolean isLike, int position);

        void onShareClick(int position);

        void onPauseClick();

        void onMoreClick(int position);

        void onCommentClick(int position);
    }

    final class VideoViewHolder extends BaseViewHolder {
        MCImageView videoCover;
        MCImageView upAvatar;
        TextView tvUpName;
        TextView tvVideoTitle;
        TextView tvLikeCount;
        TextView tvCommentCount;
        TextView tvShareCount;
        TextView ivMore;

        VideoViewHolder(View itemView) {
            super(itemView);
            videoCover = itemView.findViewById(R.id.mc_video_cover);
            upAvatar = itemView.findViewById(R.id.up_avatar);
            tvUpName = itemView.findViewById(R.id.tv_up_name);
            tvVideoTitle = itemView.findViewById(R.id.tv_video_title);
            tvLikeCount = itemView.findViewById(R.id.tv_like_count);
            tvCommentCount = itemView.findViewById(R.id.tv_comment_count);
            tvShareCount = itemView.findViewById(R.id.tv_share_count);
            ivMore = itemView.findViewById(R.id.iv_more);
            // A tap on the page itself pauses; the fragment's play button resumes.
            itemView.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onPauseClick();
                }
            });
            tvLikeCount.setOnClickListener(this::onLikeClick);
            tvCommentCount.setOnClickListener(v -> {
                // A click during a removal or before layout reports NO_POSITION (-1), which is not
                // passed on.
                if (actionListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    actionListener.onCommentClick(getAdapterPosition());
                }
            });
            tvShareCount.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onShareClick(getAdapterPosition());
                }
            });
            ivMore.setOnClickListener(v -> {
                if (actionListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    actionListener.onMoreClick(getAdapterPosition());
                }
            });
        }

        /**
         * The button flips at once and asks for the new state; the listener rebinds the page with
         * the "refresh" payload to keep or undo it.
         */
        private void onLikeClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Flipped before notifying, so the listener receives the new state.
            view.setSelected(!view.isSelected());
            if (actionListener != null) {
                actionListener.onLikeClick(view.isSelected(), getAdapterPosition());
            }
        }
    }
}
