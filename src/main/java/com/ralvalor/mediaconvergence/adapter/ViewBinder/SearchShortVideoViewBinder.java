/*
 * Binds a row that wraps a list of short videos into a horizontal nested list. Each bind builds a
 * new LikesShortVideoAdapter from the wrapper's items, writes a caption that starts with the
 * search text in the primary color when the wrapper comes from a search, and sets up clicks.
 * Clicking an item whose id is -1, or the view-all text, opens ShortVideoActivity; any other item
 * opens PlayVideoActivity with the list, the clicked id and the source values. The layout manager
 * and spacing decoration are attached once per recycled view, while the adapter is replaced on
 * every bind.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.PlayVideoActivity;
import com.ralvalor.mediaconvergence.activity.ShortVideoActivity;
import com.ralvalor.mediaconvergence.adapter.BaseViewHolder;
import com.ralvalor.mediaconvergence.adapter.LikesShortVideoAdapter;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.ShortVideoListWrapper;
import com.ralvalor.mediaconvergence.common.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 喜欢新闻页面 短视频 布局
 */

public final class SearchShortVideoViewBinder extends ItemViewBinder {

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        ShortVideoViewHolder viewHolder = (ShortVideoViewHolder) holder;
        ShortVideoListWrapper wrapper = (ShortVideoListWrapper) item;
        List<NewsBean> shortNewVideoListBeans = wrapper.getList();
        Context context = viewHolder.itemView.getContext();
        LikesShortVideoAdapter adapter = new LikesShortVideoAdapter(context);
        adapter.setItems(shortNewVideoListBeans);

        // For search text "cat" the caption reads "cat-小视频"; otherwise it is "小视频" alone.
        String tip = String.format(Locale.getDefault(), "%s小视频", wrapper.isFromSearch() ? wrapper.getSearchContent() + "-" : "");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tip);
        if (wrapper.isFromSearch()) {
            int color = ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorPrimary);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // The span runs from 0 to the search text's length, so in "cat-小视频" only "cat" (0 to
            // 3) is colored, not the hyphen.
            spannableStringBuilder.setSpan(span, 0, wrapper.getSearchContent().toCharArray().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        viewHolder.tvTip.setText(spannableStringBuilder);

        // A decoration count of 0 marks a holder not yet set up; without this check every rebind
        // of a recycled holder would add another spacing decoration and widen the gaps.
        if (viewHolder.recyclerView.getItemDecorationCount() == 0) {
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(viewHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            viewHolder.recyclerView.addItemDecoration(new SpaceItemDecoration(viewHolder.itemView.getContext(), 3, 0));
        }
        // A new adapter replaces the previous one on each bind, so no items carry over from the
        // row this holder showed before.
        viewHolder.recyclerView.setAdapter(adapter);

        adapter.itemClickListener = (adapter1, view, position) -> {
            NewsBean newsBean = (NewsBean) adapter.getItem(position);
            //id为-1的项打开全部小视频页面
            if (newsBean.getId() == -1) {
                startShortVideoActivity(wrapper, viewHolder.itemView.getContext());
            } else {
                Intent intent = new Intent();
                intent.setClass(viewHolder.itemView.getContext(), PlayVideoActivity.class);
                //不包含最后一项
                intent.putParcelableArrayListExtra("list", new ArrayList<>(adapter.items.subList(0, adapter.getDataCount() - 1)));
                intent.putExtra("id", newsBean.getId());
                // The source value and the optional search extra match what
                // startShortVideoActivity sends, so both screens receive the same origin data.
                intent.putExtra("from", wrapper.isFromSearch() ? 1003 : 1001);
                if (wrapper.isFromSearch()) {
                    intent.putExtra("search", wrapper.getSearchContent());
                }
                intent.putExtra("page", 2);

                viewHolder.itemView.getContext().startActivity(intent);
            }
        };

        viewHolder.tvAll.setOnClickListener(v -> startShortVideoActivity(wrapper, viewHolder.itemView.getContext()));

        adapter.notifyDataSetChanged();
    }

    /**
     * Shared by the view-all text and the id -1 item; the search extra is added only for search
     * rows, so otherwise the target gets no search key.
     */
    private static void startShortVideoActivity(ShortVideoListWrapper wrapper, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ShortVideoActivity.class);
        intent.putExtra("from", wrapper.isFromSearch() ? 1003 : 1001);
        if (wrapper.isFromSearch()) {
            intent.putExtra("search", wrapper.getSearchContent());
        }
        context.startActivity(intent);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The row is inflated with attachToRoot false because the RecyclerView adds the view
        // itself.
        return new ShortVideoViewHolder(inflater.inflate(R.layout.list_item_likes_news_short_video, parent, false));
    }

    class ShortVideoViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_tip)
        TextView tvTip;
        @BindView(R.id.tv_all)
        TextView tvAll;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        ShortVideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
