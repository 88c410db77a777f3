/*
 * Adapter for purchased Resources. Each row shows the name, the author, a purchase line built from
 * buyName and createtime, and an image from userPhoto loaded by the shared image loader with its
 * general options. Rows use a ViewHolder kept in the tag, so lookups happen once per inflated
 * view.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.setting.model.Resources;

import java.util.List;

/**
 * 我的资源列表: 封面、名称、作者, 谁在什么时候购买
 */
public class MyResourcesAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Resources> list;

    public MyResourcesAdapter(Context context, List<Resources> datas) {
        mContext = context;
        list = datas;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_resources, parent, false);
            holder = new ViewHolder();
            holder.iv_res_icon = (ImageView) convertView.findViewById(R.id.iv_res_icon);
            holder.tv_res_title = (TextView) convertView.findViewById(R.id.tv_res_title);
            holder.tv_res_name = (TextView) convertView.findViewById(R.id.tv_res_name);
            holder.tv_res_time = (TextView) convertView.findViewById(R.id.tv_res_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Resources res = list.get(position);
        holder.tv_res_title.setText(res.name);
        holder.tv_res_name.setText(res.author);
        // For buyName X and createtime T the text reads X于T购买; createtime is inserted as stored,
        // with no date formatting.
        holder.tv_res_time.setText(res.buyName + "于" + res.createtime + "购买");
        // Called on every bind, so a recycled ImageView receives this item's image request.
        NuoApplication.imageLoader.displayImage(res.userPhoto, holder.iv_res_icon, NuoApplication.options);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_res_icon;
        TextView tv_res_title;
        TextView tv_res_name;
        TextView tv_res_time;
    }
}
