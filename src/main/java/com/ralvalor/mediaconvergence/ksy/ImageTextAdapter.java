/*
 * RecyclerView adapter that shows a list of ItemData, each an image with a title, and keeps one
 * item highlighted by click. A holder's border and activated title draw the selection, and the
 * ItemData.selected flag lets a rebind restore it. Clicks are forwarded to itemClickListener as
 * positions. When a LongPressChecker is set, a touch listener on each image starts a
 * Handler-driven repeating loop after 200ms of holding; while the checker allows it, the loop
 * keeps the item highlighted and the touch is consumed. FilterBeautyDialog uses two instances, one
 * per effect list.
 */
package com.ralvalor.mediaconvergence.ksy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;

import java.util.List;

/**
 * 带图片和标题的可选中列表适配器，支持长按
 */
public final class ImageTextAdapter extends RecyclerView.Adapter {
    OnItemClickListener itemClickListener;
    private Context context;
    private List<ItemData> items;

    /**
     * Created on the first ACTION_DOWN and shared by every item. Because it is shared, one
     * removeCallbacksAndMessages call stops every pending long-press run.
     */
    Handler longPressHandler;

    LongPressChecker longPressChecker;

    /**
     * True from the first allowed long-press run until the finger lifts. While it is set,
     * onItemTouched returns true, so the image's click handler does not fire.
     */
    boolean longPressActive;
    private ItemViewHolder selectedHolder;
    private int selectedPosition = -1;
    int pressState = 0;

    public ImageTextAdapter(Context context, List<ItemData> data) {
        this.context = context;
        this.items = data;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_text_view, viewGroup, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The highlight is taken from ItemData.selected, so items flagged by the caller show their
        // border on first bind.
        final ItemViewHolder vh = (ItemViewHolder) holder;
        if (items.get(position).selected) {
            vh.setSelectedState(true);
        } else {
            vh.setSelectedState(false);
        }
        vh.image.setImageDrawable(items.get(position).drawable);
        vh.image.setOnClickListener(v -> onItemClicked(vh, position, v));
        vh.image.setOnTouchListener((v, event) -> onItemTouched(vh, position, v, event));
        vh.titleText.setText(items.get(position).title);
    }

    private void onItemClicked(ItemViewHolder vh, int position, View v) {
        // With no listener, nothing changes, not even the highlight.
        if (itemClickListener == null) {
            return;
        }
        // Only the holder remembered from the previous click loses its highlight. selectedPosition
        // is valid whenever selectedHolder is set, because the two are assigned together below.
        if (this.selectedHolder != null) {
            this.selectedHolder.setSelectedState(false);
            items.get(this.selectedPosition).selected = false;
        }
        vh.setSelectedState(true);
        itemClickListener.onClick(position);
        items.get(position).selected = true;
        this.selectedHolder = vh;
        this.selectedPosition = position;
    }

    private boolean onItemTouched(final ItemViewHolder vh, final int position, View v, MotionEvent event) {
        // Without a checker the method returns false, so the view's normal click handling runs.
        if (longPressChecker == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (longPressHandler == null) {
                    longPressHandler = new Handler();
                }
                LongPressRunnable runnable = new LongPressRunnable(vh, v, position);
                // The first LongPressRunnable runs 200ms after the finger goes down. Lifting
                // earlier removes it and leaves a plain click.
                longPressHandler.postDelayed(runnable, 200L);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (longPressHandler != null) {
                    // Clearing all callbacks stops the repeating chain of runnables, whichever one
                    // is pending.
                    longPressHandler.removeCallbacksAndMessages(null);
                }
                if (!longPressActive) {
                    break;
                }
                vh.setSelectedState(false);
                longPressActive = false;
                if (pressState == 2) {
                    pressState = 3;
                    pressState = 0;
                }
                // Returning true after a long press consumes ACTION_UP, so the image's
                // OnClickListener does not fire and the press leaves the selection unchanged.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (longPressActive) {
                    vh.setSelectedState(true);
                }
                break;
            default:
                break;
        }
        return longPressActive;
    }

    /**
     * 清空选中项
     */
    public final void clearSelection() {
        // Resets only the border and title of the holder last selected by click. ItemData.selected
        // flags and selectedPosition stay as they were.
        if (selectedHolder != null) {
            selectedHolder.setSelectedState(false);
        }
    }

    public interface OnItemClickListener {

        void onClick(int position);
    }

    public interface LongPressChecker {

        boolean check();
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView border;
        TextView titleText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_content);
            border = (ImageView) itemView.findViewById(R.id.image_border);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
        }

        public final void setSelectedState(boolean selected) {
            if (selected) {
                titleText.setActivated(true);
                border.setVisibility(View.VISIBLE);
            } else {
                titleText.setActivated(false);
                border.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static final class ItemData {
        public Drawable drawable;
        public String title;
        public boolean selected = false;

        public ItemData(Drawable drawable, String title) {
            this.drawable = drawable;
            this.title = title;
        }
    }

    final class LongPressRunnable implements Runnable {

        private int position;
        private ItemViewHolder holder;
        private View pressedView;

        LongPressRunnable(ItemViewHolder holder, View view, int position) {
            this.pressedView = view;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public final void run() {
            if (pressState == 0) {
                pressState = 1;
            } else if (pressState == 1) {
                pressState = 2;
            }
            // If the check is refused, pressState is reset and the chain ends without posting
            // again. If it is allowed, the item is highlighted and another run is scheduled 100ms
            // later, so checks repeat every 100ms while the finger stays down.
            boolean res = longPressChecker != null ? longPressChecker.check() : true;
            if (!res) {
                pressState = 0;
                return;
            }
            longPressActive = true;
            if (longPressActive) {
                holder.setSelectedState(true);
            }
            if (longPressHandler != null) {
                LongPressRunnable runnable = new LongPressRunnable(holder, pressedView, position);
                longPressHandler.postDelayed(runnable, 100);
            }
        }
    }
}
