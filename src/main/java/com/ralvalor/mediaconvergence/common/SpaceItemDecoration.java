package com.ralvalor.mediaconvergence.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 给LinearLayoutManager弄的装饰类
 */
public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {

  //每个item的间隔
  private int spacing;
  // RecyclerView 内部左边距和右边距以及上边距和底边距
  private int edgeSpacing;
  //是否跳过第一个item
  private boolean includeEdge;

  /**
   * description 构造(两侧无边距)
   *
   * @param context 上下文
   * @param spacing 每个item的间隔,转成dp
   */
  public SpaceItemDecoration(Context context, int spacing) {
    // Both values are dp converted to pixels and truncated to whole pixels.
    this.spacing = (int) TypedValue.
        applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing,
            context.getResources().getDisplayMetrics());
    this.edgeSpacing = (int) TypedValue.
        applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
            context.getResources().getDisplayMetrics());
    // Always false, so the first-item skip below never runs.
    this.includeEdge = false;
  }

  /**
   * description 构造(有两侧的边距)
   *
   * @param context 上下文
   * @param spacing 每个item的间隔,转成dp
   * @param edgeSpacing RecyclerView 内部左边距和右边距以及上边距和底边距,转成Dp
   */
  public SpaceItemDecoration(Context context, int spacing, int edgeSpacing) {
    this.spacing = (int) TypedValue.
        applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing,
            context.getResources().getDisplayMetrics());
    this.edgeSpacing = (int) TypedValue.
        applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeSpacing,
            context.getResources().getDisplayMetrics());
    this.includeEdge = false;
  }

  /**
   * description 设置item的偏移量
   *
   * @param outRect Rect to receive the output.
   * @param view The child view to decorate
   * @param parent RecyclerView this ItemDecoration is decorating
   */
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    //获取当前Item
    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
    // Only LinearLayoutManager and its subclasses get offsets; other managers leave outRect
    // unchanged.
    if (layoutManager instanceof LinearLayoutManager) {
      //获取初始的方向  1 或 0
      int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
      if (includeEdge) {
        //跳过第一个item
        if (position == 0) {
          return;
        }
        position -= 1;
      }
      if (orientation == LinearLayoutManager.VERTICAL) {
        // Vertical: a gap above every item but the first, edgeSpacing on both sides, and bottom
        // left unset.
        if (position == 0) {
          outRect.top = 0;
        } else {
          outRect.top = spacing;
        }
        outRect.right = outRect.left = edgeSpacing;
      } else {
        // Horizontal: a gap left of every item but the first, edgeSpacing top and bottom, and
        // right left unset.
        if (position == 0) {
          outRect.left = 0;
        } else {
          outRect.left = spacing;
        }
        outRect.bottom = outRect.top = edgeSpacing;
      }
    }
  }
}
