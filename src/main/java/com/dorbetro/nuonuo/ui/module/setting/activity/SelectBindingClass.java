/*
 * Lets the user pick one class from a list passed in the "cla" extra and bind to it, leaving any
 * earlier class. The title-right button takes the adapter's checked class into cla and opens a
 * confirm dialog. Confirming calls joinInMemberBatch with that class's group id and the local user
 * as the only member. On success, handleStateMessage broadcasts two messages, updates the stored
 * per-group flags and the saved local class, logs an analytics event, opens BindingStateActivity
 * and finishes.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.Class;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.basic.SuperBasicActivity;
import com.dorbetro.nuonuo.ui.view.adapter.SelectBindingClassAdapter;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *         选择班级
 */
public class SelectBindingClass extends BasicActivity {

    private ListView lv_class_list;
    private SelectBindingClassAdapter adapter;

    private List<Class> claList = new ArrayList<Class>();

    /**
     * The class picked through the adapter; both the confirm handler and the success branch read
     * it.
     */
    private Class cla;

    private IGroupModuleLogic groupLogic;
    private Dialog dialog;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // The loading dialog is dismissed for every message, including ones the switch ignores.
        dismissDialog();
        switch (msg.what) {
            case GroupMessageType.JOIN_IN_MEMBER_BATCH_END:
                if (cla != null) {
                    MessageCenter.getInstance().sendEmptyMessage(587202568);
                    MessageCenter.getInstance().sendEmptyMessage(GroupMessageType.bounded);

                    // The previous class must be read before LOCAL_CLASS_INFO is overwritten
                    // below; otherwise its group would not get its flag set back to true.
                    Class localClass = (Class) PlatformConfig.getObject("LOCAL_CLASS_INFO");
                    // 保存之前班级的消息接受状态
                    if (localClass != null) {
                        // Flags are keyed as "group_" plus the group id; for example, an old group
                        // 12 gets "group_12" = true and the new group gets false.
                        PlatformConfig.setValue("group_" + localClass.groupId, true);
                    }
                    // 修改新班级的消息接受状态
                    PlatformConfig.setValue("group_" + cla.groupId, false);
                    PlatformConfig.setObject("LOCAL_CLASS_INFO", cla);

                    MobclickAgent.onEvent(mContext, "select_class_ok");

                    Intent intent = new Intent();
                    intent.setClass(mContext, BindingStateActivity.class);
                    intent.putExtra("group_id", cla.groupId);
                    // For example, groupName 三年级 and cname 2 give the title 三年级(2)班.
                    intent.putExtra("group_name", cla.groupName + "(" + cla.cname + ")班");
                    startActivity(intent);
                    finish();

                }
                break;
            case GroupMessageType.JOIN_IN_MEMBER_BATCH_ERROR:
                ToastUtil.showToast(mContext, "绑定失败");
                break;
            case GroupMessageType.JOIN_IN_MEMBER_BATCH_TIME_OUT:
                ToastUtil.showToast(mContext, R.string.net_time_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        groupLogic = LogicFactory.getLogicByClass(IGroupModuleLogic.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_select_bindingclass);
        setTitleName("选择班级");
        setTitleRightName("确定");
        lv_class_list = (ListView) findViewById(R.id.lv_class_list);
        lv_class_list.setDivider(null);
    }

    @Override
    protected void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            // The selectable classes are the clas field of a Class object sent as a serializable
            // extra; without it claList stays an empty list.
            Class clas = (Class) intent.getExtras().getSerializable("cla");
            if (clas != null) {
                claList = clas.clas;
            }
        }
        adapter = new SelectBindingClassAdapter(mContext, claList);
        lv_class_list.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_other:
                // Nothing happens unless the adapter reports a checked class.
                if (adapter.checkedId()) {
                    cla = adapter.getCla();
                    if (cla != null) {
                        alertDialog();
                    }
                }
                break;
            default:
                break;

        }
    }

    private void alertDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_alert, null);
        dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        title1.setText("加入新的班级会自动退出之前所在\n的班级，是否确认加入？");
        // The labels are swapped relative to the view ids: tv_cancel shows 确定 and performs the
        // join, while tv_ok shows 取消 and only closes the dialog.
        tv_cancel.setText("确定");
        tv_ok.setText("取消");
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The member list holds exactly one entry, the logged-in user's id.
                groupLogic.joinInMemberBatch(cla.groupId,
                        Collections.singletonList(SuperBasicActivity.localUserId));
                showLoadingDialog();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
