/*
 * Shows a list of strings as tags, one per row, with list handling left to BaseRecyclerAdapter.
 * The root view of list_item_tag is used as a TextView and gets the string as its text.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalor.mediaconvergence.R;

public final class TagAdapter extends BaseRecyclerAdapter {

    public TagAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(inflateLayout(R.layout.list_item_tag, parent));
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Object data) {
        final TagViewHolder tagViewHolder = (TagViewHolder) holder;
        // Each data item must be a String; any other type fails this cast.
        final String tag = (String)data;
        ((TextView)tagViewHolder.itemView).setText(tag);
    }

    final class TagViewHolder extends BaseViewHolder {

        TagViewHolder(View itemView) {
            super(itemView);
        }


    }
}
