/*
 * List adapter for the question types within one subject. setData stores the reference and
 * refreshes, and getView writes each entry's type name, wrong count and uncorrected count into a
 * new or recycled row.
 */
package com.dorbetro.nuonuo.modulestatistics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulestatistics.beans.SubjectArrEntity;

import java.util.List;

/**
 * 某科目下的错题题型列表：题型名、错题数、未订正数
 */
public class QuestionTypeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setData; getCount then reports 0, so getView is not asked for rows.
     */
    private List<SubjectArrEntity.QuestionArrEntity> list;

    public QuestionTypeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<SubjectArrEntity.QuestionArrEntity> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // Ids are the positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated once and its three text views are cached in the tag; later calls
        // with a recycled row skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_wrong_question_type, null);
            holder = new ViewHolder();
            holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.tv_wrong_num = (TextView) convertView.findViewById(R.id.tv_wrong_num);
            holder.tv_no_correct_num = (TextView) convertView.findViewById(R.id.tv_no_correct_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubjectArrEntity.QuestionArrEntity entity = list.get(position);
        if (entity != null) {
            holder.tv_type_name.setText(entity.getQuestionTypeName());
            // Both counts are shown as received, with no sum; for example, wrongNum 6 and
            // noCorrectNum 2 give 错题：6题 and 未订正：2题.
            holder.tv_wrong_num.setText("错题：" + entity.getWrongNum() + "题");
            holder.tv_no_correct_num.setText("未订正：" + entity.getNoCorrectNum() + "题");
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_type_name;
        TextView tv_wrong_num;
        TextView tv_no_correct_num;
    }
}
