/*
 * Sets pixel offsets for each child of a grid-shaped RecyclerView so that items are separated by a
 * fixed gap. Along the scroll axis, every row or column after the first gets `spacing` on its
 * leading side. Across the scroll axis, each cell takes an equal share of `(spanCount - 1) *
 * spacing`, split between its two sides by its index in the row. The orientation is read from the
 * layout manager on every call.
 */
package com.ralvalor.mediaconvergence.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Description:GridLayoutManager装饰类
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  //子view的间距
  private int spacing;
  /**
   * Built from 0 dp, so it is 0 with this constructor, and the `edgeSpacing > 0` branches below
   * are not taken.
   */
  private int edgeSpacing;
  private int spanCount;
  /**
   * Set to false in the constructor, so the first item is not skipped.
   */
  private boolean includeEdge;

  /**
   * description 构造
   *
   * @param context 上下文
   * @param spacing 子view的间距
   * @param spanCount 一行或一列的个数
   */
  public GridSpacingDecoration(Context context, int spacing, int spanCount) {
    // The caller passes dp; the value is converted once to whole pixels for the current display.
    this.spacing = (int) TypedValue.
        applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing,
            context.getResources().getDisplayMetrics());
    this.edgeSpacing = (int) TypedValue.
        applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
            context.getResources().getDisplayMetrics());
    this.spanCount = spanCount;
    this.includeEdge = false;
  }

  /**
   * description 根据direction计算坐标
   *
   * @param outRect 表示RecyclerView的item的上下左右的偏移量
   * @param view 对应Item
   * @param parent RecyclerView
   */
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
    //当前child的位置
    int position = param.getViewAdapterPosition();
    // When set, item 0 gets no offset and the rest are counted as if item 0 were absent.
    if (includeEdge) {
      //跳过第一个item
      if (position == 0) {
        return;
      }
      position -= 1;
    }

    //GridLayoutManager和StaggeredGridLayoutManager的方向
    int orientation = RecyclerView.HORIZONTAL;
    // If the manager is neither grid type, the horizontal default is kept.
    if (parent.getLayoutManager() instanceof GridLayoutManager) {
      orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
    } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
      orientation = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getOrientation();
    }

    //列或行的数量
    int spanCount = this.spanCount;
    //每个item分到的总间距
    int itemWidth = (spanCount - 1) * spacing + 2 * edgeSpacing;
    // Per-cell share of the gaps. For example, spanCount 3 and spacing 10 px give (2 * 10 + 0) / 3
    // = 6.
    itemWidth = itemWidth / spanCount;

    //x表示它在行或列中的位置
    int x = position % spanCount;

    //竖向布局，计算top、left、right
    if (orientation == RecyclerView.VERTICAL) {
      //第一行的top为0
      if (position < spanCount) {
        // Positions 0 to spanCount - 1 form the first row and get no gap above them.
        outRect.top = 0;
      } else {
        outRect.top = spacing;
      }
      outRect.bottom = 0;

      if (edgeSpacing > 0) {
        outRect.left = (itemWidth - edgeSpacing - edgeSpacing) * x / (spanCount - 1) + edgeSpacing;
      } else {
        // With itemWidth 6 and spanCount 3: x = 0 gives left 0 and right 6; x = 1 gives left 3 and
        // right 3; x = 2 gives left 6 and right 0. Adjacent cells then sit 9 px apart, and the
        // outer sides stay flush.
        outRect.left = x * itemWidth / (spanCount - 1);
      }
      outRect.right = itemWidth - outRect.left;
    } else {
      if (position < spanCount) {
        outRect.left = 0;
      } else {
        outRect.left = spacing;
      }
      outRect.right = 0;

      if (edgeSpacing > 0) {
        // This is the horizontal counterpart of the left/right split: cells in one column get top
        // and bottom shares by their index x.
        outRect.top = (itemWidth - edgeSpacing - edgeSpacing) * x / (spanCount - 1) + edgeSpacing;
      } else {
        outRect.top = x * itemWidth / (spanCount - 1);
      }
      outRect.bottom = itemWidth - outRect.top;
    }
  }
}
