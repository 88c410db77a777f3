/*
 * Lists the parents bound to the current student. initDatas shows a loading dialog and asks
 * IUserModuleLogic for the parent list of the stored USER_ID, and the answer comes back as a state
 * message. The parents list is shared by reference with ParentAdapter, so results are copied into
 * it in place and the adapter is then notified.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessage;
import com.dorbetro.nuonuo.newversion.adapter.ParentAdapter;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的家长: 已绑定到当前学生的家长列表
 */
@AutoInjectView
@ContentView(R.layout.activity_my_parents)
public class MyParentsActivity extends BasicActivity {

    ListView parentLV;
    TextView emptyTV;

    private IUserModuleLogic userLogic;
    private List<User> parents = new ArrayList<>();
    private ParentAdapter adapter;

    @Override
    protected void initLogics() {
        userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case UserMessage.BIND_PARENT_LIST://家长列表加载成功
                dismissDialog();
                parents.clear();
                // A null payload leaves the list empty, which shows the empty text.
                List<User> list = (List<User>) msg.obj;
                if (list != null) {
                    parents.addAll(list);
                }
                adapter.notifyDataSetChanged();
                emptyTV.setVisibility(parents.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case UserMessage.BIND_PARENT_LIST_ERROR://家长列表加载失败
                dismissDialog();
                // On failure the parents already shown stay. The empty text appears only if there
                // were none, and a String payload is shown as a toast.
                emptyTV.setVisibility(parents.isEmpty() ? View.VISIBLE : View.GONE);
                if (msg.obj instanceof String) {
                    showToast((String) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        setTitle("我的家长");
        // The adapter must exist before a list message arrives, because the success case notifies
        // it.
        adapter = new ParentAdapter(mContext, parents);
        parentLV.setAdapter(adapter);
    }

    @Override
    protected void initDatas() {
        showLoadingDialog();
        userLogic.getParentList(PlatformConfig.getString("USER_ID"));
    }

    @Override
    protected void initListener() {

    }
}
