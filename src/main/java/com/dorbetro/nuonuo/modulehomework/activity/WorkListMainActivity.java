/*
 * Shows the current user's homework as one pager page per subject, with a tab strip above it.
 * onCreate builds the views, shows a loading state and asks the logic object for the user's
 * subjects. The reply arrives later in handleStateMessage, which drops null entries and creates
 * one WorkParentFragment per subject. It then sizes the tabs and selects the subject whose id
 * matches subjectId, which comes from the launch extras or the saved state. A failed or empty
 * reply shows the "no homework" state.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.adapter.WorkAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.Subject;
import com.dorbetro.nuonuo.modulehomework.fragment.WorkParentFragment;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicFragmentActivity;
import com.dorbetro.nuonuo.ui.view.AutoHorizentalScrocView;
import com.dorbetro.nuonuo.ui.view.NoCacheViewPager;
import com.dorbetro.nuonuo.utils.Util;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的作业
 */
public class WorkListMainActivity extends BasicFragmentActivity {
    /**
     * Set in initLogics and used by initData to request subjects, so initLogics must have run
     * before initData or the request throws NullPointerException.
     */
    private IHomeWorkModuleLogic logic;
    /**
     * Id of the subject to open first, taken from the "subjectId" extra or saved state.
     * Bundle.getInt yields 0 when the key is missing, so by default no subject is preselected and
     * page 0 shows.
     */
    private int subjectId;
    private List<Subject> subjectList;
    private List<Fragment> fragmentList;
    private AutoHorizentalScrocView tabs;
    private NoCacheViewPager pager;
    private WorkAdapter adapter;
    private NoCacheViewPager.OnPageChangeListener changeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first because initData looks up R.id.root_ll_layout, which exists
        // only after setContentView.
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_my_work_list);
        setTitleName("我的作业");
        tabs = (AutoHorizentalScrocView) findViewById(R.id.tabs);
        pager = (NoCacheViewPager) findViewById(R.id.pager);
    }

    private void initData() {
        initStatusUI(findViewById(R.id.root_ll_layout));
        // The loading state stays up until handleStateMessage clears it on success or replaces it
        // with the empty state.
        statusUIManager.showDefault("loading");
        subjectList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        // The adapter starts empty and is attached to the pager only once the subject list
        // arrives.
        adapter = new WorkAdapter(getSupportFragmentManager());
        //请求该用户的所有科目
        logic.getSubjectByUserId(PlatformConfig.getString("USER_ID"));
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        subjectId = savedInstanceState.getInt("subjectId");
    }

    @Override
    protected void getIntentForBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            subjectId = bundle.getInt("subjectId");
        }
    }


    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            case HomeWorkMessageType.GETSUBJECTBYUSERID: //科目请求成功
                statusUIManager.clearStatus();
                // The cast trusts that this message type always carries a List of Subject; a wrong
                // payload fails with ClassCastException.
                subjectList = (List<Subject>) message.obj;
                if (subjectList != null) {
                    // Filters a copy, so the list held by the message is not changed. Removing
                    // nulls first keeps tab titles, fragments and positions aligned one to one.
                    subjectList = new ArrayList<>(subjectList);
                    subjectList.removeAll(Collections.singleton(null));
                }
                // Stays 0 when no subject id matches subjectId.
                int index = 0;
                //判断是否为空
                if (Util.listIsEmpty(subjectList)) {
                    //如果没有作业
                    statusUIManager.show("empty",
                            R.drawable.no_find_resoures, "暂无作业");
                    return;
                }
                //依次添加内容
                for (int i = 0; i < subjectList.size(); i++) {
                    Subject subject = subjectList.get(i);
                    if (subject != null) {
                        WorkParentFragment myFragment = new WorkParentFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("subjectcode", subject.getId());
                        myFragment.setArguments(bundle);
                        fragmentList.add(myFragment);
                        // For example, with subject ids [3, 5, 8] and subjectId 5, index becomes 1
                        // and the second page opens.
                        if (subject.getId() == subjectId) {
                            index = i;
                        }
                    }
                }
                adapter.setFragments(fragmentList);

                // With six subjects or fewer, the tabs stretch to fill the width. With more than
                // six, they keep their natural width plus 40 padding on each side, so the strip
                // can scroll.
                if (subjectList.size() <= 6) {
                    tabs.setShouldExpand(true);
                    tabs.setVisibility(View.VISIBLE);
                }

                if (subjectList.size() > 6) {
                    tabs.setShouldExpand(false);
                    tabs.setTabPaddingLeftRight(40);
                    tabs.setVisibility(View.VISIBLE);
                }

                adapter.setTitles(subjectList);
                pager.setAdapter(adapter);
                tabs.setViewPager(pager);
                initEvent();
                // changeListener is always set by initEvent just above. Calling onPageSelected
                // directly applies the selected-tab text size for index before the pager moves
                // there.
                if (changeListener != null) {
                    Log.d(TAG, index + "-----s----" + subjectList.get(index).getName());
                    changeListener.onPageSelected(index);
                    pager.setCurrentItem(index);
                }

                break;
            case HomeWorkMessageType.GETSUBJECTBYUSERID_ERROR:  //科目请求失败
                // A failed request shows the same empty state as a user with no subjects.
                statusUIManager.show("empty",
                        R.drawable.no_find_resoures, "暂无作业");
                break;
        }
    }


    private void initEvent() {
        // Only page selection matters here: it enlarges the text of the selected tab. Scroll
        // callbacks are left empty.
        changeListener = new NoCacheViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabs.setSelectTextSize(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        tabs.setOnPageChangeListener(changeListener);
    }


}
