/*
 * Adapter for a region list. It shows each CityData's codeName plus an arrow image, and one flag
 * fixed at construction decides the arrow's visibility for the whole list; the two-argument
 * constructor sets that flag to true. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.CityData;

import java.util.List;

/**
 * 地区列表(省、市、区县)的适配器: 每行显示地区名; 还有下一级时显示箭头(区县页传 false)。
 */
public class AddressAdapter extends BaseAdapter {

    private Context mContext;
    private List<CityData> mList;
    /**
     * Same value for every row; pass false for a list whose entries have no further level.
     */
    private boolean hasNext;

    public AddressAdapter(Context context, List<CityData> list) {
        this(context, list, true);
    }

    public AddressAdapter(Context context, List<CityData> list, boolean hasNext) {
        this.mContext = context;
        this.mList = list;
        this.hasNext = hasNext;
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
            convertView = View.inflate(mContext, R.layout.item_address, null);
            holder = new ViewHolder();
            holder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
            holder.iv_address_next = (ImageView) convertView.findViewById(R.id.iv_address_next);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_address_name.setText(mList.get(position).codeName);
        // Set on every bind, whether the row is new or recycled, so the arrow always matches the
        // flag.
        holder.iv_address_next.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_address_name;
        ImageView iv_address_next;
    }
}
