/*
 * Shows the current user's system messages as a paged list with pull-to-refresh and
 * pull-to-load-more. Every request goes through logic.getMessage, and each reply comes back
 * through handleStateMessage. The flag field tells the handler whether to replace the list (a
 * refresh) or append to it (a load-more), and pageIndex tracks the page being requested. The
 * mark-all-read and delete-all choices in the popup reload the list from page 1 when they succeed.
 * Tapping a row opens a screen chosen by the message type and marks the message as read.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.modulehomework.adapter.SystemNewsAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.OptionsBean;
import com.dorbetro.nuonuo.modulehomework.beans.SystemNewsBean;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.modulehomework.utils.SubjectUtil;
import com.dorbetro.nuonuo.modulehomework.views.IntelligencePopuWindow;
import com.dorbetro.nuonuo.moduleorder.activity.ApplyDetailActivity;
import com.dorbetro.nuonuo.moduleorder.activity.OrderDetailActivity;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

public class SystemNewsActivity extends BasicActivity implements BaseHeaderView.OnRefreshListener,BaseFooterView.OnLoadListener{
    private ListView lv_system_news;
    private SystemNewsAdapter adapter;
    private RelativeLayout rl_other;
    private BaseHeaderView headerView;
    private BaseFooterView footerView;
    /**
     * One-based page number. Every refresh resets it to 1 and every load-more raises it before the
     * request, so it always names the page currently in flight.
     */
    private int pageIndex=1;
    private int pageSize=10;
    private IResourcesLogic logic;//接口类
    private SystemNewsBean bean;
    private String ADDMORE="addmroe";
    private String REFRESH="refresh";
    /**
     * Set just before each request and read when the reply arrives: REFRESH replaces the adapter
     * data and ADDMORE appends to it.
     */
    private String flag=REFRESH;
    /**
     * Boxed so it can stay null until the first successful page; onLoad treats null the same as
     * the last page.
     */
    private Boolean isLastPage;

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what){
            case ResourcesMessageType.GETMESSAGE:
                // Clears the loading or empty overlay. Both the header and the footer are stopped
                // because either one may have started the request.
                statusUIManager.clearStatus();
                headerView.stopRefresh();
                footerView.stopLoad();
                bean = (SystemNewsBean) message.obj;
                isLastPage = bean.isLastPage();
                // An empty refresh page clears the adapter and shows the empty state; an empty
                // load-more page leaves the rows from earlier pages as they are.
                if (!bean.getList().isEmpty()){
                    if (REFRESH.equals(flag)){
                        adapter.setData(bean.getList());
                    }else{
                        adapter.addMore(bean.getList());
                    }
                }else if (REFRESH.equals(flag)){
                    adapter.setData(bean.getList());
                    statusUIManager.show("empty",R.drawable.no_find_resoures,"暂无消息");
                }
                break;

            case ResourcesMessageType.GETMESSAGE_ERROR:
                headerView.stopRefresh();
                footerView.stopLoad();
                if (ADDMORE.equals(flag)){
                    // Undoes the increment from onLoad so the failed page is asked for again. For
                    // example, if page 3 fails, pageIndex goes back to 2 and the next pull
                    // requests 3 again.
                    pageIndex--;
                }else{
                    // A failed refresh or first load shows the same empty state as a list with no
                    // messages.
                    statusUIManager.show("empty",R.drawable.no_find_resoures,"暂无消息");
                }
                break;
            case ResourcesMessageType.CLEANMYUNREADMESSAGE:
                // After the server marks everything read, the list reloads from page 1 so the rows
                // show their new status.
                flag=REFRESH;
                pageIndex=1;
                logic.getMessage(pageIndex,pageSize,null,0,null, PlatformConfig.getString("USER_ID"));
                break;
            case ResourcesMessageType.CLEANMYUNREADMESSAGE_ERROR:
                toast("标记失败，请稍后再试");
                break;
            case ResourcesMessageType.DELETEALLMESSAGE:
                // After a delete-all succeeds, the reload from page 1 normally comes back empty,
                // and the empty state appears.
                flag=REFRESH;
                pageIndex=1;
                logic.getMessage(pageIndex,pageSize,null,0,null, PlatformConfig.getString("USER_ID"));
                break;
            case ResourcesMessageType.DELETEALLMESSAGE_ERROR:
                toast("删除失败，请稍后再试");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_system_news);
        setTitleName("系统消息");
        // Attaches the status overlay to the list and shows loading until the first reply clears
        // it or replaces it.
        initStatusUI(findViewById(R.id.lv_system_news));
        statusUIManager.showDefault("loading");
        lv_system_news = (ListView) findViewById(R.id.lv_system_news);
        headerView= (BaseHeaderView)findViewById(R.id.header);
        footerView= (BaseFooterView)findViewById(R.id.footer);
        rl_other = (RelativeLayout) findViewById(R.id.rl_other);
    }

    @Override
    protected void initDatas() {
        setTitleRightImg(R.drawable.icon_nav_more_black_normal_36);
        adapter = new SystemNewsAdapter(mContext);
        lv_system_news.setAdapter(adapter);
        // Requests the first page. This needs logic to have been assigned in initLogics already.
        logic.getMessage(pageIndex,pageSize,null,0,null, PlatformConfig.getString("USER_ID"));
    }

    @Override
    protected void initListener() {
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        lv_system_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds every loaded page; bean holds only the last one.
                List<SystemNewsBean.SystemMessage>  list = adapter.getList();
                // Ignores taps on positions past the loaded rows.
                if (list == null||list.size()<=position){
                    return;
                }
                SystemNewsBean.SystemMessage myMessage = list.get(position);
                if (myMessage == null){
                    return;
                }
                    //消息类型（1：作业；3：订单；4：申请）
                    switch (myMessage.getType()){
                        case 1:
                            Intent intent = new Intent(mContext,AllWorkActivity.class);
                            intent.putExtra("subjectcode",myMessage.getSubject());
                            // The screen title is the subject name looked up from the subject
                            // code, followed by a fixed suffix.
                            intent.putExtra("subjectname",SubjectUtil.getNameById(myMessage.getSubject())+"作业");
                            mContext.startActivity(intent);
                            break;
                        case 3:
                            Intent intent1 = new Intent(mContext,OrderDetailActivity.class);
                            intent1.putExtra("orderId",myMessage.getTypeId());
                            mContext.startActivity(intent1);
                            break;
                        case 4:
                            Intent intent2 = new Intent(mContext,ApplyDetailActivity.class);
                            intent2.putExtra("applyId",myMessage.getTypeId());
                            mContext.startActivity(intent2);
                            break;
                    }
                // Only an unread message (status 0) sends an update to the server. The local
                // status is set to 1 in every case, so the row redraws as read without a reload.
                if (myMessage.getStatus() == 0){
                    logic.updateMessageStatus(myMessage.getId());
                }
                myMessage.setStatus(1);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IResourcesLogic.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_other:
                // Builds a popup anchored to rl_other with two options, each made of a label and
                // an icon.
                final IntelligencePopuWindow window = new IntelligencePopuWindow(mContext);
                window.builder(rl_other,R.layout.popup_layout);
                List<OptionsBean> vioceOpt=new ArrayList<OptionsBean>();
                String[] strings = {"标为已读","删除全部"};
                int[] ing = {R.drawable.icon_text_edit_grey_normal_32, R.drawable.icon_text_trash_grey_normal_32};
                for (int i = 0; i < strings.length; i++) {
                    OptionsBean bean=new OptionsBean();
                    bean.setCanClick(true);
                    bean.setContent(strings[i]);
                    // The icon's drawable id is carried in the position field of OptionsBean.
                    bean.setPosition(ing[i]);
                    vioceOpt.add(bean);
                }
                window.setData(vioceOpt);
                window.setWindowClickListener(new IntelligencePopuWindow.PopuwindowClickListener() {
                    @Override
                    public void onClickItem(int position) {
                        // Position 0 is the first option (mark read) and anything else is
                        // delete-all. The result returns as CLEANMYUNREADMESSAGE or
                        // DELETEALLMESSAGE, or as their error types.
                        if (position==0){
                            logic.cleanMyUnReadMessage(0,PlatformConfig.getString("USER_ID"));
                        }else{
                            logic.deleteAllMessage(0,PlatformConfig.getString("USER_ID"));
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // A refresh always goes back to page 1 and replaces the list when the reply arrives.
        flag=REFRESH;
        pageIndex=1;
        logic.getMessage(pageIndex,pageSize,null,0,null, PlatformConfig.getString("USER_ID"));
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // isLastPage comes from the last response. When it is set, or no page has arrived yet, the
        // footer stops at once and no request is sent.
        if (isLastPage == null || isLastPage){
            footerView.stopLoad();
            Toast.makeText(this,"没有更多数据了",Toast.LENGTH_SHORT).show();
        }else{
            // Sets the append mode and the next page number before sending the request.
            // GETMESSAGE_ERROR rolls the page number back if the request fails.
            flag=ADDMORE;
            pageIndex++;
            logic.getMessage(pageIndex,pageSize,null,0,null, PlatformConfig.getString("USER_ID"));
        }
    }
}
