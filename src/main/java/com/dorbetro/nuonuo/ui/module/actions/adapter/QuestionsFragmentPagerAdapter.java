/*
 * Gives the question pager one QuestionsFragment per entry of the shared questions list. Before
 * each page is built, it installs the given callbacks as QuestionsFragment's static callback.
 */
package com.dorbetro.nuonuo.ui.module.actions.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorbetro.nuonuo.ui.module.actions.frag.QuestionsFragment;
import com.dorbetro.nuonuo.ui.module.actions.inf.QuestionsFragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;

import java.util.List;

/**
 * 做题页的翻页适配器: 每道题一页 QuestionsFragment, 页面经回调通知做题页(提交、翻页、计时)。
 */
public class QuestionsFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Questions> questions;
    private final QuestionsFragmentCallBacks callBacks;

    public QuestionsFragmentPagerAdapter(FragmentManager fm, List<Questions> questions,
            QuestionsFragmentCallBacks callBacks) {
        super(fm);
        this.questions = questions;
        this.callBacks = callBacks;
    }

    /**
     * FragmentPagerAdapter calls this only for pages whose fragment the FragmentManager does not
     * already hold. Each call builds a new page for that position over the same list.
     */
    @Override
    public Fragment getItem(int position) {
        // 回调是 QuestionsFragment 的静态字段, 页面 onResume 时用它
        QuestionsFragment.setCallBack(callBacks);
        return new QuestionsFragment(position, questions);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return questions != null ? questions.size() : 0;
    }
}
