/*
 * Pager adapter that builds one word-card page for each SoundData entry and stores each page it
 * builds in a map keyed by position, which getFragmentList exposes.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorbetro.nuonuo.ui.module.resources.pointread.frag.WordReadFragment;
import com.dorbetro.nuonuo.ui.module.resources.pointread.inf.FragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.SoundData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordReadFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<SoundData> dataList;
    private Map<Integer, Fragment> fragmentList= new HashMap<Integer, Fragment>();

    public WordReadFragmentPagerAdapter(FragmentManager fm,
	    List<SoundData> dataList, FragmentCallBacks fragmentCallBacks) {
	super(fm);
	this.dataList = dataList;
	// The callback is stored statically on the fragment class, so each new adapter replaces it for
	// every word page.
	WordReadFragment.setCallBack(fragmentCallBacks);
    }

    public Map<Integer, Fragment> getFragmentList() {
	return fragmentList;
    }
    
    @Override
    public int getCount() {
	return dataList.size();
    }

    @Override
    public Fragment getItem(int position) {
	// Every call builds a new fragment and replaces the map entry for that position, so the map
	// reflects the page built most recently there.
	WordReadFragment fragment = new WordReadFragment(position, dataList);
	fragmentList.put(position, fragment);
	return fragment;
    }
}
