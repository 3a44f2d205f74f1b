package com.ralvalor.mediaconvergence.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 公共的ViewPager适配器
 */
public final class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * Page count comes from titles, so fragments must hold at least as many entries as titles or
     * getItem throws.
     */
    private List<Fragment> fragments;
    private List<String> titles;

    @Override
    public final Fragment getItem(int i) {
        return fragments.get(i);
    }

    public FragmentAdapter(FragmentManager fm, List<Fragment> list, List<String> list2) {
        super(fm);
        fragments = list;
        titles = list2;
    }

    @Override
    public final int getCount() {
        return titles.size();
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return titles.get(i);
    }

}
