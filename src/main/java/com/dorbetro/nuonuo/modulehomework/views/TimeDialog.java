/*
 * Shows a homework's time information, or an assessment title, in a full-width dialog at the
 * bottom of the screen. builder(type) chooses the layout: 11 inflates dialog_time with start, end,
 * commit and overtime labels, and 12 inflates dialog_kaocha with only a close button and
 * tv_start_time. The setData overloads write into the type-11 views and format their times with
 * paseTime. setKCData needs only tv_start_time, which both layouts provide.
 */
package com.dorbetro.nuonuo.modulehomework.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.KnowledgeWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.MyCommitWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.WorkDetail;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.brireza.utils.StringUtils;

public class TimeDialog {
    private Context context;
    private Dialog dialog;
    private TextView tv_start_time, tv_end_time, tv_commit_time,tv_outtime;
    private Display display;
    private ImageView tv_close;

    public TimeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Only 11 and 12 inflate a layout. Each branch finds only the views its layout holds, so later
     * setter calls must match the chosen type.
     */
    public TimeDialog builder(int type) {
        // 获取Dialog布局
        View view=null;
        if(type==11){
            view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_time, null);
            tv_close = (ImageView) view
                    .findViewById(R.id.tv_close);
            tv_outtime= (TextView) view.findViewById(R.id.tv_outtime);
            tv_start_time = (TextView) view
                    .findViewById(R.id.tv_start_time);
            tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
            tv_commit_time = (TextView) view.findViewById(R.id.tv_commit_time);

        }else if(type==12){
            view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_kaocha, null);
            tv_close = (ImageView) view
                    .findViewById(R.id.tv_close);
            tv_start_time = (TextView) view
                    .findViewById(R.id.tv_start_time);
        }
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // The listener reads dialog only when clicked, after builder has assigned it below.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context,
                R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        // Bottom gravity with zero offsets pins the dialog to the bottom edge; together with the
        // screen-width minimum it spans the screen.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public TimeDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;

    }

    //显示作业详情中的布置时间和截止时间
    public TimeDialog setData(WorkDetail bean) {
        if(bean!=null){
            String startTime=bean.getAssignTime();
            String endtTime=bean.getEndTime();
            // paseTime returns an empty string for an empty time, so a label may show just its
            // prefix.
            tv_start_time.setText("布置时间："+paseTime(startTime));
            tv_end_time.setText("截止时间："+paseTime(endtTime));
            // The work-detail view has no submission time, so that row is hidden. tv_outtime is
            // left as the layout defines it.
            tv_commit_time.setVisibility(View.GONE);
        }
        return this;
    }

    //显示我的提交中的布置、截止和提交时间
    public TimeDialog setData(MyCommitWorkBean bean) {
        if(bean!=null){
            String startTime=bean.getAssignTime();
            String endtTime=bean.getEndTime();
            String commitTime=bean.getFinishTime();
            tv_start_time.setText("布置时间："+paseTime(startTime));
            tv_end_time.setText("截止时间："+paseTime(endtTime));
            tv_commit_time.setText("提交时间："+paseTime(commitTime));
            // Only an overtime flag of 1 shows the overdue label; any other value hides it.
            if(bean.getIsOverTime()==1){
                tv_outtime.setVisibility(View.VISIBLE);
            }else{
                tv_outtime.setVisibility(View.GONE);
            }
        }
        return this;
    }

    //转换时间
    public String paseTime(String time){
        String timeStr = "";
        if(StringUtils.isNotEmpty(time)){
            String[] str=time.split(" ");
            //日期字符串转换成毫秒数
            Long endtime=TimeUtil.getLongTime(time);
            String week=TimeUtil.getWeekOfDate(endtime);
            //获取小时和分钟
            String hhmm=TimeUtil.getHourAndMin(endtime);
            timeStr=str[0]+"·"+week+"·"+hhmm;
        }
        return timeStr;
    }
    //考查获取标题
    public TimeDialog setKCData(KnowledgeWorkBean bean) {
        // Puts the knowledge title into tv_start_time, the one text view found for both builder
        // types.
        if(bean!=null){
            tv_start_time.setText(bean.getKnowledge());
        }
        return this;
    }

    public TimeDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Requires builder to have run first, because dialog is created there.
     */
    public void show() {
        dialog.show();
    }
}
