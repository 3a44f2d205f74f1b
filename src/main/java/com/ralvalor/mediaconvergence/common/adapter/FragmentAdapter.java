/*
 * Supplies a ViewPager with pages from a fragment list and tab titles from a parallel string list,
 * both indexed by the same position.
 */
package com.ralvalor.mediaconvergence.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 公共的ViewPager适配器
 */
public final class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public final int getCount() {
        // The page count comes from titles, so the two lists need the same length, or getItem will
        // index past the end of the fragments.
        return titles.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
