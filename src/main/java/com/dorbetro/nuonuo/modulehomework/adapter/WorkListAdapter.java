/*
 * Shows one summary row per WorkInfo: subject title, work name, description, deadline, overdue and
 * unfinished icons, a marked label and a count of unfinished items. Clicks go to two
 * caller-supplied callbacks, each given the row position. The whole row calls
 * OnWorkItemClickListener and the "all work" area calls OnAllWorkLayoutClickListener. The bottom
 * area takes its own clicks so they trigger neither callback. The overdue icon is drawn with
 * rounded corners through Universal Image Loader on every bind.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.WorkInfo;
import com.dorbetro.nuonuo.modulehomework.utils.ScreenUtils;
import com.dorbetro.nuonuo.modulestatistics.views.FlexibleRoundedBitmapDisplayer;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WorkListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty; setData may replace it with null, which getCount and getItem handle.
     */
    private List<WorkInfo> list;

    private OnWorkItemClickListener onWorkItemClickListener;
    private OnAllWorkLayoutClickListener onAllWorkLayoutClickListener;

    public WorkListAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setData(List<WorkInfo> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    public void setOnWorkItemClickListener(OnWorkItemClickListener onItemClickListener) {
        this.onWorkItemClickListener = onItemClickListener;
    }

    public void setOnAllWorkLayoutClickListener(OnAllWorkLayoutClickListener onAllWorkLayoutClickListener) {
        this.onAllWorkLayoutClickListener = onAllWorkLayoutClickListener;
    }

    @Override
    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list == null ? null : this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Read before any null-list check; this relies on the list only being asked for positions
        // below getCount.
        WorkInfo workInfo = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_list, parent, false);
            viewHolder.tv_subject_work = (TextView) convertView.findViewById(R.id.tv_subject_work);
            viewHolder.tv_work_name = (TextView) convertView.findViewById(R.id.tv_work_name);
            viewHolder.tv_work_description = (TextView) convertView.findViewById(R.id.tv_work_description);
            viewHolder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
            viewHolder.tv_finish_status = (TextView) convertView.findViewById(R.id.tv_finish_status);
            viewHolder.tv_num_unfinish = (TextView) convertView.findViewById(R.id.tv_num_unfinish);
            viewHolder.tv_is_marked = (TextView) convertView.findViewById(R.id.tv_is_marked);
            viewHolder.iv_un_finish = (ImageView) convertView.findViewById(R.id.iv_un_finish);
            viewHolder.iv_over_time = (ImageView) convertView.findViewById(R.id.iv_over_time);
            viewHolder.ll_all_work = (LinearLayout) convertView.findViewById(R.id.ll_all_work);
            viewHolder.ll_layout_bottom = (LinearLayout) convertView.findViewById(R.id.ll_layout_bottom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (workInfo != null) {
            viewHolder.tv_subject_work.setText(workInfo.getSubjectName() + "作业");
            viewHolder.tv_work_name.setText(workInfo.getWorkName());
            // TextUtils.isEmpty treats both null and "" as empty, so either shows the placeholder
            // text.
            if (!TextUtils.isEmpty(workInfo.getDescription())) {
                viewHolder.tv_work_description.setText(workInfo.getDescription());
            } else {
                viewHolder.tv_work_description.setText("暂无作业说明");
            }
            viewHolder.tv_end_time.setText(TimeUtil.getTime01(workInfo.getEndTime()));

            String roundedUri = "drawable://" + R.drawable.icon_over_time;
            // A 5dp radius is converted to pixels for the current screen. Corner type 2 is passed
            // through to FlexibleRoundedBitmapDisplayer unchanged. The image is loaded even when
            // the icon is hidden just below.
            setRoundedImage(roundedUri, ScreenUtils.dp2px(context, 5.0F), 2, viewHolder.iv_over_time);
            if (workInfo.getIsOverTime() == 1) {
                viewHolder.iv_over_time.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_over_time.setVisibility(View.GONE);
            }

            // Here only 0 shows the unfinished icon, so any other value hides it, while the
            // neighbouring checks show only on 1.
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
            // For example a count of 3 shows "未完成" with "x3", while 0 or a negative count shows
            // "全部完成" with an empty count.
            if (workInfo.getUnFinishNumber() > 0) {
                viewHolder.tv_finish_status.setText("未完成");
                viewHolder.tv_num_unfinish.setText("x" + workInfo.getUnFinishNumber());
            } else {
                viewHolder.tv_finish_status.setText("全部完成");
                viewHolder.tv_num_unfinish.setText("");
            }
        }

        // Listeners are set again on each bind so the captured position matches the current row; a
        // null callback makes the click do nothing.
        viewHolder.ll_all_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAllWorkLayoutClickListener != null) {
                    onAllWorkLayoutClickListener.onClick(position);
                }
            }
        });

        // 拦截底部区域的点击，使其不触发整项点击
        viewHolder.ll_layout_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWorkItemClickListener != null) {
                    onWorkItemClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        TextView tv_subject_work;
        TextView tv_work_name;
        TextView tv_work_description;
        TextView tv_end_time;

        TextView tv_finish_status;
        TextView tv_num_unfinish;
        TextView tv_is_marked;

        ImageView iv_un_finish;
        ImageView iv_over_time;
        LinearLayout ll_all_work;
        LinearLayout ll_layout_bottom;
    }

    /**
     * Builds new display options on every call. ImageLoader.getInstance() needs the loader to have
     * been initialised with a configuration before displayImage runs.
     */
    public void setRoundedImage(String url, int roundedPixels, int cornerType, ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new FlexibleRoundedBitmapDisplayer(roundedPixels, cornerType))
                .build();

        loader.displayImage(url, imageView, options);
    }

    /**
     * Receives the adapter position of the tapped row; the callback can read the item with
     * getItem.
     */
    public interface OnWorkItemClickListener {
        void onClick(int position);
    }

    /**
     * Receives the adapter position whose "all work" area was tapped.
     */
    public interface OnAllWorkLayoutClickListener {
        void onClick(int position);
    }

}
