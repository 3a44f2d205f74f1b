package com.ralvalor.mediaconvergence.common;

/**
 * Callbacks raised by ViewPagerLayoutManager; its listener field may be null, and every call
 * checks it first.
 */
public interface PageChangeListener {

  /**
   * description 页面切换回调
   *
   * @param isNext 上一个 or 下一个
   *               true:滑动到下一页，false:滑动到上一页
   * @param position 当前页面位置
   */
  void onPageSwitched(boolean isNext, int position);

  /**
   * description 页面选中回调
   *
   * @param position 当前页面位置
   * @param isBottom 是否滑动到底部
   */
  void onPageSelected(int position, boolean isBottom);

  /**
   * description 页面释放回调
   */
  void onPageRelease();
}
