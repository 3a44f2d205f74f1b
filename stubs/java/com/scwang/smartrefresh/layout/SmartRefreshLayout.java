/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry
 * here serves: the 2.x kernel's layout (io.github.scwang90:refresh-layout-kernel) under the 1.x name,
 * taking 1.x listeners and, as 1.x did, giving a
 * layout without header or footer the radar header and the ball footer (their 2.x artifacts).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout
        implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // The kernel refreshes or loads only with a header or footer in place; the default footer
        // leaves load-more as it was set.
        if (mRefreshHeader == null) {
            setRefreshHeader(new BezierRadarHeader(getContext()));
        }
        if (mRefreshFooter == null) {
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
}
