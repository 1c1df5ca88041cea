/*
 * Backs a ViewPager with a fixed set of fragments and their tab titles supplied by the caller. The
 * page count comes from fragmentList, and titleList is read at the same index. titleList therefore
 * needs at least as many entries as there are fragments.
 */
package com.norridex.yhglpt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPagerAdapter 自实现Adapter
 */

public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<String> titleList; // 页面标题
    private List<Fragment> fragmentList; // 页面集合

    public MyPagerAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
        super(fm);
        this.titleList = titleList;
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    // 获取页面标题
    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    // 获取Fragment
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }
}
