/*
 * Lists mixed video results. Each MutiItem's type picks the row: type 21 carries a list of
 * NewsBean shown as a horizontal LikesShortVideoAdapter strip, and every other type carries one
 * NewsBean shown as a title and cover. String payloads sent through partial updates run the inline
 * player: "addVideoView" posts the row's container as a PlayerContainerEvent on EventBus, and the
 * remove payloads detach and stop the shared MCPlayerView instance. Taps on strip items or "all"
 * start PlayVideoActivity or ShortVideoActivity, and searchMode and keyword pick the extras sent
 * with them.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.PlayVideoActivity;
import com.ralvalor.mediaconvergence.activity.ShortVideoActivity;
import com.ralvalor.mediaconvergence.bean.MutiItem;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.SpaceItemDecoration;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;
import com.ralvalor.mediaconvergence.common.widget.MCPlayerView;
import com.ralvalor.mediaconvergence.event.PlayerContainerEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public final class NewsCompositeAdapter extends BaseRecyclerAdapter {
    /**
     * Last nested list that was given a layout manager and spacing decoration, so rebinding the
     * same holder does not add another decoration and widen the gaps.
     */
    private RecyclerView lastRecyclerView;

    protected NewsCompositeAdapter() {
        super(null);
    }

    @Override
    public final void bindItemWithPayloads(BaseViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind, handled by the base class.
        if (payloads.size() > 0) {
            // Only video rows react to payloads; other rows given a payload are left as they are.
            if (!(holder instanceof VideoViewHolder)) {
                return;
            }
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            Iterator iterator = payloads.iterator();
            while (iterator.hasNext()) {
                Object payload = iterator.next();
                // Each payload is cast to String, so a non-String payload throws; unknown strings
                // are skipped.
                switch ((String) payload) {
                    case "refresh":
                        bindMutiItem(viewHolder, (MutiItem) getItem(position));
                        break;
                    case "addVideoView":
                        viewHolder.ivPlayBtn.setVisibility(View.GONE);
                        PlayerContainerEvent event = new PlayerContainerEvent();
                        // The adapter position at post time goes with the container, so
                        // subscribers know which row now hosts the player.
                        event.position = viewHolder.getAdapterPosition();
                        event.container = viewHolder.videoLayout;
                        EventBus.getDefault().post(event);
                        break;
                    case "removeVideoView":
                        viewHolder.ivPlayBtn.setVisibility(View.VISIBLE);
                        viewHolder.ivPlayBtn.setImageResource(R.drawable.ic_video_status_play);
                        // The player is detached from whatever parent holds it, which may be a
                        // different row, and stopped only when it was attached.
                        if (MCPlayerView.getInstance().getParent() != null) {
                            ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
                            MCPlayerView.getInstance().stop();
                        }
                        break;
                    case "removeVideoViewComplete":
                        viewHolder.ivPlayBtn.setVisibility(View.VISIBLE);
                        // Same as "removeVideoView" but shows the reset icon, marking playback
                        // that ran to the end.
                        viewHolder.ivPlayBtn.setImageResource(R.drawable.ic_video_status_reset);
                        if (MCPlayerView.getInstance().getParent() != null) {
                            ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
                            MCPlayerView.getInstance().stop();
                        }
                        break;

                    case "restoreVideoView":
                        viewHolder.ivPlayBtn.setVisibility(View.VISIBLE);
                        viewHolder.ivPlayBtn.setImageResource(R.drawable.ic_video_status_play);
                        break;
                }
            }
        } else {
            super.bindItemWithPayloads(holder, position, payloads);
        }
    }

    @Override
    protected final void bindItem(BaseViewHolder holder, Object o) {
        bindMutiItem(holder, (MutiItem) o);
    }

    @Override
    protected final BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Type 21 is the short-video strip; any other type falls through to the single video
        // layout.
        if (viewType == 21) {
            return new ShortVideoViewHolder(inflateLayout(R.layout.list_item_likes_news_short_video, parent));
        }
        return new VideoViewHolder(inflateLayout(R.layout.list_item_like_news_video, parent));
    }

    private boolean searchMode;
    private String keyword;

    private void bindMutiItem(BaseViewHolder holder, MutiItem item) {
        if (item.getType() == 21) {
            ShortVideoViewHolder viewHolder = (ShortVideoViewHolder) holder;
            List<NewsBean> data = (List<NewsBean>) item.getData();
            // A fresh nested adapter is made on each bind, so strip state is not carried over to
            // recycled rows.
            LikesShortVideoAdapter adapter = new LikesShortVideoAdapter(context);
            adapter.setItems(data);
            // Example: keyword "news" gives "news-小视频" and the span below colours only the first 4
            // characters; with no keyword the tip is just "小视频".
            String tipText = String.format(Locale.getDefault(), "%s小视频", TextUtils.isEmpty(keyword) ? "" : keyword + "-");
            SpannableStringBuilder span = new SpannableStringBuilder(tipText);
            if (!TextUtils.isEmpty(keyword)) {
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 0, keyword.toCharArray().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            viewHolder.tvTip.setText(span);

            // Layout manager and decoration are set once per holder; only setAdapter runs on every
            // bind.
            if (lastRecyclerView != viewHolder.recyclerView) {
                viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                viewHolder.recyclerView.addItemDecoration(new SpaceItemDecoration(context, 3, 0));
                lastRecyclerView = viewHolder.recyclerView;
            }

            viewHolder.recyclerView.setAdapter(adapter);
            // The nested click is routed with the strip adapter captured, so the handler reads
            // items from the strip and not from this adapter.
            adapter.itemClickListener = (adapter1, view, position) -> onShortVideoItemClick(adapter, adapter1, view, position);
            adapter.notifyDataSetChanged();
        } else {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            NewsBean bean = (NewsBean) item.getData();
            if (!searchMode && !TextUtils.isEmpty(bean.getSearchTitle())) {
                // Swaps the search title's <em> marks for an orange font tag, so Html.fromHtml
                // colours the matched words.
                viewHolder.tvVideoTitle.setText(Html.fromHtml(bean.getSearchTitle().replaceAll("<em>", "<font color=\"#FC4C27\">").replaceAll("</em>", "</font>")));
            } else {
                viewHolder.tvVideoTitle.setText(bean.getTitle());
            }
            // Resets the icon because a recycled holder may still show the reset icon left by
            // "removeVideoViewComplete".
            viewHolder.ivPlayBtn.setImageResource(R.drawable.ic_video_status_play);
            viewHolder.videoCover.setImageURI(bean.getCoverUrl());
        }
    }

    private void onShortVideoItemClick(LikesShortVideoAdapter adapter, BaseRecyclerAdapter source, View view, int position) {
        NewsBean item = (NewsBean) adapter.getItem(position);
        // The placeholder opens the full short-video list instead of a single video.
        if (item.getId() == -1) {
            isEmptyViewShown();
        } else {
            Intent intent = new Intent();
            intent.setClass(context, PlayVideoActivity.class);
            // The last item is the "more" placeholder and is left out
            ArrayList<NewsBean> dataCopy = new ArrayList<>(adapter.items.subList(0, adapter.getDataCount() - 1));
            intent.putParcelableArrayListExtra("list", dataCopy);
            intent.putExtra("id", item.getId());
            // from is 1001 in search mode and 1003 otherwise, and the keyword is sent only outside
            // search mode, the same as in isEmptyViewShown.
            intent.putExtra("from", searchMode ? 1001 : 1003);
            if (!searchMode) {
                intent.putExtra("search", keyword);
            }
            intent.putExtra("page", 2);
            context.startActivity(intent);
        }
    }

    class ShortVideoViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_tip)
        TextView tvTip;
        @BindView(R.id.tv_all)
        TextView tvAll;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        ShortVideoViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // "All" opens the same full list as the strip's placeholder.
            tvAll.setOnClickListener(view -> onShowAllClick(view));
        }

        private void onShowAllClick(View v) {
            isEmptyViewShown();
        }
    }

    class VideoViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_video_title)
        TextView tvVideoTitle;
        @BindView(R.id.video_cover)
        MCImageView videoCover;
        @BindView(R.id.iv_play_btn)
        ImageView ivPlayBtn;
        @BindView(R.id.video_layout)
        ConstraintLayout videoLayout;

        VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivPlayBtn.setOnClickListener(view -> onPlayClick(view));
        }

        private void onPlayClick(View view) {

        }
    }

    /**
     * Starts ShortVideoActivity with the same from and search extras as a strip item click, apart
     * from the list and id.
     */
    final void isEmptyViewShown() {
        Intent intent = new Intent();
        intent.setClass(context, ShortVideoActivity.class);
        intent.putExtra("from", searchMode ? 1001 : 1003);
        if (!searchMode) {
            intent.putExtra("search", keyword);
        }
        context.startActivity(intent);
    }

    @Override
    public final int getItemViewType(int position) {
        int count = this.getDataCount();
        // With data present the MutiItem's own type is the view type, which is what
        // createItemViewHolder and bindMutiItem switch on.
        if (count > 0) {
            MutiItem item = (MutiItem) this.getItem(position);
            return item.getType();
        }
        return super.getItemViewType(position);
    }
}
