/*
 * Shows PackageBean items in a list with one row layout that has an image, a name and a
 * study-section label built from the item's period by Common2StringUtil. setData replaces the list
 * reference, while addMoreData appends into whatever list setData last stored. setData must
 * therefore come first, with a list that can grow. Rows reuse a ViewHolder kept in each view's
 * tag.
 */
package com.dorbetro.nuonuo.moduleorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.PackageBean;
import com.dorbetro.nuonuo.utils.Common2StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PackageListAdapter extends BaseAdapter {
    private Context mContext;
    private List<PackageBean> list;
    private ItemClickLisiner lisiner;
    public PackageListAdapter(Context context){
        mContext = context;
    }

    public void setData(List<PackageBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the list passed to setData, so that list is mutated and must accept
     * addAll.
     */
    public void addMoreData(List<PackageBean> dataList) {
        list.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when no list has been set.
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    public class ViewHolder{
        TextView tv_name;
        TextView tv_user;
        ImageView iv_package_pic;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates with a null parent, so the layout's own root view is returned and nothing
            // is attached to the ListView here.
            convertView = View.inflate(mContext, R.layout.item_package_list_adapter, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.iv_package_pic = (ImageView) convertView.findViewById(R.id.iv_package_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null element skips binding, so a recycled row keeps the previous item's image and
        // text.
        PackageBean model = list.get(position);
        if (model != null) {
            ImageLoader.getInstance().displayImage(model.getPic(), holder.iv_package_pic, NuoApplication.iconOptions);

            holder.tv_name.setText(model.getName());
            // The label is the fixed prefix followed by Common2StringUtil's text for the period
            // id.
            holder.tv_user.setText("适用:"+ Common2StringUtil.idToStudySection(model.getPeriod()));
        }

        return convertView;
    }
    public void setOnItemClick(ItemClickLisiner itemClick) {
        this.lisiner = itemClick;
    }
    /**
     * Callback type stored through setOnItemClick. Its single method receives a String.
     */
    public interface ItemClickLisiner {
        void onItemClick(String call);
    }
}
