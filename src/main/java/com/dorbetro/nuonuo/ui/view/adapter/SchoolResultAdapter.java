/*
 * Adapter for SchoolData rows that shows the school name and, when there is one, its address on a
 * second line; otherwise the address line is removed from the layout. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.setting.model.SchoolData;

import java.util.List;

/**
 * 学校列表(搜索结果、选择学校)的适配器: 学校名, 下面一行地址。
 */
public class SchoolResultAdapter extends BaseAdapter {

    private Context mContext;
    private List<SchoolData> mList;

    public SchoolResultAdapter(Context context, List<SchoolData> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root layout params from the XML are not applied.
            convertView = View.inflate(mContext, R.layout.item_school_result, null);
            holder = new ViewHolder();
            holder.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
            holder.tv_school_address = (TextView) convertView.findViewById(R.id.tv_school_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SchoolData data = mList.get(position);
        holder.tv_school_name.setText(data.schoolname);
        // 没有地址时不占一行
        if (TextUtils.isEmpty(data.schoolad) || "null".equals(data.schoolad)) {
            // An empty address, a null address and the literal text "null" all count as missing.
            holder.tv_school_address.setVisibility(View.GONE);
        } else {
            // Visibility is restored explicitly because a recycled row may have been hidden for an
            // earlier school.
            holder.tv_school_address.setVisibility(View.VISIBLE);
            holder.tv_school_address.setText(data.schoolad);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_school_name;
        TextView tv_school_address;
    }
}
