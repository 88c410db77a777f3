/*
 * Feeds a pager with one fragment per page and takes each page's title from the Subject at the
 * same index in a second list. Each setter replaces its list and calls notifyDataSetChanged, and
 * the page count follows the fragments list alone.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorbetro.nuonuo.modulehomework.beans.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的作业: 每个学科一页, 页标题为学科名
 */
public class WorkAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<Subject> titles = new ArrayList<Subject>();

    public WorkAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
        notifyDataSetChanged();
    }

    /** 与 fragments 一一对应的学科 */
    public void setTitles(List<Subject> titles) {
        this.titles = titles != null ? titles : new ArrayList<Subject>();
        notifyDataSetChanged();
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
        // Covers a titles list that is shorter than fragments or holds nulls: for page 3 with only
        // two subjects, the tab text is empty.
        if (position < titles.size() && titles.get(position) != null) {
            return titles.get(position).getName();
        }
        return "";
    }
}
