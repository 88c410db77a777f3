/*
 * Shows one day's point breakdown for the signed-in student. The day string comes from the launch
 * extras or saved state, and the statistics logic is fetched from LogicFactory. initDatas shows a
 * loading state and requests the detail. The reply arrives in handleStateMessage, which clears the
 * loading state and fills the totals, the work list adapter and the practice section. initViews
 * must create the adapter before a reply can be shown, because setData writes into it.
 */
package com.dorbetro.nuonuo.modulestatistics.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.StatisticsMessageType;
import com.dorbetro.nuonuo.modulestatistics.adapter.StatisticsWorkDetailAdapter;
import com.dorbetro.nuonuo.modulestatistics.beans.StudentPointDetail;
import com.dorbetro.nuonuo.modulestatistics.logic.IStatisticsLogic;
import com.dorbetro.nuonuo.modulestatistics.views.PieChartView;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一天的学霸点数明细：作业点数（每份作业一项）和勤奋点数（自主练习）。
 * 由学习统计页点击某天进入，extra "days" 为那一天。
 */
@AutoInjectView
@ContentView(R.layout.activity_point_detail)
public class PointDetailActivity extends BasicActivity {

    LinearLayout root;
    TextView tv_day;
    TextView tv_total_point;
    TextView tv_work_point;
    TextView tv_hardwork_point;
    LinearLayout ll_hardwork;
    PieChartView pie_hardwork;
    TextView tv_hardwork_detail;
    ListView lv_work;

    /**
     * Day key sent with the statistics request and formatted for the header; null when neither the
     * extras nor the saved state supply it.
     */
    private String days;
    private IStatisticsLogic iStatisticsLogic;
    private StatisticsWorkDetailAdapter adapter;

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            days = bundle.getString("days");
        }
    }

    /**
     * When the activity is recreated with a saved bundle, days is also read from it under the same
     * key.
     */
    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            days = savedInstanceState.getString("days");
        }
    }

    @Override
    protected void initLogics() {
        iStatisticsLogic = LogicFactory.getLogicByClass(IStatisticsLogic.class);
    }

    @Override
    protected void initViews() {
        adapter = new StatisticsWorkDetailAdapter(mContext);
        lv_work.setAdapter(adapter);
    }

    @Override
    protected void initDatas() {
        setTitleName("学霸点数明细");
        // A null day shows an empty header, but the request below still goes out with null days.
        tv_day.setText(days != null ? TimeUtil.getTime02(days) : "");
        // The status UI must be bound to root before showDefault can show the loading view.
        initStatusUI(root);
        statusUIManager.showDefault("loading");
        // The reply comes back as a message handled in handleStateMessage.
        iStatisticsLogic.getStudentPointDetail(PlatformConfig.getString("USER_ID"), days);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // 积分明细获取成功
            case StatisticsMessageType.GET_STUDENT_POINT_DETAIL:
                statusUIManager.clearStatus();
                setData((StudentPointDetail) msg.obj);
                break;
            // 积分明细获取失败
            case StatisticsMessageType.GET_STUDENT_POINT_DETAIL_ERROR:
                statusUIManager.clearStatus();
                // A failed load shows the empty view together with a network toast, whatever the
                // cause of the failure.
                statusUIManager.show("empty", R.drawable.no_find_resoures, "暂无数据!");
                showToast("网络连接失败，请检查您的网络~");
                break;
        }
    }

    /**
     * Fills the summary with the sum of both point kinds; for example, 3 work points and 5
     * practice points show 8点. A null detail only shows the empty view.
     */
    private void setData(StudentPointDetail detail) {
        if (detail == null) {
            statusUIManager.show("empty", R.drawable.no_find_resoures, "暂无数据!");
            return;
        }
        int workPoint = detail.getStudentWorkPoint();
        int hardWorkPoint = detail.getStudentHardWorkPoint();
        tv_total_point.setText((workPoint + hardWorkPoint) + "点");
        tv_work_point.setText("作业点数：" + workPoint + "点");
        tv_hardwork_point.setText("勤奋点数：" + hardWorkPoint + "点");
        // Per-homework rows go to the list adapter, and the practice section is then set or hidden
        // separately.
        adapter.setData(detail.getStudentWork());
        setHardwork(detail.getStudentHardwork());
    }

    /**
     * 勤奋点数：饼图按来源分块，下方逐项写练习次数和成绩，只列有点数的来源
     */
    private void setHardwork(StudentPointDetail.StudentHardwork hardwork) {
        // When there is no practice data, the whole section is hidden rather than showing zeros.
        if (hardwork == null) {
            ll_hardwork.setVisibility(View.GONE);
            return;
        }
        List<PieChartView.PieceDataHolder> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Each source adds a pie slice and a text line only when its points are above 0. With 4
        // follow-read points and 0 for the rest, the chart has one slice and one line.
        if (hardwork.getRepeatPoint() > 0) {
            pieces.add(new PieChartView.PieceDataHolder(hardwork.getRepeatPoint(), ContextCompat.getColor(mContext, R.color.color_ffb85c), "同步跟读" + hardwork.getRepeatPoint() + "点"));
            sb.append("同步跟读：练习").append(hardwork.getPracticeRepeatNum()).append("次，平均分").append(hardwork.getRepeatAvgScore()).append("分\n");
        }
        if (hardwork.getTestPoint() > 0) {
            pieces.add(new PieChartView.PieceDataHolder(hardwork.getTestPoint(), ContextCompat.getColor(mContext, R.color.color_7ecdd1), "同步测试" + hardwork.getTestPoint() + "点"));
            sb.append("同步测试：练习").append(hardwork.getPracticeTestNum()).append("次，平均分").append(hardwork.getTestAvgScore()).append("分\n");
        }
        if (hardwork.getPhonogramPoint() > 0) {
            pieces.add(new PieChartView.PieceDataHolder(hardwork.getPhonogramPoint(), ContextCompat.getColor(mContext, R.color.color_4b8e9e), "音标" + hardwork.getPhonogramPoint() + "点"));
            sb.append("音标：练习").append(hardwork.getPracticePhonogramNum()).append("次，正确率").append(hardwork.getPhonogramRate()).append("%\n");
        }
        if (hardwork.getSpeakPoint() > 0) {
            pieces.add(new PieChartView.PieceDataHolder(hardwork.getSpeakPoint(), ContextCompat.getColor(mContext, R.color.color_00bdf3), "听说" + hardwork.getSpeakPoint() + "点"));
            sb.append("听说：练习").append(hardwork.getPracticeSpeakNum()).append("次，平均分").append(hardwork.getSpeakAvgScore()).append("分\n");
        }
        // With all four sources at 0 there is nothing to draw, so the section is hidden just as
        // for null.
        if (pieces.isEmpty()) {
            ll_hardwork.setVisibility(View.GONE);
            return;
        }
        ll_hardwork.setVisibility(View.VISIBLE);
        pie_hardwork.setData(pieces);
        // trim drops the newline after the last line.
        tv_hardwork_detail.setText(sb.toString().trim());
    }
}
