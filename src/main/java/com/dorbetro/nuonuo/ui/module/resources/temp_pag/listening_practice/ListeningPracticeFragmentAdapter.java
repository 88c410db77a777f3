/*
 * Feeds a fixed list of prebuilt question fragments to a ViewPager, one page per list entry.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

class ListeningPracticeFragmentAdapter extends FragmentStatePagerAdapter {
    private List<ListeningPracticeFragment> basicFragmentList;

    ListeningPracticeFragmentAdapter(FragmentManager fm, List<ListeningPracticeFragment> basicFragmentList) {
        super(fm);
        this.basicFragmentList = basicFragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return basicFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return basicFragmentList.size();
    }

    /**
     * Returning POSITION_NONE for every page makes the pager discard and re-request all pages
     * whenever notifyDataSetChanged is called.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
