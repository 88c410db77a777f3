/*
 * Backs a list where each row shows one knowledge point's text and its star count on an
 * XLHRatingBar. The caller hands the data in through setList, which triggers a redraw, and getView
 * reads the row from that same list by position, reusing inflated rows through a ViewHolder stored
 * as the view's tag.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.ui.view.XLHRatingBar;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.KnowledgeWorkBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师按考查点给的星级: 每行一个考查点和它的星级
 */
public class MarkStarAdapter extends BaseAdapter {

    private List<KnowledgeWorkBean> list = new ArrayList<>();
    private Context mContext;

    public MarkStarAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setList(List<KnowledgeWorkBean> list) {
        // The caller's list is kept, not copied, so later changes to it show after the next
        // redraw; null becomes an empty list so getCount never needs a null check.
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_mark_star, null);
            holder.tv_knowledge = (TextView) convertView.findViewById(R.id.tv_knowledge);
            holder.ratingBar = (XLHRatingBar) convertView.findViewById(R.id.ratingBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KnowledgeWorkBean bean = list.get(position);
        // A null entry leaves the recycled row showing whatever the previous item set.
        if (bean != null) {
            holder.tv_knowledge.setText(bean.getKnowledge());
            holder.ratingBar.setCountSelected(bean.getStar());
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tv_knowledge;
        XLHRatingBar ratingBar;
    }
}
