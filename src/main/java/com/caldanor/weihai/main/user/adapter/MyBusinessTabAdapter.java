/*
 * Supplies a view pager with one fragment per page and a tab title for each, taken from two
 * parallel lists kept by reference; the page count comes from the fragment list alone.
 */
package com.caldanor.weihai.main.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的 Fragment 分页适配器（我的业务、更多资讯）
 */
public class MyBusinessTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public MyBusinessTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles list must hold at least as many entries as the fragment list, since a shorter
        // one throws for any page past its end.
        return titles.get(position);
    }
}
