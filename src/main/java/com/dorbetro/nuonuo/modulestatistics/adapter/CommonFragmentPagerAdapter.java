/*
 * Pager adapter that serves fragments from an internal copy of the last list given. Because
 * getItemPosition always answers POSITION_NONE, each setFragmentList call makes the pager drop its
 * pages and ask getItem again.
 */
package com.dorbetro.nuonuo.modulestatistics.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 fragment 适配器。每次 setFragmentList 后所有页都按新列表重建，
 * 所以调用方可以清空列表、换成新的 fragment 再刷新。
 */
public class CommonFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Starts empty, so the pager shows no pages before the first setFragmentList.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    public CommonFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        // 复制一份：调用方之后 clear 自己的列表也不会影响已显示的页
        this.fragmentList = fragmentList != null ? new ArrayList<>(fragmentList) : new ArrayList<Fragment>();
        notifyDataSetChanged();
    }

    /**
     * position must lie within the current copy; otherwise ArrayList throws
     * IndexOutOfBoundsException.
     */
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 旧的 fragment 一律视为已移除，让 ViewPager 取新列表里的
        return POSITION_NONE;
    }
}
