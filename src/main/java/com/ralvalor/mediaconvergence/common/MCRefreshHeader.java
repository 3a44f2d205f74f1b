/*
 * A SmartRefreshLayout header that is a plain ConstraintLayout: it returns itself as the view, and
 * all state and motion callbacks do nothing. It reports no spinner style, refuses horizontal drag
 * and returns 0 from onFinish, so any visible content comes from its children.
 */
package com.ralvalor.mediaconvergence.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;

public class MCRefreshHeader extends ConstraintLayout implements com.scwang.smartrefresh.layout.api.RefreshHeader {

  public MCRefreshHeader(Context context) {
    this(context, null);
  }

  public MCRefreshHeader(Context context, AttributeSet attrs) {
    // This goes straight to ConstraintLayout, so only the three-argument constructor below applies
    // the 60 dp minimum height.
    super(context, attrs, 0);
  }

  public MCRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Gives the header at least 60 dp of height whatever its children measure.
    setMinimumHeight(ScreenUtils.dpToPx(60.0F));
  }

  @Override
  public View getView() {
    // Returning itself means the layout hosts this ConstraintLayout directly.
    return this;
  }

  @Override
  public SpinnerStyle getSpinnerStyle() {
    return null;
  }

  @Override
  public final void onInitialized(com.scwang.smartrefresh.layout.api.RefreshKernel kernel, int height, int maxDragHeight) {

  }

  @Override
  public final void onStartAnimator(com.scwang.smartrefresh.layout.api.RefreshLayout reason, int height, int maxDragHeight) {

  }

  @Override
  public final void onStateChanged(com.scwang.smartrefresh.layout.api.RefreshLayout reason, RefreshState lastState,
      RefreshState newState) {

  }

  @Override
  public final void onReleased(com.scwang.smartrefresh.layout.api.RefreshLayout reason, int height, int maxDragHeight) {

  }

  @Override
  public final boolean isSupportHorizontalDrag() {
    // false tells the layout that this header does not support horizontal dragging.
    return false;
  }

  @Override
  public final void onHorizontalDrag(float percent, int offset, int height) {

  }

  @Override
  public final void onMoving(boolean isDragging, float percent, int offset, int height,
      int maxDragHeight) {

  }

  @Override
  public void setPrimaryColors(int... colors) {

  }

  @Override
  public final int onFinish(com.scwang.smartrefresh.layout.api.RefreshLayout reason, boolean success) {
    // The result of onFinish is fixed at 0 whether or not the refresh succeeded.
    return 0;
  }
}
