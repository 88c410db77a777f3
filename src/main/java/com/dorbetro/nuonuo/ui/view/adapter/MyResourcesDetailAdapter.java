/*
 * Shows a numbered list of PracticeCatalog entries, each row with a title and a colored state
 * label. The list view calls getCount, then getView for each visible position. getView builds or
 * reuses a row and its ViewHolder, writes the numbered title, and passes the entry's type to
 * setType, which sets the label text and color. The list given to the constructor is kept by
 * reference and may be null, in which case the list shows no rows.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.setting.model.PracticeCatalog;

import java.util.List;

/**
 * 资源目录列表的适配器
 */
public class MyResourcesDetailAdapter extends BaseAdapter {

    private static final String UNFINISHED = "未完成";
    private static final String ONGOING = "进行中";
    private static final String FINISHED = "已完成";
    private Context mContext;
    /**
     * May be null. getCount then reports zero rows, so getView never reads it.
     */
    private List<PracticeCatalog> list;

    public MyResourcesDetailAdapter(Context context, List<PracticeCatalog> datas) {
        mContext = context;
        list = datas;
    }

    /**
     * @see BaseAdapter#getCount()
     */
    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * @see BaseAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    /**
     * @see BaseAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see BaseAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, and the list view attaches the returned view
            // itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_resources_catalog,
                    null);

            holder.tv_catalog_title = (TextView) convertView.findViewById(R.id.tv_catalog_title);
            holder.tv_catalog_state = (TextView) convertView.findViewById(R.id.tv_catalog_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PracticeCatalog catalog = list.get(position);
        // Numbering starts at one, so position 0 shows as "1." followed by the catalog name.
        int number = position + 1;
        holder.tv_catalog_title.setText(number + "." + catalog.name);
        setType(catalog.type, holder);
        return convertView;
    }

    /**
     * 设置状态信息
     * @param type int
     * @param holder holder
     */
    private void setType(int type, ViewHolder holder) {
        // Types 0, 1 and 2 map to the UNFINISHED, ONGOING and FINISHED labels in gray, red and
        // green. Any other value falls through without touching the view, so a recycled row keeps
        // the label and color of the entry it last showed.
        switch (type) {
        case 0:
            holder.tv_catalog_state.setText(UNFINISHED);
            holder.tv_catalog_state
                    .setTextColor(ContextCompat.getColor(mContext, R.color.light_gray_text));
            break;
        case 1:
            holder.tv_catalog_state.setText(ONGOING);
            holder.tv_catalog_state.setTextColor(ContextCompat.getColor(mContext,
                    R.color.light_red_text));
            break;
        case 2:
            holder.tv_catalog_state.setText(FINISHED);
            holder.tv_catalog_state.setTextColor(ContextCompat.getColor(mContext,
                    R.color.light_green_text));
            break;
        default:
            break;
        }
    }

    static class ViewHolder {
        TextView tv_catalog_title;
        TextView tv_catalog_state;
    }
}
