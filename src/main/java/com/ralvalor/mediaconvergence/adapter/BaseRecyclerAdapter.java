/*
 * Wraps a list of data items in a RecyclerView adapter that can add a header row before them, a
 * footer row after them, and an empty-state row when the list is empty. It translates between
 * adapter positions and data indices. Subclasses create and fill item holders through
 * createItemViewHolder and bindItem, while onCreateViewHolder sends the reserved types 101 to 103
 * to single shared container views. A header, footer or empty row counts only while its container
 * holds child views and its enabled flag is set, and the empty row also needs items to be empty.
 * getItemCount, getItemViewType and onBindViewHolder must agree on this layout, so a change to one
 * of these rules has to be made in all three.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ralvalor.mediaconvergence.R;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the data type held in items and VH the holder type subclasses create; the superclass is the
 * raw RecyclerView.Adapter, so the methods below cast holders to BaseViewHolder and VH themselves.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter {
    public List<T> items;
    public Context context;
    public OnItemClickListener itemClickListener;
    View emptyView;
    /**
     * Off by default; while false the empty row is neither counted nor typed, even when the
     * container holds the empty view.
     */
    boolean emptyEnabled = false;
    protected String logTag = getClass().getSimpleName();
    /**
     * Created on the first refreshEmptyView call; until then the empty row cannot appear, because
     * isEmptyViewShown needs it non-null.
     */
    private FrameLayout emptyContainer;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Shared by every item row; the index comes from the tag written in onBindViewHolder, so it is
     * the data index as of the row's last bind.
     */
    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int position = (int) view.getTag(R.id.tag_position);
            itemClickListener.onItemClick(BaseRecyclerAdapter.this, view, position);
        }
    };

    private View.OnLongClickListener itemLongClickHandler = new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {
            int position = (int) view.getTag(R.id.tag_position);
            return true;
        }
    };

    /**
     * Shifts the adapter position down by one while the header row is shown, so item rows read
     * items with a data index; e.g. with a header, adapter position 3 binds items.get(2) and tags
     * the view with 2. Header, empty and footer rows return before any item is read.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        if (hasHeader() && headerEnabled) {
            position--;
        }
        switch (baseViewHolder.getItemViewType()) {
            case 101:
            case 102:
            case 103:
                return;
        }
        bindItem((VH) baseViewHolder, items.get(position));
        baseViewHolder.itemView.setTag(R.id.tag_position, position);
        if (itemClickListener != null) {
            baseViewHolder.itemView.setOnClickListener(itemClickHandler);
        }
        if (itemLongClickListener != null) {
            baseViewHolder.itemView.setOnLongClickListener(itemLongClickHandler);
        }
    }

    /**
     * Payload binds go to bindItemWithPayloads without the header shift, so it receives the
     * adapter position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        bindItemWithPayloads((VH) (BaseViewHolder) viewHolder, position, payloads);
    }

    /**
     * In a StaggeredGridLayoutManager the header, empty and footer rows are made full span, so
     * they stretch across every column instead of taking one cell.
     */
    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        super.onViewAttachedToWindow((VH) viewHolder);
        switch (baseViewHolder.getItemViewType()) {
            case 101:
            case 102:
            case 103:
                if (baseViewHolder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) baseViewHolder.itemView.getLayoutParams()).setFullSpan(true);
                }
        }
    }

    /**
     * Fills an item row; called only for rows that are not header, empty or footer, with the item
     * at the header-adjusted index.
     */
    protected abstract void bindItem(VH holder, T item);

    /**
     * The header and footer containers exist from the start but count as shown only once they hold
     * child views; both are vertical and as wide as the list.
     */
    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        headerLayout = new LinearLayout(this.context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerLayout = new LinearLayout(this.context);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static BaseViewHolder wrapInHolder(View view) {
        return new BaseViewHolder(view);
    }

    protected final View inflateLayout(int viewResId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewResId, parent, false);
    }

    /**
     * By default this passes to RecyclerView's payload bind, which falls back to the full
     * onBindViewHolder; subclasses override it to apply payloads in place.
     */
    public void bindItemWithPayloads(VH viewHolder, int position, List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    /**
     * Adds one row each for a shown header, empty row and footer; e.g. three items with a header
     * and footer give 5, and no items with all three rows shown give 3.
     */
    @Override
    public final int getItemCount() {
        int count = items.size();
        if (hasHeader() && headerEnabled) {
            count++;
        }
        if (isEmptyViewShown() && emptyEnabled) {
            count++;
        }
        if (hasFooter() && footerEnabled) {
            count++;
        }
        return count;
    }

    // view types: 101 header, 102 empty view, 103 footer
    @Override
    public int getItemViewType(int position) {
        // headerPosition is 1 while the header row is shown. In empty mode types depend only on
        // position: with a header, 0 is header, 1 empty and 2 footer; without one, 0 is empty and
        // 1 footer. Otherwise, e.g. a header plus three items: position 0 becomes -1 and is the
        // header, 1 to 3 are items, and 4 becomes 3, past the list, so it is the footer.
        int headerPosition = 0;
        if (hasHeader() && headerEnabled) {
            headerPosition++;
        }
        if (isEmptyViewShown() && emptyEnabled) {
            switch (position) {
                case 0:
                    return headerPosition != 0 ? 101 : 102;
                case 1:
                    return headerPosition != 0 ? 102 : 103;
                case 2:
                    return 103;
                default:
                    return super.getItemViewType(position);
            }
        }
        position -= headerPosition;
        if (position < 0) {
            return 101;
        }
        if (items.size() > 0) {
            if (position >= items.size()) {
                return 103;
            }
        } else if (hasFooter() && footerEnabled) {
            return 103;
        }
        return super.getItemViewType(position);
    }

    /**
     * Maps a data index to an adapter position by adding one while the header holds views; e.g.
     * index 2 becomes 3.
     */
    public final int adjustForHeader(int position) {
        return hasHeader() ? position + 1 : position;
    }

    private boolean isEmptyViewShown() {
        return emptyContainer != null && emptyContainer.getChildCount() > 0 && items.size() == 0;
    }

    private boolean hasHeader() {
        return headerLayout != null && headerLayout.getChildCount() > 0;
    }

    private boolean hasFooter() {
        return footerLayout != null && footerLayout.getChildCount() > 0;
    }

    /**
     * Clears any items and places the empty view in a lazily created container that keeps the
     * view's own size. The first call on an empty list with the empty view enabled inserts the row;
     * otherwise the whole list is refreshed.
     */
    public final void refreshEmptyView() {
        if (emptyView == null) {
            return;
        }

        boolean hadItems = items.size() > 0;
        if (items.size() > 0) {
            items.clear();
        }

        boolean containerCreated = false;
        if (emptyContainer == null) {
            emptyContainer = new FrameLayout(context);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams viewParams = emptyView.getLayoutParams();
            if (viewParams != null) {
                layoutParams.width = viewParams.width;
                layoutParams.height = viewParams.height;
            }
            emptyContainer.setLayoutParams(layoutParams);
            containerCreated = true;
        }

        // A view can have only one parent, so the empty view is detached from any earlier
        // container before it is added here.
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }

        emptyContainer.removeAllViews();
        emptyContainer.addView(emptyView);
        if (containerCreated && !hadItems && emptyEnabled) {
            // The empty row follows the header row only while the header is shown.
            int position = 0 + (hasHeader() && headerEnabled ? 1 : 0);
            notifyItemInserted(position);
            return;
        }
        notifyDataSetChanged();
    }

    public final int getDataCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public final void notifyItemPayload(int position, Object payload) {
        notifyItemChanged(adjustForHeader(position), payload);
    }

    /**
     * Keeps the given list itself as items and redraws every row.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Takes a data index; an index outside the list gives null instead of throwing.
     */
    public final T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Types 101 to 103 reuse the one header, empty and footer view, each wrapped in a plain
     * holder; every other type is created by the subclass.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 101:
                return wrapInHolder(headerLayout);
            case 102:
                return wrapInHolder(emptyContainer);
            case 103:
                return wrapInHolder(footerLayout);
            default:
                return createItemViewHolder(parent, viewType);
        }
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    public interface OnItemLongClickListener {
    }

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int position);
    }
}
