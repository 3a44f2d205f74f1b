/*
 * Binds a video row with a title, a cover and a play button, and uses string payloads to hand the
 * row's container to inline playback or take the shared player back out. A full bind shows the
 * highlighted search title; payload binds run each listed action in turn, and "refresh" or an
 * empty payload list goes through bindTitleAndCover, which falls back to the plain title when the
 * search title is empty. Attaching the player itself is left to whoever receives the
 * PlayerContainerEvent on the EventBus.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.BaseViewHolder;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.util.HashtagTextUtils;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;
import com.ralvalor.mediaconvergence.common.widget.MCPlayerView;
import com.ralvalor.mediaconvergence.event.PlayerContainerEvent;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 喜欢页面的短视频布局
 */

public final class SimpleVideoViewBinder extends ItemViewBinder {

    /**
     * Nothing shown ever sets this, so it stays false and the highlighted search title is used
     * whenever present.
     */
    private boolean searchMode;



    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        NewsBean newsBean = (NewsBean) item;
        // This path takes the search title while searchMode is false even when it is empty, unlike
        // bindTitleAndCover.
        if (!searchMode) {
            viewHolder.tvVideoTitle.setText(HashtagTextUtils.toHighlightHtml(newsBean.getSearchTitle()));
        } else {
            viewHolder.tvVideoTitle.setText(newsBean.getTitle());
        }
        viewHolder.videoCover.setImageURI(newsBean.getCoverUrl());
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, List payloads) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        NewsBean newsBean = (NewsBean) item;
        if (payloads.size() > 0) {
            // Payloads are treated as strings; each one runs its case in list order, unknown
            // strings are skipped, and a non-String payload throws ClassCastException.
            for (String payload : (List<String>) (Object) payloads) {
                switch (payload) {
                    case "addVideoView":
                        viewHolder.ivPlayBtn.setVisibility(View.GONE);
                        PlayerContainerEvent event = new PlayerContainerEvent();
                        // getLayoutPosition gives the position as currently laid out, which is
                        // what the event carries.
                        event.position = viewHolder.getLayoutPosition();
                        event.container = viewHolder.videoLayout;
                        EventBus.getDefault().post(event);
                        break;
                    // The player is one shared instance that may sit in another row; it is
                    // detached from whatever parent holds it and stopped, and left alone if it has
                    // no parent.
                    case "removeVideoView":
                        viewHolder.ivPlayBtn.setVisibility(View.VISIBLE);
                        //防止View还被Player持有没有释放
                        if (MCPlayerView.getInstance().getParent() != null) {
                            ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
                            MCPlayerView.getInstance().stop();
                        }
                        break;
                    case "restoreVideoView":
                        // restoreVideoView only shows the play button again, without detaching or
                        // stopping the player.
                        viewHolder.ivPlayBtn.setVisibility(View.VISIBLE);
                        break;
                    case "refresh":
                        bindTitleAndCover(viewHolder, newsBean);
                        break;
                }
            }
        } else {
            // Without payloads the title and cover are bound here directly rather than through the
            // base method.
            bindTitleAndCover(viewHolder, newsBean);
        }
    }

    /**
     * 绑定封面和标题
     */
    private void bindTitleAndCover(VideoViewHolder viewHolder, NewsBean newsBean) {
        // With searchMode false, the highlighted search title is shown when present, else the
        // plain title. The flag runs the opposite way from the "is search" test used in the other
        // binders.
        if (!searchMode && !TextUtils.isEmpty(newsBean.getSearchTitle())) {
            viewHolder.tvVideoTitle.setText(HashtagTextUtils.toHighlightHtml(newsBean.getSearchTitle()));
        } else {
            viewHolder.tvVideoTitle.setText(newsBean.getTitle());
        }
        viewHolder.videoCover.setImageURI(newsBean.getCoverUrl());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new VideoViewHolder(inflater.inflate(R.layout.list_item_like_news_video, parent, false));
    }

    class VideoViewHolder extends BaseViewHolder {
        @BindView(R.id.video_layout)
        ConstraintLayout videoLayout;
        @BindView(R.id.tv_video_title)
        TextView tvVideoTitle;
        @BindView(R.id.video_cover)
        MCImageView videoCover;
        @BindView(R.id.iv_play_btn)
        ImageView ivPlayBtn;

        VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A no-op listener makes the play button clickable, so taps on it are consumed there
            // instead of reaching the row.
            ivPlayBtn.setOnClickListener(this::onPlayClick);
        }

        private void onPlayClick(View v) {
            //点击不做处理
        }

    }
}
