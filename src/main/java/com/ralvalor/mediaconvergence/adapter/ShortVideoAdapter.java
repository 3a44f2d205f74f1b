/*
 * Binds short-video results into cover cards that keep each video's aspect ratio, show the title
 * (highlighted when there is a search title) and a play count. The one-argument constructor leaves
 * the close icon hidden, while the constructor with an ItemCloseListener shows it and reports taps
 * on it with the row's position. Items are cast to NewsBean, so the list must hold only NewsBean.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.ItemCloseListener;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.util.HashtagTextUtils;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

public final class ShortVideoAdapter extends BaseRecyclerAdapter {
    public ShortVideoAdapter(Context context) {
        super(context);
    }

    /**
     * Set only by the constructor that takes a listener, and read on each bind to show or hide the
     * close icon.
     */
    boolean closeEnabled = false;
    private ItemCloseListener closeListener;

    public ShortVideoAdapter(Context context, ItemCloseListener listener) {
        super(context);
        closeEnabled = true;
        closeListener = listener;
    }

    @Override
    protected final BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int itemViewType) {
        return new ShortVideoViewHolder(inflateLayout(R.layout.list_item_short_video, viewGroup));
    }

    @Override
    protected final void bindItem(BaseViewHolder holder, Object item) {
        ShortVideoViewHolder viewHolder = ((ShortVideoViewHolder) holder);
        NewsBean newsBean = (NewsBean) item;
        viewHolder.videoCover.setImageURI(newsBean.getCoverUrl());
        // Cover keeps the video's aspect ratio, portrait 9:16 when unknown
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) viewHolder.videoCover.getLayoutParams();
        // Example: width 720 and height 1280 give ratio "720:1280"; a zero or negative side falls
        // back to "9:16".
        if (newsBean.getWidth() > 0 && newsBean.getHeight() > 0) {
            param.dimensionRatio = newsBean.getWidth() + ":" + newsBean.getHeight();
        } else {
            param.dimensionRatio = "9:16";
        }
        viewHolder.videoCover.setLayoutParams(param);
        // A non-empty search title is shown through HashtagTextUtils instead of the plain title.
        if (TextUtils.isEmpty(newsBean.getSearchTitle())) {
            viewHolder.tvVideoTitle.setText(newsBean.getTitle());
        } else {
            viewHolder.tvVideoTitle.setText(HashtagTextUtils.toHighlightHtml(newsBean.getSearchTitle()));
        }
        viewHolder.tvPlayCount.setText(String.valueOf(newsBean.getPlayCount()));
        // A play count of 0 hides the counter instead of showing "0".
        viewHolder.tvPlayCount.setVisibility(newsBean.getPlayCount() != 0 ? View.VISIBLE : View.GONE);
        viewHolder.ivClose.setVisibility(closeEnabled ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind and replaces the one a recycled holder had.
        viewHolder.ivClose.setOnClickListener(v -> {
            onCloseClick(viewHolder, v);
        });
    }

    private void onCloseClick(ShortVideoViewHolder holder, View v) {
        if (closeListener != null) {
            // The layout position is read at tap time, so it stays right after items above have
            // been removed.
            closeListener.onItemCloseClick(holder.getLayoutPosition(), v, 1);
        }
    }

    class ShortVideoViewHolder extends BaseViewHolder {
        @BindView(R.id.video_cover)
        MCImageView videoCover;
        @BindView(R.id.tv_video_title)
        TextView tvVideoTitle;
        @BindView(R.id.tv_play_count)
        TextView tvPlayCount;
        @BindView(R.id.iv_no_interested)
        ImageView ivClose;

        ShortVideoViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
