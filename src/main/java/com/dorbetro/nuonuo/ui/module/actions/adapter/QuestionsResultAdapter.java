/*
 * Lays out a grid of question numbers in one of two modes, chosen by whether callbacks were given.
 * With callbacks it acts as an answer card: answered numbers are blue, and tapping one jumps the
 * question pager to that index and closes the hosting activity. Without callbacks it shows
 * results, colouring each number by the same correctness test that QuestionsUtil.getScore uses.
 */
package com.dorbetro.nuonuo.ui.module.actions.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsUtil;
import com.dorbetro.nuonuo.ui.module.actions.inf.QuestionsFragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;

import java.util.Collections;
import java.util.List;

/**
 * 题号格子。答题卡(带回调): 已作答的题号标蓝, 点题号回到做题页的那一题;
 * 答题结果(不带回调): 答对绿色, 答错或未答红色。
 */
public class QuestionsResultAdapter extends BaseAdapter {

    /**
     * Number colours: unanswered, answered, right and wrong.
     */
    private static final int COLOR_UNDO = 0xFF999999;
    private static final int COLOR_DONE = 0xFF1BB5F0;
    private static final int COLOR_RIGHT = 0xFF4CBF5A;
    private static final int COLOR_WRONG = 0xFFF25C5C;

    private final Context mContext;
    private final List<Questions> questions;
    private final QuestionsFragmentCallBacks callBacks;

    /** 答题卡 */
    public QuestionsResultAdapter(Context context, List<Questions> questions, QuestionsFragmentCallBacks callBacks) {
        this.mContext = context;
        this.questions = questions;
        this.callBacks = callBacks;
    }

    /** 答题结果 */
    public QuestionsResultAdapter(Context context, List<Questions> questions) {
        this(context, questions, null);
    }

    @Override
    public int getCount() {
        return questions != null ? questions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answer_number, parent, false);
        }
        TextView tv_number = (TextView) convertView.findViewById(R.id.tv_number);
        Questions q = questions.get(position);
        // Numbers are shown one-based. Example: position 0 shows "1".
        tv_number.setText(String.valueOf(position + 1));
        if (callBacks != null) {
            // Any non-empty selectAnswer counts as answered here, whether or not it was submitted.
            tv_number.setTextColor(TextUtils.isEmpty(q.selectAnswer) ? COLOR_UNDO : COLOR_DONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps the pager first, then closes this screen if its context is an
                    // Activity, returning to the question page.
                    callBacks.snapToScreen(position, false);
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            });
        } else {
            // Unanswered questions are never right, so they show red as well.
            tv_number.setTextColor(isRight(q) ? COLOR_RIGHT : COLOR_WRONG);
        }
        return convertView;
    }

    /** 与得分同一判法(QuestionsUtil.getScore): 选的与正确答案相同, 多选不计顺序 */
    private static boolean isRight(Questions q) {
        // Scores a one-item list with 1 point per question, so the result is 1 exactly when this
        // question is right.
        return QuestionsUtil.getInstanceDao().getScore(Collections.singletonList(q), 1) == 1;
    }
}
