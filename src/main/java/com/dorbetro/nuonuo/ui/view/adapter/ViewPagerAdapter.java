/*
 * Pager adapter that hosts framework Fragments from a fixed list and batches the add, attach and
 * detach calls from one pager update into a single transaction that finishUpdate commits. Each
 * fragment is tagged from the container id and position, so instantiateItem first looks that tag
 * up and reattaches any fragment the manager still holds. setPrimaryItem tracks the current page
 * and flips the menu visibility and user-visible hint, so only that fragment reports itself as
 * visible.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 主页各标签页的适配器，页面是 android.app.Fragment：首次显示时加入，离开缓存范围时
 * detach（保留实例和状态），再显示时重新 attach。
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /** 元素都是 android.app.Fragment */
    private final List<?> fragments;
    /**
     * Open transaction shared by instantiateItem and destroyItem until the next finishUpdate; it
     * is null when nothing is pending.
     */
    private FragmentTransaction curTransaction;
    private Fragment currentPrimaryItem;

    public ViewPagerAdapter(FragmentManager fragmentManager, List<?> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    private static String makeFragmentName(int viewId, int position) {
        // For container id 7 and position 2 this gives android:switcher:7:2, the key used to find
        // the fragment again.
        return "android:switcher:" + viewId + ":" + position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), position);
        // A fragment detached earlier is still known to the manager under its tag, so it is
        // reattached instead of being added again.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            // A list entry that is already added to the manager is attached rather than added a
            // second time.
            if (fragment.isAdded()) {
                curTransaction.attach(fragment);
            } else {
                curTransaction.add(container.getId(), fragment, name);
            }
        }
        // New pages start hidden; setPrimaryItem turns on whichever page becomes current.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Detach keeps the instance and its state in the manager, so the same tag finds it when
        // the page returns.
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Runs the batched changes synchronously, even after state has been saved, so the
            // pages exist before the pager calls isViewFromObject.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches a page view to its fragment through the view that the fragment created.
        return ((Fragment) object).getView() == view;
    }
}
