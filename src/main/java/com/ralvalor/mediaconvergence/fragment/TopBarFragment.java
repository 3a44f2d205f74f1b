/*
 * Base for fragments whose layout may contain a top bar with the id top_bar_layout. Once the root
 * view exists, initViews shows or hides that bar according to the subclass's
 * dispatchVisibilityToChildren, and puts the string from isParentVisible in the title.
 * HomePageFragment instances get an image title instead of text. Tapping the search icon opens
 * SearchActivity and reports a tracking event.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.SearchActivity;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

/**
 * @description : 带有顶部栏的页面基类
 */
public abstract class TopBarFragment extends LazyLoadFragment {
    private View topBarLayout;

    @Override
    public void initViews() {
        topBarLayout = rootView.findViewById(R.id.top_bar_layout);
        // Layouts without the bar are allowed; in that case nothing below runs and no search
        // listener is attached.
        if (topBarLayout != null) {
            topBarLayout.setVisibility(dispatchVisibilityToChildren() ? View.VISIBLE : View.GONE);
            TextView mTitle = topBarLayout.findViewById(R.id.tv_page_title);
            mTitle.setText(isParentVisible());
            if (this instanceof HomePageFragment) {
                mTitle.setVisibility(View.GONE);
                topBarLayout.findViewById(R.id.iv_homepage_title).setVisibility(View.VISIBLE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(isParentVisible());
            }

            topBarLayout.findViewById(R.id.iv_search).setOnClickListener(v -> {
                onSearchClick(v);
            });
        }
    }

    private void onSearchClick(View view) {
        Context context = getContext();
        // A detached fragment has no context, so the tap is ignored and no event is reported.
        if (context == null) {
            return;
        }
        Intent mIntent = new Intent();
        mIntent.setClass(context, SearchActivity.class);
        startActivity(mIntent);
        TrackEventReporter.report(new TrackEvent().createEvent(101, 30000));
    }

    /**
     * 页面标题
     */
    public abstract String isParentVisible();

    /**
     * 是否显示top bar，子类应该根据需要重载它实现
     */
    public abstract boolean dispatchVisibilityToChildren();
}
