package com.ralvalor.mediaconvergence.common;

/**
 * PageChangeListener under the names the short-video pager uses: a page whose view leaves the
 * window is released, and the first page's view attaching completes the pager's start.
 */
public interface PageScrollListener extends PageChangeListener {

  /**
   * @param isBottom true when sliding to the next page, false to the previous one
   * @param position adapter position of the released page
   */
  void onPageRelease(boolean isBottom, int position);

  void onInitComplete();

  @Override
  default void onPageSwitched(boolean isNext, int position) {
    onPageRelease(isNext, position);
  }

  /**
   * The parent's no-argument onPageRelease here means the first page attached, not that a page was
   * released.
   */
  @Override
  default void onPageRelease() {
    onInitComplete();
  }
}
