/*
 * Adapts a list of Question objects to a spinner, showing each question's text in an item_question
 * row. The closed spinner and its dropdown both go through bindView, so they look the same.
 */
package com.dorbetro.nuonuo.newversion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.model.Question;

import java.util.List;

/**
 * 安全问题下拉列表(注册第二步、找回密码)
 */
public class QuestionAdapter extends BaseAdapter {

    private Context mContext;

    private List<Question> mList;

    /**
     * 列表按引用保存, 调用方改动列表后调用 notifyDataSetChanged
     */
    public QuestionAdapter(Context pContext, List<Question> pList) {
        mContext = pContext;
        mList = pList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested from it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, with only its text replaced. A null question
            // shows an empty line.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question, parent, false);
        }
        TextView questionTV = (TextView) convertView.findViewById(R.id.questionTV);
        Question question = mList.get(position);
        questionTV.setText(question != null ? question.getQuestion() : "");
        return convertView;
    }
}
