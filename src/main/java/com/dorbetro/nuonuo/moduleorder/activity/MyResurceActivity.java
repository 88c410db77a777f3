/*
 * Shows the current user's resources as a paged list with pull-to-refresh and load-more. initDatas
 * and both pull callbacks ask resourcesLogic for a page for the USER_ID read from PlatformConfig,
 * and the reply arrives later in handleStateMessage. That reply either replaces or extends
 * resourceList and then hands it to the adapter. The shared fields pageIndex, flag and isLastPage
 * tie each request to its reply: flag records whether the pending request was a refresh or a
 * load-more, and isLastPage from the latest reply decides whether onLoad sends anything.
 */
package com.dorbetro.nuonuo.moduleorder.activity;

import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.ResourceDetailBean;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.moduleorder.adapter.MyResourceListAdapter;
import com.dorbetro.nuonuo.moduleorder.beans.Resource;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

@AutoInjectView
@ContentView(R.layout.activity_my_resurce)
public class MyResurceActivity extends BasicActivity implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    ListView lv_resource;

    private BaseHeaderView header;
    private BaseFooterView footer;
    /**
     * Set from each successful reply and cleared by onRefresh; while it is true, onLoad only stops
     * the footer and shows a toast.
     */
    private boolean isLastPage = false;
    IResourcesLogic resourcesLogic;
    private MyResourceListAdapter adapter;

    private List<Resource> resourceList;

    private final static String REFRESH = "refresh";
    private final static String ADDMORE = "addmore";
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Mode of the request in flight, read when its reply arrives; it starts as REFRESH so the
     * first page requested by initDatas replaces the list.
     */
    private String flag = REFRESH;


    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch(msg.what){
            case ResourcesMessageType.GETRESOURCEDETAILS :
                statusUIManager.clearStatus();
                header.stopRefresh();
                footer.stopLoad();
                ResourceDetailBean resourceDetailBean = (ResourceDetailBean) msg.obj;
                if(resourceDetailBean != null){
                    isLastPage = resourceDetailBean.isLastPage();
                    // A refresh reply replaces the list with the reply's own list object, which
                    // may be null; the empty status is shown for a null or empty list.
                    if(flag.equals(REFRESH)){
                        resourceList = resourceDetailBean.getList();
                        if(resourceList == null || resourceList.isEmpty()){
                            statusUIManager.showDefault("empty");
                        }
                    }else{
                        // A load-more reply appends to the list kept from earlier replies.
                        resourceList.addAll(resourceDetailBean.getList());
                    }
                    adapter.setResourceList(resourceList);

                }
                break;
            case ResourcesMessageType.GETRESOURCEDETAILS_ERROR:
                statusUIManager.clearStatus();
                header.stopRefresh();
                footer.stopLoad();
                if (flag.equals(ADDMORE)) {
                    // Steps back the page advanced in onLoad. For example, a load-more from page 2
                    // asks for page 3; if it fails, pageIndex returns to 2, so the next pull asks
                    // for 3 again.
                    pageIndex--;
                }
                // The empty placeholder with its image is shown after any failed request, whether
                // it was a refresh or a load-more.
                statusUIManager.show("empty", R.drawable.no_find_resoures, "暂无资源");
                break;
        }
    }

    @Override
    protected void initLogics() {
        resourcesLogic = LogicFactory.getLogicByClass(IResourcesLogic.class);
    }

    @Override
    protected void initViews() {
        initStatusUI(findViewById(R.id.root_work_frag));
        statusUIManager.showDefault("loading");
    }

    @Override
    protected void initDatas() {
        setTitleName("我的资源");
        adapter = new MyResourceListAdapter(mContext);
        lv_resource.setAdapter(adapter);
        // Requests the first page with a size of 10. This needs resourcesLogic from initLogics,
        // and the adapter is created before the call so a reply can be shown.
        resourcesLogic.getResourceDetails(pageIndex, pageSize, PlatformConfig.getString("USER_ID"));
        resourceList = new ArrayList<>();
    }

    @Override
    protected void initListener() {
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // Resetting the page to 1 and the mode to REFRESH makes the next reply replace the whole
        // list instead of appending, and clearing isLastPage lets load-more run again.
        isLastPage = false;
        pageIndex = 1;
        flag = REFRESH;
        resourcesLogic.getResourceDetails(pageIndex, pageSize, PlatformConfig.getString("USER_ID"));
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        if (isLastPage) {
            footer.stopLoad();
            Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            flag = ADDMORE;
            // pageIndex is advanced before the request; onRefresh resets it and a failed load-more steps it back.
            pageIndex++;
            resourcesLogic.getResourceDetails(pageIndex, pageSize, PlatformConfig.getString("USER_ID"));
        }
    }
}
