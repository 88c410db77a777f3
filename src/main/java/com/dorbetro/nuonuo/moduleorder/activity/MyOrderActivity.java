/*
 * Shows the user's orders as two swipeable pages in a ViewPager: order records and apply records.
 * Tapping the header frames fl_order and fl_apply jumps to page 0 or 1, and the page listener
 * shows the underline of whichever page is selected. The starting page comes from the position
 * extra or saved state and is 0 by default.
 */
package com.dorbetro.nuonuo.moduleorder.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.moduleorder.fragment.ApplyRecordFragment;
import com.dorbetro.nuonuo.moduleorder.fragment.OrderRecordFragment;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单主页面
 */

@AutoInjectView
@ContentView(R.layout.activity_my_order)
public class MyOrderActivity extends BasicFragmentActivity {

    private FrameLayout fl_order;

    private FrameLayout fl_apply;

    private View line_order_record;

    private View line_apply_record;

    private ViewPager view_pager;

    @Override
    protected void initLogics() {

    }

    private MyViewPagerAdapter viewPagerAdapter;

    private List<Fragment> fragmentList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews and initDatas run right after the base onCreate, so view_pager, the frames and
        // the underline views must already be bound by then.
        super.onCreate(savedInstanceState);
        initViews();
        initDatas();
    }

    protected void initViews() {
    }

    protected void initDatas() {
        setTitleName("我的订单");
        // List order fixes the page indices: 0 is OrderRecordFragment and 1 is
        // ApplyRecordFragment, matching onPageSelected and onClick.
        fragmentList = new ArrayList<>();
        fragmentList.add(new OrderRecordFragment());
        fragmentList.add(new ApplyRecordFragment());
        viewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(viewPagerAdapter);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only one underline is visible at a time; a position other than 0 or 1 leaves
                // both unchanged.
                switch (position) {
                    case 0:
                        line_order_record.setVisibility(View.VISIBLE);
                        line_apply_record.setVisibility(View.GONE);
                        break;
                    case 1:
                        line_order_record.setVisibility(View.GONE);
                        line_apply_record.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fl_order.setOnClickListener(this);
        fl_apply.setOnClickListener(this);
        // position stays 0 unless the extra or saved state set it; for example, position 1 opens
        // on apply records.
        view_pager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        // Switches the page first, then lets the base class handle the click.
        switch (v.getId()) {
            case R.id.fl_order:
                view_pager.setCurrentItem(0);
                break;
            case R.id.fl_apply:
                view_pager.setCurrentItem(1);
                break;
        }
        super.onClick(v);
    }

    private int position;

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            position = b.getInt("position");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        // Reads position from saved state without a null check, so savedInstanceState must be
        // non-null here.
        position = savedInstanceState.getInt("position");
    }

    /**
     * Serves the fragments built in initDatas instead of creating new ones; getCount is 0 while
     * fragmentList is null.
     */
    private class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

}
