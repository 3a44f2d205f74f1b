/*
 * Connects SearchActivity's eight view fields to views looked up by id under the given source
 * view, and clears them again on unbind. The constructor fills each field through
 * findRequiredViewAsType, which throws when a view is missing or has another type, naming the
 * field in its message. unbind works once: the first call drops the target reference and nulls
 * every field, and any later call throws IllegalStateException.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.ClearEditText;

/**
 * 搜索视图控制类
 */
public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind and null afterwards, which is how a repeated unbind
     * is detected.
     */
    private SearchActivity target;

    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
        target.cetSearch = Utils.findRequiredViewAsType(source, R.id.cet_search, "field 'cetSearch'", ClearEditText.class);
        target.tvClearHistory = Utils.findRequiredViewAsType(source, R.id.tv_clear_history, "field 'tvClearHistory'", TextView.class);
        target.rcvSearchHistory = Utils.findRequiredViewAsType(source, R.id.rcv_search_history, "field 'rcvSearchHistory'", RecyclerView.class);
        target.ctlSearchHistory = Utils.findRequiredViewAsType(source, R.id.ctl_search_history, "field 'ctlSearchHistory'", ConstraintLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.vpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vpContainer'", ViewPager.class);
        target.searchResultLayout = Utils.findRequiredViewAsType(source, R.id.search_result_layout, "field 'searchResultLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so every later unbind call reaches the exception
        // above.
        this.target = null;

        target.tvSearch = null;
        target.cetSearch = null;
        target.tvClearHistory = null;
        target.rcvSearchHistory = null;
        target.ctlSearchHistory = null;
        target.tabLayout = null;
        target.vpContainer = null;
        target.searchResultLayout = null;
    }
}
