/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry
 * here serves: the 2.x kernel's layout (io.github.scwang90:refresh-layout-kernel) under the 1.x name,
 * taking 1.x listeners, handing the kernel's callbacks on to a 1.x header, and, as 1.x did, giving a
 * layout without header or footer the radar header and the ball footer (their 2.x artifacts).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout
        implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mKernel = new Kernel();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The kernel takes a header child it does not know as a plain view; a 1.x header gets its
        // callbacks through the adapter instead.
        if (mRefreshHeader != null && mRefreshHeader.getView() instanceof RefreshHeader) {
            mRefreshHeader = new HeaderAdapter((RefreshHeader) mRefreshHeader.getView());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The kernel refreshes or loads only with a header or footer in place; the default footer
        // leaves load-more as it was set.
        if (mRefreshHeader == null && sHeaderCreator == null) {
            setRefreshHeader(new BezierRadarHeader(getContext()));
        }
        if (mRefreshFooter == null && sFooterCreator == null) {
            boolean enableLoadMore = mEnableLoadMore;
            setRefreshFooter(new BallPulseFooter(getContext()));
            mEnableLoadMore = enableLoadMore;
        }
        super.onAttachedToWindow();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        super.setOnLoadMoreListener(listener);
        return this;
    }

    /** The kernel's own handle, seen by 1.x headers as their RefreshKernel. */
    private class Kernel extends RefreshKernelImpl implements RefreshKernel {
    }

    /** A 1.x header as the kernel's header: 2.x arguments become their 1.x counterparts. */
    private final class HeaderAdapter implements com.scwang.smart.refresh.layout.api.RefreshHeader {
        private final RefreshHeader header;

        HeaderAdapter(RefreshHeader header) {
            this.header = header;
        }

        @Override
        public View getView() {
            return header.getView();
        }

        @Override
        public com.scwang.smart.refresh.layout.constant.SpinnerStyle getSpinnerStyle() {
            // A header that names no style moves with the content, the kernel's default
            com.scwang.smartrefresh.layout.constant.SpinnerStyle style = header.getSpinnerStyle();
            return style == null ? com.scwang.smart.refresh.layout.constant.SpinnerStyle.Translate
                    : com.scwang.smart.refresh.layout.constant.SpinnerStyle.values[style.ordinal()];
        }

        @Override
        public void setPrimaryColors(int... colors) {
            header.setPrimaryColors(colors);
        }

        @Override
        public void onInitialized(com.scwang.smart.refresh.layout.api.RefreshKernel kernel,
                int height, int maxDragHeight) {
            header.onInitialized((RefreshKernel) mKernel, height, maxDragHeight);
        }

        @Override
        public void onMoving(boolean isDragging, float percent, int offset, int height,
                int maxDragHeight) {
            header.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }

        @Override
        public void onReleased(com.scwang.smart.refresh.layout.api.RefreshLayout layout,
                int height, int maxDragHeight) {
            header.onReleased(SmartRefreshLayout.this, height, maxDragHeight);
        }

        @Override
        public void onStartAnimator(com.scwang.smart.refresh.layout.api.RefreshLayout layout,
                int height, int maxDragHeight) {
            header.onStartAnimator(SmartRefreshLayout.this, height, maxDragHeight);
        }

        @Override
        public int onFinish(com.scwang.smart.refresh.layout.api.RefreshLayout layout,
                boolean success) {
            return header.onFinish(SmartRefreshLayout.this, success);
        }

        @Override
        public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
            header.onHorizontalDrag(percentX, offsetX, offsetMax);
        }

        @Override
        public boolean isSupportHorizontalDrag() {
            return header.isSupportHorizontalDrag();
        }

        @Override
        public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
            return false;
        }

        @Override
        public void onStateChanged(com.scwang.smart.refresh.layout.api.RefreshLayout layout,
                com.scwang.smart.refresh.layout.constant.RefreshState oldState,
                com.scwang.smart.refresh.layout.constant.RefreshState newState) {
            header.onStateChanged(SmartRefreshLayout.this, RefreshState.valueOf(oldState.name()),
                    RefreshState.valueOf(newState.name()));
        }
    }
}
