/*
 * Pager adapter that builds one sentence-reading page per SoundData entry and records each page it
 * builds in a map keyed by position, which callers read through getFragmentList.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorbetro.nuonuo.ui.module.resources.pointread.frag.SentenceReadFragment;
import com.dorbetro.nuonuo.ui.module.resources.pointread.inf.FragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.SoundData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SentenceReadFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<SoundData> dataList;
    private Map<Integer, Fragment> fragmentList= new HashMap<Integer, Fragment>();

    public SentenceReadFragmentPagerAdapter(FragmentManager fm,
	    List<SoundData> dataList, FragmentCallBacks fragmentCallBacks) {
	super(fm);
	this.dataList = dataList;
	// The fragment class keeps this callback statically, so the most recent adapter's callback
	// applies to all sentence pages.
	SentenceReadFragment.setCallBack(fragmentCallBacks);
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
	// getItem builds a fresh fragment each time and overwrites that position's map entry, so the
	// map keeps only the newest page for each position.
	SentenceReadFragment fragment = new SentenceReadFragment(position,
		dataList);
	fragmentList.put(position, fragment);
	return fragment;
    }
}
