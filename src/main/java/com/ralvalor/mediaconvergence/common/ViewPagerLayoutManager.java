package com.ralvalor.mediaconvergence.common;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j;

/**
 * Description:ViewPager:对RecyclerView进行嵌入封装的类
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

  private RecyclerView recyclerView;
  /**
   * Last dx or dy handed to scrolling; its sign gives the direction, and 0 counts as forward.
   */
  private int scrollDistance;
  public PageChangeListener listener;

  private RecyclerView.j childAttachListener = new RecyclerView.j() {
    /**
     * description 滑动页面子view释放
     *
     * @param view recyclerview子view
     */
    @Override
    public final void a(View view) {
      // Release is reported only when p() equals VERTICAL.
      if (listener != null) {
        if (p() == VERTICAL) {
          listener.onPageRelease();
        }
      }
    }

    /**
     * description 滑动页面子view开始
     * <p>
     * 当子view开始时，我们可以根据当前的 recyclerview 滑动位置来判断滑动方向，
     * 并执行 onPageSwitched 方法
     */
    @Override
    public final void b(View view) {
      // Direction comes from the last scroll delta: zero or positive means next page, negative
      // means previous.
      if (scrollDistance >= 0) {
        if (listener != null) {
          listener.onPageSwitched(true, ViewPagerLayoutManager.b(view));
        }
      } else {
        if (listener != null) {
          listener.onPageSwitched(false, ViewPagerLayoutManager.b(view));
        }
      }
    }
  };

  //继承了在RecyclerView中处理SnapHelper的基类
  private j snapHelper = new j();

  /**
   * description 使得RecyclerView表现为垂直方向
   *
   */
  public ViewPagerLayoutManager() {
    // Vertical, because the release and selected callbacks fire only while p() equals VERTICAL.
    super(VERTICAL);
  }

  /**
   * description 给 recyclerview 绑定 SnapHelper，并监听子view的attach状态
   *
   * @param view recyclerview
   */
  @Override
  public final void c(RecyclerView view) {
    super.c(view);
    snapHelper.a(view);
    this.recyclerView = view;
    this.recyclerView.a(childAttachListener);
  }

  /**
   * description 布局子view，交给父类处理
   *
   */
  @Override
  public final void c(RecyclerView.o recycler, RecyclerView.t state) {
    super.c(recycler, state);
  }

  /**
   * description 滑动状态改变时通过 snapHelper 查找当前页面的View，
   * 停止滑动时回调页面选中
   *
   * @param state STATE_IDLE, STATE_DRAGGING or STATE_SETTLING
   */
  @Override
  public final void i(int state) {
    switch (state) {
      case RecyclerView.SCROLL_STATE_IDLE: {
        View snapView = snapHelper.a(this);
        // No snap target found: return without reporting a selection.
        if (snapView == null) {
          return;
        }
        int position = b(snapView);
        if (listener != null && p() == VERTICAL) {
          listener.onPageSelected(
              position,
              position == v() - 1);
        }
        break;
      }
      case RecyclerView.SCROLL_STATE_DRAGGING: {
        View snapView = snapHelper.a(this);
        if (snapView == null) {
          return;
        }
        b(snapView);
        break;
      }
      case RecyclerView.SCROLL_STATE_SETTLING: {
        View snapView = snapHelper.a(this);
        if (snapView == null) {
          return;
        }
        b(snapView);
      }
      default:
        break;
    }
  }

  /**
   * description 获取dy，判断滑动的方向
   */
  @Override
  public final int b(int dy, RecyclerView.o recycler, RecyclerView.t state) {
    // Stored before delegating, so a child attached during this scroll sees its direction.
    scrollDistance = dy;
    return super.b(dy, recycler, state);
  }

  /**
   * description 获取dx，判断滑动的方向
   */
  @Override
  public final int a(int dx, RecyclerView.o recycler, RecyclerView.t state) {
    // Same as the vertical case; horizontal scrolls overwrite the same field.
    scrollDistance = dx;
    return super.a(dx, recycler, state);
  }
}
