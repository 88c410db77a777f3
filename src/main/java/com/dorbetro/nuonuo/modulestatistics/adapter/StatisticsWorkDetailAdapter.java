/*
 * Fills one list row per student work with the work name, a pie chart and up to three detail lines
 * for the repeat, test and comment point types. For each work, every point type above zero adds a
 * slice to the chart and shows its detail line, while zero or a negative value hides that line.
 * Views are reused through a ViewHolder kept in the row's tag, and setData replaces the list and
 * refreshes the list view.
 */
package com.dorbetro.nuonuo.modulestatistics.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulestatistics.beans.StudentPointDetail;
import com.dorbetro.nuonuo.modulestatistics.views.PieChartView;
import com.dorbetro.nuonuo.utils.Common2StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生积分详情，所有作业的adapter
 */

public class StatisticsWorkDetailAdapter extends BaseAdapter {


    private Context context;
    private List<StudentPointDetail.StudentWork> data;

    public StatisticsWorkDetailAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void setData(List<StudentPointDetail.StudentWork> data) {
        // The caller's list is stored as given, and null gives a count of zero.
        this.data = data;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated against parent without attaching it, so the layout's parameters
            // apply while the ListView still adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_statistics_work_detail, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.tv_work_name = (TextView) convertView.findViewById(R.id.tv_work_name);
            viewHolder.pie_work = (PieChartView) convertView.findViewById(R.id.pie_work);
            viewHolder.ll_repeat_score = (LinearLayout) convertView.findViewById(R.id.ll_repeat_score);
            viewHolder.ll_test_score = (LinearLayout) convertView.findViewById(R.id.ll_test_score);
            viewHolder.ll_teacher_comment = (LinearLayout) convertView.findViewById(R.id.ll_teacher_comment);
            viewHolder.tv_repeat_score = (TextView) convertView.findViewById(R.id.tv_repeat_score);
            viewHolder.tv_test_score = (TextView) convertView.findViewById(R.id.tv_test_score);
            viewHolder.tv_teacher_comment = (TextView) convertView.findViewById(R.id.tv_teacher_comment);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StudentPointDetail.StudentWork studentWork = data.get(position);

        // A null work leaves the recycled row showing its previous content.
        if (studentWork != null) {

            String workName = studentWork.getWorkName();
            int repeatPoint = studentWork.getRepeatPoint();
            int testPoint = studentWork.getTestPoint();
            int commentPoint = studentWork.getCommentPoint();
            float repeatScore = studentWork.getRepeatAvgScore();
            float testRate = studentWork.getTestRate();
            String comment = studentWork.getComment();

            //设置作业名称
            if (!TextUtils.isEmpty(workName)) {
                viewHolder.tv_work_name.setText(workName);
            } else {
                // Placeholder used when the work name is null or empty.
                viewHolder.tv_work_name.setText("作业名称");
            }

            //饼状图+分数
            List<PieChartView.PieceDataHolder> pieceDataHolders = new ArrayList<>();

            // The slice list is rebuilt on every bind in the order repeat, test, comment, so
            // repeat 3, test 0 and comment 2 give two slices of 3 and 2 and hide the test line.
            if (repeatPoint > 0) {
                pieceDataHolders.add(new PieChartView.PieceDataHolder(repeatPoint, ContextCompat.getColor(context, R.color.color_ffb85c), "同步跟读" + repeatPoint + "点"));
                viewHolder.ll_repeat_score.setVisibility(View.VISIBLE);
                viewHolder.tv_repeat_score.setText("同步跟读平均分：" + repeatScore + "分");
            } else {
                // Every branch sets visibility because row views are recycled, and without the
                // GONE branches a line from an earlier row could stay visible.
                viewHolder.ll_repeat_score.setVisibility(View.GONE);
            }

            if (testPoint > 0) {
                pieceDataHolders.add(new PieChartView.PieceDataHolder(testPoint, ContextCompat.getColor(context, R.color.color_7ecdd1), "同步测试" + testPoint + "点"));
                viewHolder.ll_test_score.setVisibility(View.VISIBLE);
                // The float is appended as Java prints it, so 85.5 shows "85.5%" and 90 shows
                // "90.0%".
                viewHolder.tv_test_score.setText("同步测试正确率：" + testRate + "%");
            } else {
                viewHolder.ll_test_score.setVisibility(View.GONE);
            }

            if (commentPoint > 0) {
                pieceDataHolders.add(new PieChartView.PieceDataHolder(commentPoint, ContextCompat.getColor(context, R.color.color_4b8e9e), "教师评价" + commentPoint + "点"));
                viewHolder.ll_teacher_comment.setVisibility(View.VISIBLE);
                // comment must hold a decimal integer string here, because a null or non-numeric
                // value makes parseInt throw NumberFormatException.
                viewHolder.tv_teacher_comment.setText("教师评价：" + Common2StringUtil.teacherCommentToString(Integer.parseInt(comment)));
            } else {
                viewHolder.ll_teacher_comment.setVisibility(View.GONE);
            }

            // The chart is always given a list, which is empty when all three point types are zero
            // or below.
            viewHolder.pie_work.setData(pieceDataHolders);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_work_name;
        PieChartView pie_work;
        LinearLayout ll_repeat_score;
        LinearLayout ll_test_score;
        LinearLayout ll_teacher_comment;
        TextView tv_repeat_score;
        TextView tv_test_score;
        TextView tv_teacher_comment;

    }


}
