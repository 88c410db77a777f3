/*
 * Grid adapter for wrong-question subjects. setData stores the list reference and refreshes, and
 * getView fills a new or recycled row from the entry at that position.
 */
package com.dorbetro.nuonuo.modulestatistics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.utils.BeanUtil;
import com.dorbetro.nuonuo.modulestatistics.beans.SubjectArrEntity;

import java.util.List;

/**
 * 错题本科目格子：科目图标、科目名、该科错题数（已订正+未订正）
 */
public class QuestionSubjectAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setData; the count and item methods treat null as an empty list.
     */
    private List<SubjectArrEntity> list;

    public QuestionSubjectAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<SubjectArrEntity> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once, with their views cached in a ViewHolder tag. Recycled rows
        // reuse that holder, so the row layout must contain all three ids.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_wrong_question_subject, null);
            holder = new ViewHolder();
            holder.iv_subject = (ImageView) convertView.findViewById(R.id.iv_subject);
            holder.tv_subject_name = (TextView) convertView.findViewById(R.id.tv_subject_name);
            holder.tv_subject_num = (TextView) convertView.findViewById(R.id.tv_subject_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reached only for positions below getCount, so list is non-null here.
        SubjectArrEntity entity = list.get(position);
        if (entity != null) {
            // The icon resource is chosen by BeanUtil from the subject id.
            holder.iv_subject.setImageResource(BeanUtil.getSubImg(entity.getSubjectId()));
            holder.tv_subject_name.setText(entity.getSubjectName());
            // The count is the sum of corrected and uncorrected questions; for example, 2 + 3
            // shows 5题.
            holder.tv_subject_num.setText((entity.getHaveCorrectNum() + entity.getNoCorrectNum()) + "题");
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_subject;
        TextView tv_subject_name;
        TextView tv_subject_num;
    }
}
