/*
 * Binds one short-video news card: author avatar and name, creation time, title, cover, and play,
 * comment and like counts, plus a close icon or a delete text chosen by the viewType given at
 * construction. Clicks on the row, like, share and close or delete are turned into adapter
 * positions and handed to an ItemActionListener. A bind with payloads refreshes only the like
 * text, like selection and follow selection; without payloads the full bind runs.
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
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.util.HashtagTextUtils;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 短视频的UI绑定
 *
 */
public class ShortVideoViewBinder extends ItemViewBinder {
    /**
     * May be null; every handler checks it first.
     */
    private ItemActionListener listener;
    /**
     * 视图类型
     * 1：显示关闭按钮
     * 2：显示删除按钮
     */
    private int viewType;

    /**
     * 是否显示关注标识
     */
    private boolean showFollowStatus = false;

    /**
     * viewType 1 shows the close icon, 2 the delete text, and any other value hides both.
     */
    public ShortVideoViewBinder(int viewType, ItemActionListener listener) {
        this.listener = listener;
        this.viewType = viewType;
    }

    public interface ItemActionListener {
        void onItemClick(int position);

        void onShareClick4(int position);

        void onLikeClick4(int position);

        /**
         * Receives the binder's viewType so one callback serves both the close icon and the delete
         * text.
         */
        void onItemClose(int position, int viewType);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ShortVideoViewHolder(inflater.inflate(R.layout.list_item_short_video_new, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        final ShortVideoViewHolder viewHolder = (ShortVideoViewHolder) holder;

        final NewsBean newBean = (NewsBean) item;

        viewHolder.ivClose.setVisibility(viewType==1?View.VISIBLE:View.GONE);
        // showFollowStatus starts false and nothing in this class changes it, so the follow icon
        // is hidden on every full bind.
        viewHolder.ivFollowStatus.setVisibility(showFollowStatus?View.VISIBLE:View.GONE);
        viewHolder.tvItemDelete.setVisibility(viewType==2?View.VISIBLE:View.GONE);
        viewHolder.upAvatar.setImageURI(newBean.getUserAvatar());
        viewHolder.upName.setText(newBean.getUserName());
        viewHolder.tvCreateTime.setText(newBean.getCreatedTime());
        // A non-empty search title wins and is shown with highlighting; an empty or null one falls
        // back to the plain title.
        if (TextUtils.isEmpty(newBean.getSearchTitle())) {
            viewHolder.tvVideoTitle.setText(newBean.getTitle());
        } else {
            viewHolder.tvVideoTitle.setText(HashtagTextUtils.toHighlightHtml(newBean.getSearchTitle()));
        }

        // A count of 0 or below shows the like string instead of the number, so 0 likes reads as
        // the label and 7 likes as "7".
        if (newBean.getLikeCount() > 0) {
            viewHolder.tvLikeCount.setText(String.valueOf(newBean.getLikeCount()));
        } else {
            viewHolder.tvLikeCount.setText(R.string.like);
        }

        // Only an isLike of exactly 1 selects the like view; any other value leaves it unselected.
        viewHolder.tvLikeCount.setSelected(newBean.getIsLike() == 1);
        viewHolder.tvPlayCount.setText(String.valueOf(newBean.getPlayCount()));
        viewHolder.videoCover.setImageURI(newBean.getCoverUrl());

        viewHolder.tvCommentCount.setText(String.valueOf(newBean.getCommentCount()));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, List payloads) {
        final ShortVideoViewHolder viewHolder = (ShortVideoViewHolder) holder;
        NewsBean newsBean = (NewsBean) item;
        // Any non-empty payload list, whatever it contains, takes this partial path.
        if (payloads.size() > 0) {

            if (newsBean.getLikeCount() > 0) {
                viewHolder.tvLikeCount.setText(String.valueOf(newsBean.getLikeCount()));
            } else {
                viewHolder.tvLikeCount.setText(R.string.like);
            }
            viewHolder.tvLikeCount.setSelected(newsBean.getIsLike() == 1);
            // Follow selection is set only here, not in the full bind.
            viewHolder.ivFollowStatus.setSelected(newsBean.getIsFollow() == 1);
        } else {
            // With no payloads, the multitype base method falls through to the two-argument
            // onBindViewHolder for a full bind.
            super.onBindViewHolder(viewHolder, newsBean, payloads);
        }
    }

    class ShortVideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.up_avatar)
        MCImageView upAvatar;
        @BindView(R.id.tv_up_name)
        TextView upName;
        @BindView(R.id.tv_create_time)
        TextView tvCreateTime;
        @BindView(R.id.iv_follow_status)
        ImageView ivFollowStatus;
        @BindView(R.id.iv_item_close)
        ImageView ivClose;
        @BindView(R.id.tv_item_delete)
        TextView tvItemDelete;

        @BindView(R.id.tv_video_title)
        TextView tvVideoTitle;
        @BindView(R.id.tv_like_count)
        TextView tvLikeCount;
        @BindView(R.id.video_cover)
        MCImageView videoCover;
        @BindView(R.id.tv_play_count)
        TextView tvPlayCount;
        @BindView(R.id.tv_comment_count)
        TextView tvCommentCount;

        ShortVideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row reports onItemClick; child views with their own listeners handle their
            // own taps.
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // A holder with no current adapter position, for example after removal, drops the
            // click rather than reporting -1.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(getAdapterPosition());
            }
        }

        @OnClick
        public void onLikeClick(View view) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onLikeClick4(getAdapterPosition());
            }
        }

        @OnClick
        public void onShareClick(View view) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onShareClick4(getAdapterPosition());
            }
        }

        @OnClick
        public void onItemCloseClick(View view) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClose(getAdapterPosition(),viewType);
            }
        }

        @OnClick
        public void onFollowClick(View view) {
            if (listener != null) {
                getAdapterPosition();
            }
        }
    }
}
