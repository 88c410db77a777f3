/*
 * Binds per-day point records to RecyclerView rows, each showing a formatted day, the point count
 * as text and the same count on a progress bar scaled 0 to 100. setData swaps in a new list and
 * redraws all rows. An optional click listener given to setOnItemClickListener is attached to each
 * row during binding.
 */
package com.dorbetro.nuonuo.modulestatistics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulestatistics.beans.PointByDayData;
import com.dorbetro.nuonuo.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PointByDayAdapter extends RecyclerView.Adapter<PointByDayAdapter.PointHolder> {

    private Context context;
    private List<PointByDayData> data;
    private OnItemClickListener onItemClickListener;

    public PointByDayAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void setData(List<PointByDayData> data) {
        // The caller's list is kept by reference, and null is accepted, in which case getItemCount
        // reports zero rows.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * 添加item命令监听器
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public PointHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化根布局
        PointHolder view = new PointHolder(LayoutInflater.from(context).inflate(
                R.layout.item_point_by_day, parent, false));

        return view;
    }

    @Override
    public void onBindViewHolder(final PointHolder holder, final int position) {

        PointByDayData point = data.get(position);
        // A null entry is skipped, so its row keeps whatever a recycled holder showed before.
        if (point != null) {
            String day = point.getDays();
            holder.tv_day.setText(TimeUtil.getTime02(day));
            holder.tv_point.setText(point.getStudentPoint() + "点");
            // With a max of 100, a day with 40 points fills 40% of the bar, and ProgressBar clamps
            // values above the max to a full bar.
            holder.progress_bar.setMax(100);
            holder.progress_bar.setProgress(point.getStudentPoint());
            // The listener is read at bind time, so rows bound before setOnItemClickListener was
            // called have no click handler until they are bound again.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured when this row was bound, together with the
                        // row's root view.
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class PointHolder extends RecyclerView.ViewHolder {

        TextView tv_day;
        TextView tv_point;
        ProgressBar progress_bar;

        public PointHolder(View itemView) {
            super(itemView);

            tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            tv_point = (TextView) itemView.findViewById(R.id.tv_point);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);

        }
    }

    /**
     * 条目点击事件监听器
     */

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

}
