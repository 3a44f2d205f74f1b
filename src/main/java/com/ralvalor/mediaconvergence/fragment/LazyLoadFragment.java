/*
 * Defers loadData until the fragment is resumed, marked visible to the user, added, and has a
 * visible parent, and then runs it at most once. setUserVisibleHint and onResume each record their
 * half of the condition and retry the load. A successful load passes the retry on to child
 * LazyLoadFragments that are already marked visible.
 */
package com.ralvalor.mediaconvergence.fragment;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 懒加载fragment
 */

public abstract class LazyLoadFragment extends BaseFragment {

    // 是否对用户可见
    private boolean visibleToUser;
    private boolean resumed;
    // 是否已经调用和加载数据
    private boolean loaded;

    public abstract void loadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        tryLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        tryLoadData();
    }

    // 父fragment为空时视为可见，否则取父fragment的可见值
    private boolean isParentVisible() {
        Fragment parentFragment = getParentFragment();
        // A parent that is not a LazyLoadFragment counts as not visible, so a child fragment under
        // such a parent never loads.
        return (parentFragment == null) ||
                (parentFragment instanceof LazyLoadFragment && ((LazyLoadFragment) parentFragment).visibleToUser);
    }

    // 分发可见状态到子级
    private void dispatchVisibilityToChildren() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments.isEmpty()) return;
        for (Fragment fragment : fragments) {
            if (fragment instanceof LazyLoadFragment) {
                LazyLoadFragment myFragment = (LazyLoadFragment) fragment;
                //若不可见，跳过
                if (!myFragment.visibleToUser) continue;
                //可见触发数据加载
                myFragment.tryLoadData();
            }
        }
    }

    private void tryLoadData() {
        // The isAdded check covers a visibility hint that arrives before the fragment is attached;
        // the later onResume retries the load.
        if (resumed && visibleToUser && isParentVisible() && !loaded && isAdded()) {
            loadData();
            // The flag is set only after loadData returns and is never cleared, so this instance
            // never loads again.
            loaded = true;
            // Children whose own hint arrived while this fragment was still hidden were blocked by
            // isParentVisible, so they are retried here.
            dispatchVisibilityToChildren();
        }
    }

}
