/*
 * Binds a list of WorkInfo homework items to list rows showing name, description, due time and
 * three status marks. setData replaces the list and refreshes the view. getView reuses rows
 * through a ViewHolder kept in the row's tag. A click on a row reports its position to the
 * listener, if one is set.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.WorkInfo;
import com.dorbetro.nuonuo.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AllWorkListAdapter extends BaseAdapter {
    private List<WorkInfo> list;
    private Context context;

    public AllWorkListAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Stores the caller's list as-is, without copying, so later changes to it show up on the next
     * refresh. null is accepted and makes the list look empty.
     */
    public void setData(List<WorkInfo> data) {
        list = data;
        notifyDataSetChanged();
    }

    public void setOnAllWorkItemClickListener(OnAllWorkItemClickListener listener) {
        this.onAllWorkItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Safe to read without a null check, since getView is only called for positions below
        // getCount.
        final WorkInfo workInfo = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_work_list, parent, false);
            viewHolder.tv_work_name = (TextView) convertView.findViewById(R.id.tv_work_name);
            viewHolder.tv_work_description = (TextView) convertView.findViewById(R.id.tv_work_description);
            viewHolder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
            viewHolder.tv_is_marked = (TextView) convertView.findViewById(R.id.tv_is_marked);
            viewHolder.iv_un_finish = (ImageView) convertView.findViewById(R.id.iv_un_finish);
            viewHolder.iv_over_time = (ImageView) convertView.findViewById(R.id.iv_over_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (workInfo != null) {
            viewHolder.tv_work_name.setText(workInfo.getWorkName());
            // An empty or null description is replaced by placeholder text, so the row never shows
            // a blank description line.
            if (!TextUtils.isEmpty(workInfo.getDescription())) {
                viewHolder.tv_work_description.setText(workInfo.getDescription());
            } else {
                viewHolder.tv_work_description.setText("暂无作业说明");
            }
            viewHolder.tv_end_time.setText(TimeUtil.getTime01(workInfo.getEndTime()));
            // Each flag sets both visibility states because rows are recycled. Otherwise a mark
            // left over from an earlier item would remain. isOverTime 1 shows the overdue icon,
            // isFinish 0 shows the unfinished icon, and isMarked 1 shows the marked label.
            if (workInfo.getIsOverTime() == 1) {
                viewHolder.iv_over_time.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_over_time.setVisibility(View.GONE);
            }
            if (workInfo.getIsFinish() == 0) {
                viewHolder.iv_un_finish.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_un_finish.setVisibility(View.GONE);
            }
            if (workInfo.getIsMarked() == 1) {
                viewHolder.tv_is_marked.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_is_marked.setVisibility(View.GONE);
            }
        }
        // The listener is replaced on every bind so that a recycled row reports its current
        // position, not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAllWorkItemClickListener != null) {
                    onAllWorkItemClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_work_name;
        ImageView iv_un_finish;
        ImageView iv_over_time;
        TextView tv_work_description;
        TextView tv_end_time;
        TextView tv_is_marked;
    }

    /**
     * Null until setOnAllWorkItemClickListener is called; clicks are ignored in the meantime.
     */
    private OnAllWorkItemClickListener onAllWorkItemClickListener;

    public interface OnAllWorkItemClickListener {
        void onClick(int position);
    }
}
