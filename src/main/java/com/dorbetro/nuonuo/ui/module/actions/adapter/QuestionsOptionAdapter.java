/*
 * Draws the options of one question and records the student's choice into that Questions object.
 * Single and judgement choices trigger answerQuestionSubmit at once. Multi-choice toggles letters
 * and only asks the host to restyle the page through setStyle. Whether options can be tapped is
 * decided from QuestionsActivity's static isSubmit and displayType. In the read-only mode the
 * correct answers are highlighted.
 */
package com.dorbetro.nuonuo.ui.module.actions.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsActivity;
import com.dorbetro.nuonuo.ui.module.actions.inf.QuestionsFragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.actions.model.AnswersDatas;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一道题的选项列表。点选项记入 question.selectAnswer(多选以 "#" 连接, 按字母排序)并标记改动;
 * 单选、判断点选后即提交(做题页不显示提交按钮), 多选由提交按钮提交。
 * 已交卷或查看题目(displayType 4、5)时只显示: 正确选项绿色, 选错的红色。
 */
public class QuestionsOptionAdapter extends BaseAdapter {

    /**
     * Text colours: plain, selected, correct and wrongly chosen.
     */
    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECT = 0xFF1BB5F0;
    private static final int COLOR_RIGHT = 0xFF4CBF5A;
    private static final int COLOR_WRONG = 0xFFF25C5C;

    private final Context mContext;
    private final Questions question;
    private final QuestionsFragmentCallBacks callBacks;
    private final int position;
    /**
     * Falls back to an empty list when the question has no answersDatas, so the list shows no
     * rows.
     */
    private final List<AnswersDatas> options;

    public QuestionsOptionAdapter(Context context, Questions question, QuestionsFragmentCallBacks callBacks,
            int position) {
        this.mContext = context;
        this.question = question;
        this.callBacks = callBacks;
        this.position = position;
        this.options = question.answersDatas != null ? question.answersDatas : new ArrayList<AnswersDatas>();
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question_option, parent, false);
            holder = new ViewHolder();
            holder.tv_option_name = (TextView) convertView.findViewById(R.id.tv_option_name);
            holder.tv_option_content = (TextView) convertView.findViewById(R.id.tv_option_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AnswersDatas option = options.get(index);
        holder.tv_option_name.setText(option.byname);
        // Option content is HTML. A null content shows an empty string.
        holder.tv_option_content.setText(option.content == null ? "" : Html.fromHtml(option.content));

        // Membership test against the split answer. Example: selectAnswer "A#C" makes options A
        // and C selected.
        boolean selected = split(question.selectAnswer).contains(option.byname);
        int color = selected ? COLOR_SELECT : COLOR_NORMAL;
        // In read-only mode correctness overrides selection: a correct option is green whether or
        // not it was picked, and only a chosen wrong one is red.
        if (isReadOnly()) {
            if (split(question.rightAnswer).contains(option.byname)) {
                color = COLOR_RIGHT;
            } else if (selected) {
                color = COLOR_WRONG;
            } else {
                color = COLOR_NORMAL;
            }
            // The listener is cleared because a recycled row may still carry one from an editable
            // bind.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(option.byname);
                }
            });
        }
        holder.tv_option_name.setTextColor(color);
        holder.tv_option_content.setTextColor(color);
        return convertView;
    }

    /** 已交卷或只看题目时不能再选 */
    private boolean isReadOnly() {
        // Reads QuestionsActivity's static state on each call, so it reflects a submission without
        // rebuilding the adapter.
        return QuestionsActivity.isSubmit || QuestionsActivity.displayType == 4
                || QuestionsActivity.displayType == 5;
    }

    /**
     * Records a tap on option letter 'option'. Empty letters are ignored.
     */
    private void select(String option) {
        if (TextUtils.isEmpty(option)) {
            return;
        }
        // Type "2" (multi-choice) toggles. Example: "B" plus tap "A" gives "A#B", and tapping "B"
        // again gives "A".
        if (TextUtils.equals("2", question.TYPE)) {
            // 多选: 再点一次取消
            List<String> chosen = split(question.selectAnswer);
            if (chosen.contains(option)) {
                chosen.remove(option);
            } else {
                chosen.add(option);
            }
            String[] sorted = chosen.toArray(new String[0]);
            Arrays.sort(sorted);
            question.selectAnswer = TextUtils.join("#", sorted);
            // Marks the question as changed, which QuestionsUtil.isChange reports as needing
            // submission.
            question.isChange = 1;
            notifyDataSetChanged();
            if (callBacks != null) {
                // Multi-choice does not submit here. It only tells the host which page to restyle.
                callBacks.setStyle(position);
            }
        } else {
            // Any type other than "2" replaces the answer with the tapped letter and submits
            // through the callback.
            question.selectAnswer = option;
            question.isChange = 1;
            notifyDataSetChanged();
            if (callBacks != null) {
                callBacks.answerQuestionSubmit();
            }
        }
    }

    /**
     * Splits a "#"-joined answer and drops empty pieces. Example: "A##C" gives [A, C], and null or
     * "" gives an empty list.
     */
    private static List<String> split(String answer) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(answer)) {
            for (String s : answer.split("#")) {
                if (s.length() > 0) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    static class ViewHolder {
        TextView tv_option_name;
        TextView tv_option_content;
    }
}
