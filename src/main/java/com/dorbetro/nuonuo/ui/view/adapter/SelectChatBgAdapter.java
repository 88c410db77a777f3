/*
 * Shows the chat background images whose resource ids come from Util.res and marks the selected
 * ones. The row count comes from the resource array, while the selection comes from the status
 * list: image i shows its check view when entry i's "status" value is "1". refresh swaps in a new
 * status list and redraws.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.utils.Util;

import java.util.List;
import java.util.Map;

/**
 * 选择聊天背景的适配器
 * @see android.widget.BaseAdapter
 */
public class SelectChatBgAdapter extends BaseAdapter {

    int[] resIds = Util.res;
    public List<Map<String, String>> status;
    private Context mContext;

    public SelectChatBgAdapter(Context context, List<Map<String, String>> status) {
        mContext = context;
        this.status = status;
    }

    @Override
    public int getCount() {
        // The status list is read at the same positions, so it needs at least as many entries as
        // this array.
        return resIds.length;
    }

    @Override
    public Object getItem(int position) {
        return resIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_chat_bg, null);
            holder = new ViewHolder();
            holder.iv_chat_bg_img = (ImageView) convertView.findViewById(R.id.iv_chat_bg_img);
            holder.iv_select_state = convertView.findViewById(R.id.isCheck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind decodes the full bitmap from resources again, and nothing is cached between
        // binds.
        holder.iv_chat_bg_img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                resIds[position]));
        // Visibility is set in both branches so a recycled row does not keep the check mark from
        // its previous image.
        if (status.get(position).get("status").equals("1")) {
            holder.iv_select_state.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select_state.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Replaces the status list and calls notifyDataSetChanged so that visible rows rebind their
     * marks.
     */
    public void refresh(List<Map<String, String>> status) {
        this.status = status;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView iv_chat_bg_img;
        View iv_select_state;
    }
}
