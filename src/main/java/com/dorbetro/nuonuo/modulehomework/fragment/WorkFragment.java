/*
 * Shows the latest homework for each subject and keeps the last successful list as a per-user
 * cache. onActivityCreated sets up the adapter and sends the first mainHomeWorkList request.
 * Replies arrive as messages in handleStateMessage: a success overwrites the cache and renders the
 * list, and a failure falls back to the cached JSON. Pull-to-refresh and the homework-changed
 * messages re-send the same request, so every reload passes through the same message handling.
 */
package com.dorbetro.nuonuo.modulehomework.fragment;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.adapter.WorkFragmentAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.WorkInfo;
import com.dorbetro.nuonuo.modulehomework.beans.WorkMainList;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicFragment;

import java.util.List;

/**
 * 首页的"作业"页: 每个学科最新的一份作业(v1/mainHomeWorkList), 点学科进入该学科的全部作业。
 * 成功的列表按用户缓存, 请求失败时显示缓存。
 */
@AutoInjectView
@ContentView(R.layout.fragment_work)
public class WorkFragment extends BasicFragment implements BaseHeaderView.OnRefreshListener {

    ListView lv_work;
    BaseHeaderView header;

    private IHomeWorkModuleLogic logic;
    private WorkFragmentAdapter adapter;

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initStatusUI(lv_work);
        // The loading status stays up until the first success or error message clears it.
        statusUIManager.showDefault("loading");
        adapter = new WorkFragmentAdapter(mContext, 1);
        lv_work.setAdapter(adapter);
        header.setOnRefreshListener(this);
        logic.mainHomeWorkList(PlatformConfig.getString("USER_ID"));
    }

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            case HomeWorkMessageType.MAINWORKLIST://作业列表
                // Status clearing and stopRefresh run for both the first load and a pull refresh,
                // so the spinner ends whichever one started the request.
                statusUIManager.clearStatus();
                header.stopRefresh();
                WorkMainList workMainList = (WorkMainList) message.obj;
                List<WorkInfo> list = workMainList != null ? workMainList.getData() : null;
                // Only a non-null reply is cached, but an empty data list is still stored. A later
                // failure will then show the network-error empty state rather than an older
                // non-empty list.
                if (workMainList != null) {
                    PlatformConfig.setValue(cacheKey(), JSON.toJSONString(workMainList));
                }
                showList(list);
                break;
            case HomeWorkMessageType.MAINWORKLIST_ERROR://请求失败: 显示上次的列表
                statusUIManager.clearStatus();
                header.stopRefresh();
                // The key is built from the current user id, so one account's cache is not shown
                // to another.
                String json = PlatformConfig.getString(cacheKey());
                WorkMainList cached = StringUtils.isNotEmpty(json) ? JSON.parseObject(json, WorkMainList.class) : null;
                // A missing cache, a null list or an empty list all fall through to the empty
                // state with the network-error hint.
                if (cached != null && cached.getData() != null && !cached.getData().isEmpty()) {
                    adapter.setList(cached.getData());
                } else {
                    adapter.setList(null);
                    statusUIManager.show("empty", R.drawable.no_find_resoures, "网络异常，请下拉刷新");
                }
                break;
            case 151://作业已查看
            // Both messages re-request the whole list rather than updating one row.
            case HomeWorkMessageType.FINISHWORK_REFRESH://作业已提交
                logic.mainHomeWorkList(PlatformConfig.getString("USER_ID"));
                break;
        }
    }

    private void showList(List<WorkInfo> list) {
        // Null and empty lists are handled the same way: the adapter is cleared and the empty
        // status with the no-homework text is shown.
        if (list == null || list.isEmpty()) {
            adapter.setList(null);
            statusUIManager.show("empty", R.drawable.no_find_resoures, "暂无作业");
        } else {
            adapter.setList(list);
        }
    }

    private String cacheKey() {
        // For example, user id "42" gives the key "MainHomeWork42".
        return "MainHomeWork" + PlatformConfig.getString("USER_ID");
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        logic.mainHomeWorkList(PlatformConfig.getString("USER_ID"));
    }
}
