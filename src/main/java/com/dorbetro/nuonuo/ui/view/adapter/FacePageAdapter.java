/*
 * Pager adapter over a fixed list of prebuilt page views, one page per list entry. Each view
 * serves as its own page key, and views are added to and removed from the pager container rather
 * than recreated.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorbetro.nuonuo.ui.view.JazzyViewPager;

import java.util.List;

/**
 * 表情面板的分页适配器: 每页一个表情 GridView。
 */
public class FacePageAdapter extends PagerAdapter {

	private List<View> views;
	private JazzyViewPager mViewPager;

	public FacePageAdapter(List<View> views, JazzyViewPager viewPager) {
		this.views = views;
		this.mViewPager = viewPager;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		// Skips adding a view that still has a parent, since addView throws for a child that is
		// already attached.
		if (v.getParent() == null) {
			container.addView(v);
		}
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page object is the view itself, matching what isViewFromObject assumes.
		container.removeView((View) object);
	}
}
