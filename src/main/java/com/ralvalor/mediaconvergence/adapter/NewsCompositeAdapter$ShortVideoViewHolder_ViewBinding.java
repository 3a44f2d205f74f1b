package com.ralvalor.mediaconvergence.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

/**
 * Binds the header text, the "all" link and the inner list of the short-video strip row. Each view
 * is required.
 */
public class NewsCompositeAdapter$ShortVideoViewHolder_ViewBinding implements Unbinder {
    private NewsCompositeAdapter.ShortVideoViewHolder target;

    public NewsCompositeAdapter$ShortVideoViewHolder_ViewBinding(NewsCompositeAdapter.ShortVideoViewHolder target, View source) {
        this.target = target;

        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NewsCompositeAdapter.ShortVideoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first makes a second unbind() throw.
        this.target = null;

        target.tvTip = null;
        target.tvAll = null;
        target.recyclerView = null;
    }
}
