/*
 * Holds an item view with no extra state and serves as the base holder type for these adapters.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
