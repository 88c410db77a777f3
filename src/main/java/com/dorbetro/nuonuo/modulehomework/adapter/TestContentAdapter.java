/*
 * Shows knowledge points as a numbered list, one TextView per row, with the number taken from the
 * row position.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.KnowledgeWorkBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业的考查点列表, 每行一个考查点
 */
public class TestContentAdapter extends BaseAdapter {

    private Context mContext;
    private List<KnowledgeWorkBean> list = new ArrayList<KnowledgeWorkBean>();

    public TestContentAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<KnowledgeWorkBean> list) {
        // The caller's list is kept as given; null becomes an empty list.
        this.list = list != null ? list : new ArrayList<KnowledgeWorkBean>();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_test_content, parent, false);
        }
        // No holder is used, so the view is looked up again on every bind.
        TextView tv_knowledge = (TextView) convertView.findViewById(R.id.tv_knowledge);
        KnowledgeWorkBean bean = list.get(position);
        // Numbers count from 1, e.g. position 0 with the point "Past tense" shows "1. Past tense";
        // a null entry or missing text sets an empty string so a recycled row does not keep its
        // old text.
        tv_knowledge.setText(bean != null && bean.getKnowledge() != null ? (position + 1) + ". " + bean.getKnowledge() : "");
        return convertView;
    }
}
