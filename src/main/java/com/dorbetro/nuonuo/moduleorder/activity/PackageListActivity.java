/*
 * Lists packages page by page with pull-to-refresh and load-more, and opens PackageDetailActivity
 * for a tapped package. initDatas and both pull callbacks call logic.pkgs with the shared
 * pageIndex and a page size of 10. The PKGS reply in handleStateMessage either appends to list or
 * replaces it, depending on flag, and then pushes it to the adapter. isLastPage from the latest
 * reply decides whether onLoad sends another request, and the item-click handler indexes the same
 * list object that the adapter was last given.
 */
package com.dorbetro.nuonuo.moduleorder.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.PackageBean;
import com.dorbetro.nuonuo.modulehomework.beans.PkgsBean;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.moduleorder.adapter.PackageListAdapter;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.manager.LogicFactory;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.List;

@AutoInjectView
@ContentView(R.layout.activity_package_list)
public class PackageListActivity extends BasicActivity implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    ListView lv_package_list;

    private BaseHeaderView headerView;
    private BaseFooterView footerView;

    private IResourcesLogic logic;

    private PackageListAdapter adapter;

    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Starts as REFRESH, so the first reply replaces list; only onLoad assigns it.
     */
    private String flag = REFRESH;
    private List<PackageBean> list;
    private boolean isLastPage = false;

    private final static String REFRESH = "refresh";
    private final static String ADDMORE = "addmore";


    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch(msg.what){
            case ResourcesMessageType.PKGS:
                statusUIManager.clearStatus();
                headerView.stopRefresh();
                footerView.stopLoad();
                PkgsBean.PackageData data = (PkgsBean.PackageData) msg.obj;
                if(data != null){
                    // Taken from every reply that carries data; onRefresh clears it before asking
                    // for page 1.
                    isLastPage = data.isIsLastPage();
                    List<PackageBean> tempList = data.getList();
                    // Only ADDMORE with an existing list appends. Otherwise the reply replaces the list.
                    if(ADDMORE.equals(flag) && list != null){
                        list.addAll(tempList);
                    }else{
                        list = tempList;
                    }
                    adapter.setData(list);
                }
                break;
            // This branch stops both indicators and, after a load-more, steps pageIndex back. For
            // example, a request for page 3 that ends here leaves pageIndex at 2, so the next pull
            // asks for 3 again. Unlike the PKGS branch, it changes no list data.
            case 620757102:
                statusUIManager.clearStatus();
                headerView.stopRefresh();
                footerView.stopLoad();
                if (ADDMORE.equals(flag)) {
                    pageIndex--;
                }
                break;
        }
    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IResourcesLogic.class);
    }

    @Override
    protected void initViews() {
        initStatusUI(findViewById(R.id.root_work_frag));
        statusUIManager.showDefault("loading");
    }

    @Override
    protected void initDatas() {
        setTitleName("套餐商城");
        adapter = new PackageListAdapter(mContext);
        lv_package_list.setAdapter(adapter);
        // Requests the first page; the reply clears the loading overlay shown in initViews.
        logic.pkgs(pageIndex, pageSize, null);
    }

    @Override
    protected void initListener() {
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        lv_package_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check covers a tap that arrives before any reply has set list, and a
                // position beyond its end.
                if( list != null && list.size() > position){
                    PackageBean bean = list.get(position);
                    Intent intent = new Intent(mContext, PackageDetailActivity.class);
                    // Only the package id is passed; PackageDetailActivity reads it back under the
                    // key id.
                    intent.putExtra("id", bean.getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // Clearing isLastPage lets load-more run again once the refresh has returned.
        isLastPage = false;
        pageIndex = 1;
        // clear() requires list to be non-null, so it is skipped until a reply has set it.
        if (list != null) {
            list.clear();
        }
        logic.pkgs(pageIndex, pageSize, null);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        if (isLastPage) {
            footerView.stopLoad();
            Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            flag = ADDMORE;
            // pageIndex is advanced before the request; onRefresh resets it and a failed load-more steps it back.
            pageIndex++;
            logic.pkgs(pageIndex, pageSize, null);
        }
    }
}
