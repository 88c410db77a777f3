/*
 * Shows a teacher's mark on a homework submission as a full-width dialog at the bottom of the
 * screen. Call the constructor, then builder, then setData, setCancelable or
 * setCanceledOnTouchOutside, and finally show. Every method after builder dereferences the dialog
 * or the views that builder created. setData hides each section whose data is empty, and replaces
 * all content with tv_none when the bean is null.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbetro.nuonuo.ui.view.XLHRatingBar;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.adapter.MarkStarAdapter;
import com.dorbetro.nuonuo.modulehomework.adapter.VoiceAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.KnowledgeWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.VoiceWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.WorkMarkDetailBean;
import com.dorbetro.nuonuo.ui.view.ListViewForScrollView;
import com.dorbetro.nuonuo.ui.view.MyGridView;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentMarkDialog {
    private Context context;
    private Dialog dialog;
    private TextView tv_close,  tv_check, tv_commet,tv_none;
    private Display display;
    private ListViewForScrollView lv_work_comment;
    private MyGridView lv_work_voice;
    private MarkStarAdapter workAdapter;
    private VoiceAdapter voiceAdapeter;
    private List<KnowledgeWorkBean> listStar;
    private List<VoiceWorkBean> listVioce;
    private boolean showTitle = false;
    private LinearLayout ll_comment,ll_voice,ll_work;
    private ScrollView ll_all;
    private XLHRatingBar ratingBar;

    public ParentMarkDialog(Context context) {
        this.context = context;
        // The default display is captured once so that builder can size the content view to the
        // screen width.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ParentMarkDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_check_teachermark, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        tv_close = (TextView) view
                .findViewById(R.id.tv_close);
        tv_none= (TextView) view.findViewById(R.id.tv_none);
        tv_check= (TextView) view.findViewById(R.id.tv_check);
        tv_commet= (TextView) view.findViewById(R.id.tv_commet);
        ll_all= (ScrollView) view.findViewById(R.id.ll_all);
        ll_work= (LinearLayout) view.findViewById(R.id.ll_work);
        ll_voice= (LinearLayout) view.findViewById(R.id.ll_voice);
        ll_comment= (LinearLayout) view.findViewById(R.id.ll_comment);
        lv_work_comment= (ListViewForScrollView) view.findViewById(R.id.lv_work_comment);
        lv_work_voice= (MyGridView) view.findViewById(R.id.lv_work_voice);
        ratingBar= (XLHRatingBar) view.findViewById(R.id.ratingBar);
        listStar=new ArrayList<>();
        workAdapter=new MarkStarAdapter(context);
        lv_work_comment.setAdapter(workAdapter);
        listVioce=new ArrayList<>();
        voiceAdapeter=new VoiceAdapter(context);
        lv_work_voice.setAdapter(voiceAdapeter);
        // dialog is assigned further down in builder; the listener reads the field only on click,
        // which happens after builder has returned.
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

        // Bottom gravity with x and y at 0 keeps the dialog flush against the bottom edge.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public ParentMarkDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;

    }

    //有知识点评价时显示列表，否则显示星级
    public ParentMarkDialog setData(WorkMarkDetailBean bean) {
        // Voice, star and comment sections are decided independently of one another.
        if(bean!=null){
            List<VoiceWorkBean> videoList=bean.getVideoList();
            List<KnowledgeWorkBean> knowLedgeDataStarsList=bean.getWorksKnowledgeList();
            String comments=bean.getComments();
            // A non-empty voice list feeds the grid adapter; otherwise the whole voice section is
            // hidden.
            if(videoList!=null&&videoList.size()>0){
                voiceAdapeter.setData(videoList);
            }else{
                ll_voice.setVisibility(View.GONE);
            }
            // Per-knowledge-point stars take precedence over the overall rating. With three
            // knowledge entries the list shows and ratingBar hides; with none, the list hides and
            // ratingBar shows getWorkStar selected stars.
            if(knowLedgeDataStarsList!=null&&knowLedgeDataStarsList.size()>0){
                workAdapter.setList(knowLedgeDataStarsList);
                ratingBar.setVisibility(View.GONE);
            }else{
                lv_work_comment.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setCountSelected(bean.getWorkStar());
            }
            // The comment block appears only when the text is non-empty.
            if(StringUtils.isNotEmpty(comments)){
                tv_commet.setText(comments);
            }else{
                ll_comment.setVisibility(View.GONE);
            }
        }else{
            // A null bean hides the scrolling content and shows the tv_none placeholder instead.
            ll_all.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);

        }
        return this;
    }

    public ParentMarkDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

}
