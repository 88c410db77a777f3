/*
 * Shows a numbered list of Questions, each row with its position, a type label from
 * QuestionsController and the title. The type passed at construction picks the row style. Mode 2
 * marks each question right or wrong with an icon and a tinted background, and any other mode
 * shows a plain white row with no icon. setList swaps the data but does not call
 * notifyDataSetChanged, so the caller must do that for the list to redraw.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;

import java.util.List;

/**
 * 问题列表对应的Adapter
 * @see android.widget.BaseAdapter
 */
public class QuestionListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Questions> list;
    /**
     * Display mode, fixed at construction. Only the value 2 is checked, in getView.
     */
    private int type;

    public QuestionListAdapter(Context context, List<Questions> datas, int type) {
        mContext = context;
        list = datas;
        this.type = type;
    }

    /**
     * Replaces only the data reference and triggers no refresh here.
     */
    public void setList(List<Questions> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A reused row keeps its ViewHolder in its tag, so all five child lookups happen only when
        // a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_res_question_list, null);
            holder.iv_right_wrong_state = (ImageView) convertView
                    .findViewById(R.id.iv_right_wrong_state);
            holder.ll_question = (LinearLayout) convertView.findViewById(R.id.ll_question);
            holder.tv_question_position = (TextView) convertView.findViewById(R.id.tv_question_position);
            holder.tv_question_type = (TextView) convertView.findViewById(R.id.tv_question_type);
            holder.tv_question_title = (TextView) convertView.findViewById(R.id.tv_question_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position 0 shows as "1."; the title goes into a separate view.
        int number = position + 1;
        Questions questions = list.get(position);
        holder.tv_question_position.setText(number + ".");
        holder.tv_question_type.setText(QuestionsController.getInstance().getQuestionType(
                questions.TYPE));
        holder.tv_question_title.setText(questions.title);
        // Both branches set the icon visibility, the background and the type color, so a recycled
        // row never keeps the styling of its earlier question.
        if (type == 2) {
            holder.iv_right_wrong_state.setVisibility(View.VISIBLE);
            // A rightx of 0 counts as wrong, and every other value, including negatives, counts as
            // right.
            if (questions.rightx == 0) {
                holder.ll_question.setBackgroundResource(R.color.red_pour_cent_90_ext);
                holder.iv_right_wrong_state.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.question_wrong));
            } else {
                holder.ll_question.setBackgroundResource(R.color.green_pour_cent_90_ext);
                holder.iv_right_wrong_state.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.question_right));
            }
            holder.tv_question_type
                    .setTextColor(ContextCompat.getColor(mContext, R.color.blue_appcenter));
        } else {
            holder.iv_right_wrong_state.setVisibility(View.GONE);
            holder.ll_question.setBackgroundResource(R.color.white);
            holder.tv_question_type.setTextColor(ContextCompat.getColor(mContext, R.color.green_text));
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_right_wrong_state;
        LinearLayout ll_question;
        TextView tv_question_position;
        TextView tv_question_type;
        TextView tv_question_title;
    }
}
