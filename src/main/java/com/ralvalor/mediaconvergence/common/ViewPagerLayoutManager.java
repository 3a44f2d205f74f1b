/*
 * Turns a RecyclerView into a vertical pager: a LinearLayoutManager paired with a PagerSnapHelper
 * settles on one page at a time. Page events go to `pageListener`. When a child attaches while
 * only one child exists, onPageRelease is called. When a child detaches, onPageSwitched is called
 * with a direction taken from the sign of the last scroll delta. When scrolling goes idle on a
 * single child, onPageSelected is called. The snap helper and the attach listener are only wired
 * once onAttachedToWindow has run.
 */
package com.ralvalor.mediaconvergence.common;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Description:ViewPager:对RecyclerView进行嵌入封装的类
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

  private RecyclerView recyclerView;
  /**
   * The last dy or dx passed to a scroll method. The detach callback reads its sign, and 0 counts
   * as forward.
   */
  private int scrollDistance;
  public PageScrollListener pageListener;

  private RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
    /**
     * description 滑动页面子view释放
     *
     * @param view recyclerview子view
     */
    @Override
    public final void onChildViewAttachedToWindow(View view) {
      // Reported only while this is the only child, i.e. once the first page is laid out.
      if (pageListener != null) {
        // A single child means one page fills the list, as after the first layout.
        if (getChildCount() == 1) {
          pageListener.onPageRelease();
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
    public final void onChildViewDetachedFromWindow(View view) {
      // A positive dy moves toward later positions, so a page detaching then means a move to the
      // next page. The position reported is that of the detached view.
      if (scrollDistance >= 0) {
        if (pageListener != null) {
          pageListener.onPageSwitched(true, getPosition(view));
        }
      } else {
        if (pageListener != null) {
          pageListener.onPageSwitched(false, getPosition(view));
        }
      }
    }
  };

  //继承了在RecyclerView中处理SnapHelper的基类
  private PagerSnapHelper snapHelper = new PagerSnapHelper();

  /**
   * description 使得RecyclerView表现为垂直方向
   *
   */
  public ViewPagerLayoutManager() {
    // Pages are stacked vertically.
    super(null, VERTICAL, false);
  }

  /**
   * description 给 recyclerview 绑定 SnapHelper，并监听子view的attach状态
   *
   * @param view recyclerview
   */
  @Override
  public final void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);
    // The snap helper hooks into the RecyclerView so that flings and drags come to rest on a whole
    // page.
    snapHelper.attachToRecyclerView(view);
    this.recyclerView = view;
    // Registers the listener defined above; before this point no attach or detach events are
    // reported.
    this.recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
  }

  /**
   * description 布局子view，交给父类处理
   *
   */
  @Override
  public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    super.onLayoutChildren(recycler, state);
  }

  /**
   * description 滑动状态改变时通过 snapHelper 查找当前页面的View，
   * 停止滑动时回调页面选中
   *
   * @param state STATE_IDLE, STATE_DRAGGING or STATE_SETTLING
   */
  @Override
  public final void onScrollStateChanged(int state) {
    switch (state) {
      case RecyclerView.SCROLL_STATE_IDLE: {
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
          return;
        }
        int position = getPosition(snapView);
        // Only reported when exactly one child is laid out, i.e. scrolling stopped on a full page.
        // isBottom is true on the last item; for example, with 10 items it is true at position 9.
        if (pageListener != null && getChildCount() == 1) {
          pageListener.onPageSelected(
              position,
              position == getItemCount() - 1);
        }
        break;
      }
      case RecyclerView.SCROLL_STATE_DRAGGING: {
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
          return;
        }
        getPosition(snapView);
        break;
      }
      case RecyclerView.SCROLL_STATE_SETTLING: {
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
          return;
        }
        getPosition(snapView);
      }
      default:
        break;
    }
  }

  /**
   * description 获取dy，判断滑动的方向
   */
  @Override
  public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    // The delta is stored before the superclass consumes it, so a detach caused by this scroll
    // sees its direction.
    scrollDistance = dy;
    return super.scrollVerticallyBy(dy, recycler, state);
  }

  /**
   * description 获取dx，判断滑动的方向
   */
  @Override
  public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
    scrollDistance = dx;
    return super.scrollHorizontallyBy(dx, recycler, state);
  }
}
