/*
 * Shows the signed-in user's study records as a paged list, with pull-to-refresh and load-more.
 * Each request goes through the homework logic, and its result comes back as a GETSTUDYLIST
 * message to handleStateMessage. initDatas asks for page 1. onRefresh resets to page 1 with flag
 * REFRESH. onLoad moves to the next page with flag ADDMORE unless the last page was reached. The
 * response handler reads flag to either replace or extend resourceList. It then rebuilds the whole
 * adapter list through paseData, which inserts month title rows. flag, pageIndex and isLastPage
 * are the state shared between sending a request and handling its reply.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.FinishPracticeBean;
import com.dorbetro.nuonuo.modulehomework.beans.StudyRecordBean;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.newversion.adapter.StudyListAdapter;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习记录
 */
@AutoInjectView
@ContentView(R.layout.activity_study_list)
public class StudyListActivity extends BasicActivity implements BaseHeaderView.OnRefreshListener,
        BaseFooterView.OnLoadListener {
    private BaseHeaderView header;
    private BaseFooterView footer;
    private ListView lv_resource;
    private IHomeWorkModuleLogic logic;
    private List<StudyRecordBean> resourceList;
    private StudyListAdapter adapter;
    /**
     * Overwritten by every non-null response and read by onLoad to refuse further paging;
     * onRefresh clears it.
     */
    private boolean isLastPage=false;//是否是最后一页
    private final static String REFRESH = "refresh";
    private final static String ADDMORE = "addmore";
    private int pageIndex = 1;
    private int pageSize=10;
    /**
     * Set just before each request so the matching response knows whether to replace the list or
     * append to it.
     */
    private String flag = REFRESH;

    @Override
    protected void handleStateMessage(Message msg){
        super.handleStateMessage(msg);
        switch (msg.what){
            case HomeWorkMessageType.GETSTUDYLIST:
                // Loading status and both the header and footer animations are stopped whatever
                // triggered the request, so neither spinner is left running.
                statusUIManager.clearStatus();
                header.stopRefresh();
                footer.stopLoad();
                FinishPracticeBean.DataEntity bean= (FinishPracticeBean.DataEntity) msg.obj;
                // A null payload leaves resourceList and the adapter unchanged.
                if (bean!=null) {
                    isLastPage=bean.isLastPage();
                    if (flag.equals(REFRESH)) {
                        // A refresh adopts the response list object as-is, and the "empty" default
                        // view is shown when it is null or has no items.
                        resourceList =bean.getList();
                        if (resourceList==null||resourceList.isEmpty())
                            statusUIManager.showDefault("empty");
                    } else {
                        // The append path creates the list first, so a load-more after an empty
                        // refresh still works.
                        if (resourceList==null)
                            resourceList=new ArrayList<>();
                        if (bean.getList()!=null)
                            resourceList.addAll(bean.getList());
                    }
                    // The full accumulated list is regrouped on every response, so title rows are
                    // never duplicated across pages.
                    adapter.setData(paseData(resourceList));
                }
                break;
        }
    }
    /**
     * Walks the records in order and emits a title bean (isTitle true, same createTime) whenever a
     * record's TimeUtil.getMonth string differs from the previous record's. For example, records
     * from Jan, Jan, Feb give title, r1, r2, title, r3. Null records are skipped, and a null list
     * gives an empty result. Grouping assumes the input is time-ordered; a month that reappears
     * after another month gets a second title.
     */
    public List<StudyRecordBean> paseData(List<StudyRecordBean> list){
        String oldDay="";
        List<StudyRecordBean> rList=new ArrayList<>();
        if (list!=null)
            for (int i=0;i<list.size();i++){
        StudyRecordBean bean=list.get(i);
        if (bean!=null) {
            long times = TimeUtil.getLongTimes(bean.getCreateTime());
            String newDay=TimeUtil.getMonth(times);
            if (!oldDay.equals(newDay)){
                oldDay=newDay;
                StudyRecordBean bean1=new StudyRecordBean();
                bean1.setIsTitle(true);
                bean1.setCreateTime(bean.getCreateTime());
                rList.add(bean1);
            }
            rList.add(bean);
        }
    }
        return rList;
    }


    @Override
    protected void initViews() {
        setTitleName("学习记录");
        // The loading default stays visible until the first GETSTUDYLIST response clears it.
        initStatusUI(findViewById(R.id.root_work_frag));
        statusUIManager.showDefault("loading");
    }
        /**
         * 基本数据
         */
    @Override
    protected void initDatas(){
        adapter=new StudyListAdapter(mContext);
        lv_resource.setAdapter(adapter);
        // The adapter must be attached before this request, because the response handler calls
        // adapter.setData.
        logic.getStudyList(pageIndex, pageSize, PlatformConfig.getString("USER_ID"));
    }

    /**
     * 设置监听
     */

    @Override
    protected void initListener() {
        // 下拉刷新回调
        header.setOnRefreshListener(this);
        // 触屏加载回调
        footer.setOnLoadListener(this);
    }

    @Override
    protected void initLogics() {
        logic= LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // Pull-to-refresh restarts paging from page 1 and re-enables load-more.
        isLastPage=false;
        pageIndex=1;
        flag=REFRESH;
        logic.getStudyList(pageIndex, pageSize, PlatformConfig.getString("USER_ID"));
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Past the last page the footer is stopped and a toast is shown instead of sending a
        // request.
        if (isLastPage) {
            footer.stopLoad();
            Toast.makeText(mContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
        } else {
            flag=ADDMORE;
            // pageIndex is advanced before the request, so page numbers go 1, 2, 3 across
            // successive loads.
            pageIndex++;
            logic.getStudyList(pageIndex, pageSize, PlatformConfig.getString("USER_ID"));
        }

    }
}
