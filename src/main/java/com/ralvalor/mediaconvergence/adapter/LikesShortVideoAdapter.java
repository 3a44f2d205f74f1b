/*
 * Feeds a horizontal strip of short-video covers. setItems appends a trailing placeholder entry,
 * and both bindItem and getItemViewType tell that entry apart by id -1. The placeholder is drawn
 * as a "more" label rather than a cover, and NewsCompositeAdapter reacts to its click by opening
 * the full list.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import java.util.List;

public final class LikesShortVideoAdapter extends BaseRecyclerAdapter {
    public LikesShortVideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected final BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int itemViewType) {
        // Every view type, including the placeholder's 1001, uses the same layout; bindItem
        // changes visibility instead.
        return new ShortVideoViewHolder(inflateLayout(R.layout.list_item_likes_short_video, viewGroup));
    }

    /**
     * Changes the caller's list in place. Example: beans with ids 5, 7 and 9 become four items
     * with the new bean last, while an empty list stays empty with no placeholder.
     */
    @Override
    public final void setItems(List items) {
        // A trailing placeholder item (id -1) shows the "more" entry
        NewsBean bean = items.isEmpty() ? null : (NewsBean) items.get(items.size() - 1);
        if (bean != null && bean.getId() != -1) {
            items.add(new NewsBean());
        }
        super.setItems(items);
    }

    @Override
    protected final void bindItem(BaseViewHolder holder, Object item) {
        ShortVideoViewHolder viewHolder = ((ShortVideoViewHolder) holder);
        NewsBean newsBean = (NewsBean) item;
        viewHolder.videoCover.setImageURI(newsBean.getCoverUrl());
        viewHolder.tvVideoTitle.setText(newsBean.getTitle());
        // The placeholder shows only the "more" label; INVISIBLE keeps the cover's space so the
        // row keeps its size, while the bottom bar is removed.
        if (newsBean.getId() == -1) {
            viewHolder.ivMore.setVisibility(View.VISIBLE);
            viewHolder.videoCover.setVisibility(View.INVISIBLE);
            viewHolder.flBottom.setVisibility(View.GONE);
        } else {
            viewHolder.ivMore.setVisibility(View.GONE);
            viewHolder.videoCover.setVisibility(View.VISIBLE);
            viewHolder.flBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        int count = this.getDataCount();
        // With no data the position cannot be cast to a NewsBean, so the base type is used.
        if (count == 0) {
            return super.getItemViewType(position);
        }
        NewsBean bean = (NewsBean) this.getItem(position);
        // The placeholder gets its own view type, 1001, so recycled holders are not mixed with
        // normal cover rows.
        return bean.getId() == -1 ? 1001 : super.getItemViewType(position);
    }

    class ShortVideoViewHolder extends BaseViewHolder {
        @BindView(R.id.video_cover)
        MCImageView videoCover;
        @BindView(R.id.tv_video_title)
        TextView tvVideoTitle;
        @BindView(R.id.iv_more)
        TextView ivMore;
        @BindView(R.id.fl_bottom)
        FrameLayout flBottom;

        ShortVideoViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
