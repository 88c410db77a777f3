/*
 * Shows a list of strings in a grid of text cells, one item_dialog_grid view per entry, and
 * reports taps by position through an optional listener. getCount treats a null list as empty, so
 * an adapter made with the one-argument constructor shows an empty grid until setData supplies a
 * list and triggers a redraw.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

import java.util.List;

public class GridLayoutDialogAdapter extends BaseAdapter {

    private Context context;
    private List<String> dataList;
    private OnGridDialogItemClickListener onGridDialogItemClickListener;

    public GridLayoutDialogAdapter(Context context){
        this.context = context;
    }

    public GridLayoutDialogAdapter(Context context,List<String> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    public interface OnGridDialogItemClickListener {
        void onGridDialogItemClick(int position);
    }

    public void setOnGridDialogItemClickListener(OnGridDialogItemClickListener onGridDialogItemClickListener) {
        this.onGridDialogItemClickListener = onGridDialogItemClickListener;
    }

    /**
     * 顺序传入
     *
     * @param data
     */
    public void setData(List<String> data) {
        // Keeps the caller's list reference as it is and notifies observers, so the grid rebuilds
        // its cells in the list's order.
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero for a null list means the grid never asks getView or getItem for a position.
        return (null == dataList) ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, because the entries are plain strings.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_dialog_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_grid_dialog = (TextView) convertView.findViewById(R.id.tv_grid_dialog);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_grid_dialog.setText(dataList.get(position));
        // The listener is attached again on every bind, so a recycled cell reports its current
        // position. Taps are ignored while no listener is set.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGridDialogItemClickListener != null) {
                    onGridDialogItemClickListener.onGridDialogItemClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the single text view in the tag of the inflated cell, which spares recycled cells a
     * new lookup.
     */
    private class ViewHolder {
        TextView tv_grid_dialog;
    }
}
