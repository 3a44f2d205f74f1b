package com.ralvalor.mediaconvergence.common;

/**
 * PageChangeListener under the names the short-video pager uses: a child leaving the window
 * releases its page, and a child attaching means the pager has its pages.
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

  @Override
  default void onPageRelease() {
    onInitComplete();
  }
}
