/*
 * List adapter that renders ChildActionData entries from a caller-supplied list, one row per
 * entry, showing the title, formatted start time, correct-answer count, own score and class
 * average. Rows are recycled through a ViewHolder stored as the row's tag, so findViewById runs
 * only when a row is first inflated. A null list yields zero rows.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.model.ChildActionData;
import com.brireza.utils.DateUtils;

import java.util.List;

/**
 * 互动课堂记录列表: 每次互动的标题、时间、答对题数、我的得分与班级平均分
 */
public class ActionRecordAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The list is held by reference, so changes made to it by the caller show only after
     * notifyDataSetChanged.
     */
    private final List<ChildActionData> list;

    public ActionRecordAdapter(Context context, List<ChildActionData> datas) {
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
            // Inflated against parent with attachToRoot false, so the row's XML layout params
            // apply while the ListView itself adds the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_action_record, parent, false);
            holder = new ViewHolder();
            holder.tv_action_title = (TextView) convertView.findViewById(R.id.tv_action_title);
            holder.tv_action_time = (TextView) convertView.findViewById(R.id.tv_action_time);
            holder.tv_action_right = (TextView) convertView.findViewById(R.id.tv_action_right);
            holder.tv_my_score = (TextView) convertView.findViewById(R.id.tv_my_score);
            holder.tv_class_avg = (TextView) convertView.findViewById(R.id.tv_class_avg);
            convertView.setTag(holder);
        } else {
            // Recycled rows already carry the holder that was set when they were inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        ChildActionData data = list.get(position);
        holder.tv_action_title.setText(data.title);
        holder.tv_action_time.setText(DateUtils.getFormatTime(data.startime));
        // Shows right answers over the total: for rightx 8 and totalq 10 the text reads 答对8/10题.
        holder.tv_action_right.setText("答对" + data.rightx + "/" + data.totalq + "题");
        holder.tv_my_score.setText("我的得分：" + data.myscore + "分");
        holder.tv_class_avg.setText("班级平均：" + data.classAvg + "分");
        return convertView;
    }

    static class ViewHolder {
        TextView tv_action_title;
        TextView tv_action_time;
        TextView tv_action_right;
        TextView tv_my_score;
        TextView tv_class_avg;
    }
}
