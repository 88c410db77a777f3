/*
 * Lists reminder messages for the work named by the "workId" extra. initDatas sends the request
 * and attaches an adapter over workReminds before any reply arrives. handleStateMessage refills
 * that list in place and notifies the adapter, or sets an empty view when the data is null or the
 * request fails. A further message type that carries a map triggers a reload with a loading
 * dialog.
 */
package com.dorbetro.nuonuo.ui.module.works.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.WorkRemind;
import com.dorbetro.nuonuo.common.GlobalMessageType.WorksMessageType;
import com.dorbetro.nuonuo.logic.inf.IWorksModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.adapter.WorkRemindAdapter;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkRemindActivity extends BasicActivity {
    private ListView lv_work_remind;
    /**
     * The adapter holds this same list object, so replies clear and refill it instead of replacing
     * the reference.
     */
    private List<WorkRemind> workReminds = new ArrayList<WorkRemind>();
    private WorkRemindAdapter adapter;
    private LinearLayout empty_view;
    private String workId;
    private IWorksModuleLogic worksModuleLogic;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_work_remind);
        setTitleName("提醒");
        lv_work_remind = (ListView) findViewById(R.id.lv_work_remind);
        lv_work_remind.setDivider(null);
        empty_view = (LinearLayout) findViewById(R.id.newfriend_empty_view);
    }

    @Override
    protected void initDatas() {
        Intent intent = getIntent();
        workId = intent.getStringExtra("workId");
        worksModuleLogic.getMyNotifyMessages(workId);
        // The adapter starts over an empty list and shows rows once the reply handled below
        // refills it.
        adapter = new WorkRemindAdapter(mContext, workReminds);
        lv_work_remind.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case WorksMessageType.getMyNotifyMessages_END:
                dismissDialog();
                try {
                    DynaCommonResult result = (DynaCommonResult) msg.obj;
                    List<ResultItem> items = result.data.getItems("data");
                    // A non-null but empty item list clears the reminders and refreshes without
                    // setting the empty view.
                    if (items != null) {
                        workReminds.clear();
                        for (ResultItem item : items) {
                            workReminds.add(new WorkRemind(item));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // The ListView shows empty_view whenever its adapter has no rows.
                        lv_work_remind.setEmptyView(empty_view);
                    }
                } catch (Exception ex) {
                    // Any exception, such as msg.obj not being a DynaCommonResult, is printed and
                    // the list keeps what it already held.
                    ex.printStackTrace();
                }
                break;
            case WorksMessageType.getMyNotifyMessages_ERROR:
                dismissDialog();
                lv_work_remind.setEmptyView(empty_view);
                break;
            case 587202561:
                LogUtil.d("UI_DATA_REFRESH", "WorkListMainActivityCopy");
                try {
                    // msg.obj is cast to a map with Integer keys; an object of another type ends
                    // in the catch below.
                    Map<Integer, Object> map = (Map<Integer, Object>) msg.obj;
                    if (map != null) {
                        // Reload the reminders when table 19 was refreshed
                        if (map.containsKey(19)) {
                            worksModuleLogic.getMyNotifyMessages(workId);
                            // The dialog shown here is dismissed when the END or ERROR message for
                            // the reload arrives.
                            showLoadingDialog();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void initLogics() {
        worksModuleLogic = LogicFactory.getLogicByClass(IWorksModuleLogic.class);
    }
}
