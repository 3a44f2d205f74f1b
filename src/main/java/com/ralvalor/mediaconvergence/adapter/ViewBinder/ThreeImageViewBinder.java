/*
 * Renders a NewsBean as a row with a title, a grid of its first three images and a visit counter,
 * and reports row taps and close or delete taps. onCreateViewHolder inflates the row.
 * onBindViewHolder fills in the title, attaches a fresh ImageAdapter in a three-column grid and
 * routes touches on that grid to the row itself. ImageAdapter shows one image URI per cell.
 * ThreeImageViewHolder forwards taps to clickListener and closeListener, which the constructor
 * supplies along with itemType.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.BaseRecyclerAdapter;
import com.ralvalor.mediaconvergence.adapter.BaseViewHolder;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.GridSpacingDecoration;
import com.ralvalor.mediaconvergence.common.util.HashtagTextUtils;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class ThreeImageViewBinder extends ItemViewBinder<NewsBean, ThreeImageViewBinder.ThreeImageViewHolder> {

    /**
     * May be null, in which case row taps are ignored.
     */
    private OnItemClickListener clickListener;
    /**
     * Handed unchanged to closeListener with each close or delete tap.
     */
    private int itemType = 3;
    private ItemCloseListener closeListener;

    public ThreeImageViewBinder(OnItemClickListener clickListener, int itemType, ItemCloseListener closeListener) {
        this.clickListener = clickListener;
        this.itemType = itemType;
        this.closeListener = closeListener;
    }

    @Override
    public final ThreeImageViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ThreeImageViewHolder(inflater.inflate(R.layout.three_image_news_item_layout, parent, false));
    }

    /**
     * Receives the layout position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Adapter for the cells of one row's grid; its items are the image paths given to setItems.
     */
    final class ImageAdapter extends BaseRecyclerAdapter<String, ImageAdapter.ImageViewHolder> {
        @Override
        public final ImageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(inflateLayout(R.layout.news_images_gridview_item, parent));
        }

        @Override
        public final void bindItem(ImageViewHolder holder, String imagePath) {
            holder.newsImage.setImageURI(imagePath);
        }

        ImageAdapter(Context context) {
            super(context);
        }

        class ImageViewHolder extends BaseViewHolder {

            @BindView(R.id.news_image)
            MCImageView newsImage;

            ImageViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    class ThreeImageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rcv_news_images)
        RecyclerView newsImage;

        @BindView(R.id.tv_news_title)
        TextView newsTitle;

        @BindView(R.id.tv_play_count)
        TextView tvPlayCount;

        @BindView(R.id.iv_item_close)
        ImageView ivClose;

        @BindView(R.id.tv_item_delete)
        TextView tvItemDelete;

        ThreeImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this::onItemViewClick);
        }

        private void onItemViewClick(View view) {
            if (clickListener != null)
                clickListener.onItemClick(getLayoutPosition());
        }

        @OnClick({R.id.iv_item_close, R.id.tv_item_delete})
        void onDeleteOrCloseClick(View view) {
            // The NO_POSITION check skips taps on a row that has no adapter position, such as one
            // that is being removed.
            if (closeListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                closeListener.onItemCloseClick(getAdapterPosition(), view, itemType);
        }
    }

    @Override
    public final void onBindViewHolder(ThreeImageViewHolder holder, NewsBean item) {
        if (TextUtils.isEmpty(item.getSearchTitle()))
            holder.newsTitle.setText(item.getTitle());
        else
            holder.newsTitle.setText(HashtagTextUtils.toHighlightHtml(item.getSearchTitle()));


        Context context = holder.itemView.getContext();
        // A new adapter on every bind means a recycled holder starts with none of its previous
        // item's images.
        ImageAdapter imageAdapter = new ImageAdapter(context);
        holder.newsImage.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 3));
        holder.newsImage.setAdapter(imageAdapter);

        // Item decorations accumulate on a RecyclerView, so the spacing is added only the first
        // time this holder is bound.
        if (holder.newsImage.getItemDecorationCount() == 0)
            holder.newsImage.addItemDecoration(new GridSpacingDecoration(holder.itemView.getContext(), 3, 3));

        // Images show only when the list has at least three entries; with fewer, or with a null
        // list, the new adapter stays empty. With five paths, subList(0, 3) keeps the first three.
        if (item.getImageList() != null && item.getImageList().size() >= 3) {
            List<String> imagePathList = item.getImageList().subList(0, 3);
            imageAdapter.setItems(imagePathList);
        }
        // Disabling nested scrolling keeps the grid from taking part in the outer list's
        // scrolling.
        holder.newsImage.setNestedScrollingEnabled(false);
        // the image grid takes all touches and turns a tap into a click on the whole item
        holder.newsImage.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true claims every gesture for this listener, so the image cells
                // themselves never receive touches.
                return true;
            }

            @Override
            public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only the finger-up event fires the click, so a gesture on the grid counts as one
                // row click when the finger lifts. That click reaches clickListener through
                // onItemViewClick.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    holder.itemView.performClick();
                }
            }
        });

        holder.tvPlayCount.setText(String.format(Locale.getDefault(), "%d阅读", item.getVisitCount()));
    }

    @Override
    public final void onBindViewHolder(ThreeImageViewHolder holder, NewsBean item, List payloads) {
        // Payload updates get no partial handling here and go to ItemViewBinder's default.
        super.onBindViewHolder(holder, item, payloads);
    }
}
