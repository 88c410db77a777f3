/*
 * Shows homework questions with a 1-based number and a stem rendered from HTML by Html.fromHtml,
 * looking up the row's TextViews on every bind instead of keeping a holder.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.QuestionWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业里的题目列表: 序号和题干(题干是 html)
 */
public class TextAdapter extends BaseAdapter {

    private Context mContext;
    private List<QuestionWorkBean> list = new ArrayList<QuestionWorkBean>();

    public TextAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<QuestionWorkBean> list) {
        // The caller's list is kept, not copied; null becomes an empty list.
        this.list = list != null ? list : new ArrayList<QuestionWorkBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_adapter, parent, false);
        }
        TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
        TextView tv_stem = (TextView) convertView.findViewById(R.id.tv_stem);
        QuestionWorkBean bean = list.get(position);
        // Position 0 shows "1.", so numbering follows list order, not any id on the question.
        tv_num.setText((position + 1) + ".");
        String stem = null;
        if (bean != null) {
            stem = bean.getStem();
            // 题干为空时取题目本身的题干
            Questions questions = bean.getQuestions();
            // An empty stem on the homework entry is treated the same as a missing one.
            if ((stem == null || stem.length() == 0) && questions != null) {
                stem = questions.getStem();
            }
        }
        // Empty text is set when no stem is found, clearing whatever a recycled row showed.
        tv_stem.setText(stem != null ? Html.fromHtml(stem) : "");
        return convertView;
    }
}
