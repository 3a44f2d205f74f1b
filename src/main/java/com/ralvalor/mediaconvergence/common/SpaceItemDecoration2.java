/*
 * Gives each RecyclerView item a fixed 2 dp gap: half of it on the left and right, and the full
 * gap above every item past the first two. Bottom is always 0.
 */
package com.ralvalor.mediaconvergence.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: recyclerView item装饰类
 */
public final class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

  private int spacing;
  private int edgeOffset;
  private boolean includeEdge;
  private int spanCount;

  public SpaceItemDecoration2(Context context) {
    // Fixed at 2 dp converted to whole pixels; for example, at density 3.0 it is 6 px.
    this.spacing = (int) TypedValue.
        applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
            context.getResources().getDisplayMetrics());
    this.edgeOffset = (int) TypedValue.
        applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
            context.getResources().getDisplayMetrics());
    // Fixed at two, so the first two adapter positions count as the top row.
    this.spanCount = 2;
    this.includeEdge = false;
  }

  /**
   * description 设置每个条目偏移量
   * 左右各为spacing/2，第一行以外的top为spacing
   *
   * @param outRect 偏移量
   * @param view recyclerView条目
   * @param parent recyclerView
   */
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    //当前child的位置
    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
    // Positions 0 and 1 get top 0, and position 2 and beyond get `spacing` above them.
    if (position < spanCount) {
      outRect.top = 0;
    } else {
      outRect.top = spacing;
    }
    outRect.bottom = 0;
    // Each side takes half the gap, so neighbouring items are `spacing` apart and the outer edges
    // get half; with 6 px, that is 3 px per side, rounded down for odd values.
    outRect.left = spacing / 2;
    outRect.right = spacing / 2;
  }
}
