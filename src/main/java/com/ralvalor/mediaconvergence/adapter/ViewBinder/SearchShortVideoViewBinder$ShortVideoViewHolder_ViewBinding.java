/*
 * Fills a short-video search row holder with its tip text, its view-all text and its nested list,
 * each looked up by id in the inflated row; a missing or mistyped view makes construction fail.
 * unbind nulls those three fields and drops the holder, so the holder no longer keeps the views.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class SearchShortVideoViewBinder$ShortVideoViewHolder_ViewBinding implements Unbinder {
    private SearchShortVideoViewBinder.ShortVideoViewHolder target;

    public SearchShortVideoViewBinder$ShortVideoViewHolder_ViewBinding(SearchShortVideoViewBinder.ShortVideoViewHolder target, View source) {
        this.target = target;

        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchShortVideoViewBinder.ShortVideoViewHolder target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTip = null;
        target.tvAll = null;
        target.recyclerView = null;
    }
}
