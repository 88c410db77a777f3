/*
 * Keeps the system messages loaded so far in one list owned by the adapter, starting from the page
 * given to setData and growing with each page passed to addMore. getList exposes that same list,
 * so the host sees every loaded message, and any change it makes to an entry shows on the next
 * redraw.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.SystemNewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表: 标题、内容、时间, 未读(status 0)的消息前有红点
 */
public class SystemNewsAdapter extends BaseAdapter {

    private Context mContext;
    private List<SystemNewsBean.SystemMessage> list = new ArrayList<SystemNewsBean.SystemMessage>();

    public SystemNewsAdapter(Context context) {
        this.mContext = context;
    }

    /** 换成第一页 */
    public void setData(List<SystemNewsBean.SystemMessage> list) {
        // Copied so that appending pages never writes into the list the caller passed in.
        this.list = list != null ? new ArrayList<SystemNewsBean.SystemMessage>(list)
                : new ArrayList<SystemNewsBean.SystemMessage>();
        notifyDataSetChanged();
    }

    /** 追加下一页 */
    public void addMore(List<SystemNewsBean.SystemMessage> more) {
        // A null page leaves the list as it was but still triggers a redraw.
        if (more != null) {
            list.addAll(more);
        }
        notifyDataSetChanged();
    }

    /** 当前显示的全部消息(各页合在一起) */
    public List<SystemNewsBean.SystemMessage> getList() {
        // Returns the live list, not a copy; adding or removing entries through it changes what
        // the adapter counts, so follow such changes with notifyDataSetChanged.
        return list;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_system_news, parent, false);
            holder = new ViewHolder();
            holder.iv_unread = (ImageView) convertView.findViewById(R.id.iv_unread);
            holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.tv_news_content = (TextView) convertView.findViewById(R.id.tv_news_content);
            holder.tv_news_time = (TextView) convertView.findViewById(R.id.tv_news_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SystemNewsBean.SystemMessage message = list.get(position);
        // A null message leaves the recycled row's old content in place.
        if (message != null) {
            holder.tv_news_title.setText(message.getTitle());
            holder.tv_news_content.setText(message.getContent());
            holder.tv_news_time.setText(message.getCreateTime());
            // INVISIBLE, unlike GONE, keeps the dot's space in the layout; any status other than 0
            // hides the dot.
            holder.iv_unread.setVisibility(message.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_unread;
        TextView tv_news_title;
        TextView tv_news_content;
        TextView tv_news_time;
    }
}
