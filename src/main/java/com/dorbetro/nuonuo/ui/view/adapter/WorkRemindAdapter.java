/*
 * Adapter for WorkRemind rows: each shows the teacher's name, the send time formatted by
 * DateUtils, and a reminder sentence naming the child. Rows are recycled through a ViewHolder kept
 * in the tag, and a null list shows no rows.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.WorkRemind;
import com.brireza.utils.DateUtils;

import java.util.List;

/**
 * 作业提醒列表: 哪位老师在什么时候提醒了谁
 */
public class WorkRemindAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<WorkRemind> list;

    public WorkRemindAdapter(Context context, List<WorkRemind> datas) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_work_remind, parent, false);
            holder = new ViewHolder();
            holder.tv_remind_teacher = (TextView) convertView.findViewById(R.id.tv_remind_teacher);
            holder.tv_remind_time = (TextView) convertView.findViewById(R.id.tv_remind_time);
            holder.tv_remind_content = (TextView) convertView.findViewById(R.id.tv_remind_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WorkRemind remind = list.get(position);
        holder.tv_remind_teacher.setText(remind.teachername);
        // sendTime goes through the same DateUtils formatter used for times in the other lists.
        holder.tv_remind_time.setText(DateUtils.getFormatTime(remind.sendTime));
        // A null sonname is replaced with an empty string so the text never contains "null"; with
        // sonname X it reads 提醒X按时完成作业.
        holder.tv_remind_content.setText("提醒" + (remind.sonname == null ? "" : remind.sonname) + "按时完成作业");
        return convertView;
    }

    static class ViewHolder {
        TextView tv_remind_teacher;
        TextView tv_remind_time;
        TextView tv_remind_content;
    }
}
