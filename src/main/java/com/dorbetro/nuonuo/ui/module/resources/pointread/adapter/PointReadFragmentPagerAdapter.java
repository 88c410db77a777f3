/*
 * Pager adapter that builds one point-read page for each SoundData entry. It keeps every page it
 * builds in a map keyed by position, which callers read through getFragmentList.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorbetro.nuonuo.ui.module.resources.pointread.frag.PointReadFragment;
import com.dorbetro.nuonuo.ui.module.resources.pointread.inf.FragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.SoundData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点读页卡适配器
 */
public class PointReadFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<SoundData> dataList;
    private Map<Integer, Fragment> fragmentList= new HashMap<Integer, Fragment>();

    public PointReadFragmentPagerAdapter(FragmentManager fm,
	    List<SoundData> dataList, FragmentCallBacks fragmentCallBacks) {
	super(fm);
	this.dataList = dataList;
	// The callback is static on the fragment class, so building another adapter replaces it for
	// every point-read page.
	PointReadFragment.setCallBack(fragmentCallBacks);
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
	// A new fragment is made on each call, and the map entry for that position is overwritten, so
	// the map holds the latest page built there.
	PointReadFragment fragment = new PointReadFragment(position, dataList);
	fragmentList.put(position, fragment);
	return fragment;
    }
}
