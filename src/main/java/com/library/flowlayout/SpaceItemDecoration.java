/*
 * Gives every item the same fixed inset on all four sides. Adjacent items therefore end up
 * separated by twice the spacing.
 */
package com.library.flowlayout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The value is in pixels, because item offsets are pixel values.
     */
    private int spacing = 10;

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int spacing = this.spacing;

        outRect.top = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

    }
}
