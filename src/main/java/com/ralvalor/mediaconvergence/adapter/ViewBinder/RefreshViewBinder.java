/*
 * Shows a list_item_refresh row for an item of any type. Binding sets nothing, since the row shows
 * no item data. A tap anywhere on the row reports its layout position to the ItemClickListener, if
 * one was given.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

public final class RefreshViewBinder extends ItemViewBinder<Object, RefreshViewBinder.RefreshViewHolder> {

    public RefreshViewBinder(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    ItemClickListener itemListener;

    @NonNull
    @Override
    public final RefreshViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RefreshViewHolder(inflater.inflate(R.layout.list_item_refresh, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RefreshViewHolder holder, @NonNull Object item) {

    }


    final class RefreshViewHolder extends RecyclerView.ViewHolder {
        public RefreshViewHolder(View itemView) {
            super(itemView);
            // Set once when the holder is created, because the row needs no per-item state.
            itemView.setOnClickListener(this::onItemClicked);
        }


        private void onItemClicked(View view) {
            if (itemListener != null) {
                // getLayoutPosition gives the position as currently drawn, which can differ from
                // the adapter position while updates are pending.
                itemListener.onItemClick(getLayoutPosition());
            }
        }
    }
}
