/*
 * Shows the user's applications in a paged pull-to-refresh list. initData sends the first request
 * for page 1. Pulling down resets to page 1 with flag REFRESH, and pulling up advances pageIndex
 * with flag ADDMORE. Each reply arrives later as a message in handleStateMessage, which reads flag
 * to decide whether to replace the list or append to it. The fragment's applyList is handed to the
 * adapter and is also what the click handler indexes into. That handler opens ApplyDetailActivity
 * with type 0 for "EBOOK" products and 1 otherwise.
 */
package com.dorbetro.nuonuo.moduleorder.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.OrderMessageType;
import com.dorbetro.nuonuo.moduleorder.activity.ApplyDetailActivity;
import com.dorbetro.nuonuo.moduleorder.adapter.ApplyListAdapter;
import com.dorbetro.nuonuo.moduleorder.beans.Apply;
import com.dorbetro.nuonuo.moduleorder.beans.ApplyList;
import com.dorbetro.nuonuo.moduleorder.logic.inf.IOrderLogic;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.utils.LoadingUtils;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.ui.MyBaseFragment;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.calrilor.pullrefreshview.layout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.torbevo.view.status.StatusUIManager;

@AutoInjectView
@ContentView(R.layout.fragment_apply_record)
public class ApplyRecordFragment extends MyBaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener{
    private Context mContext;
    private ListView lv_apply_list;
    private PullRefreshLayout root_work_frag;
    private BaseHeaderView header;
    private BaseFooterView footer;

    private static final String REFRESH = "refresh";
    private static final String ADDMORE = "addmore";
    /**
     * Page numbers start at 1. The value is only rolled back on a failed load-more, so after an
     * error it again points at the last page that loaded.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private List<Apply> applyList;
    private ApplyListAdapter applyListAdapter;
    private IOrderLogic iOrderLogic;
    /**
     * Records which kind of request was sent last. A reply is treated as belonging to that
     * request, whichever one actually produced it.
     */
    private String flag = REFRESH;
    /**
     * Set from each successful reply and cleared on refresh. While it is true, onLoad sends no
     * request.
     */
    private boolean isLastPage = false;
    private StatusUIManager statusUIManager;


    @Override
    protected void handleStateMessage(Message msg) {
        switch (msg.what) {
            // Every reply first removes the loading or empty status and stops both pull
            // indicators, so neither stays spinning.
            case OrderMessageType.GET_MY_APPLIES:
                statusUIManager.clearStatus();
                header.stopRefresh();
                footer.stopLoad();

                ApplyList applyListBean = (ApplyList) msg.obj;
                // A null payload leaves the list and the last-page flag as they were. The
                // indicators are still stopped above.
                if(applyListBean!=null){
                    isLastPage = applyListBean.isLastPage();
                    // On refresh the list reference is replaced with the reply's list, and a null
                    // list becomes an empty one. An empty result shows the empty status over the
                    // list.
                    if(flag.equals(REFRESH)){
                        applyList = applyListBean.getList();
                        if(applyList==null){
                            applyList = new ArrayList<>();
                        }
                        if(applyList.isEmpty()){
                            statusUIManager.show("empty", R.drawable.no_find_resoures, "暂无资源");
                        }
                    }else{
                        // A null page list on load-more adds nothing, and the rows already shown
                        // stay.
                        if(applyListBean.getList()!=null){
                            applyList.addAll(applyListBean.getList());
                        }
                    }
                    // Passing the current reference keeps the adapter and the click handler on the
                    // same list, because a refresh replaces applyList with a new object.
                    applyListAdapter.setData(applyList);
                }
                break;
            case OrderMessageType.GET_MY_APPLIES_ERROR:
                statusUIManager.clearStatus();
                header.stopRefresh();
                footer.stopLoad();
                if(ADDMORE.equals(flag)){
                    // Undoes the increment from onLoad. For example, pageIndex 3 becomes 4 on
                    // pull-up, and an error brings it back to 3, so the next pull asks for page 4
                    // again.
                    pageIndex--;
                }
                // The empty status is shown on every error, whether or not rows are already
                // listed.
                statusUIManager.show("empty", R.drawable.no_find_resoures, "暂无资源");
                // Shows the reply's own text when there is one, and otherwise a fixed failure
                // message.
                if(msg!=null&&msg.obj!=null){
                    String tip = msg.obj.toString();
                    showToast(tip);
                }else{
                    showToast("获取申请列表失败");
                }

                break;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView(){
        // The status overlay is attached to the list view, and it shows a loading state until the
        // first reply clears it.
        statusUIManager = LoadingUtils.initStatusUI(lv_apply_list,mContext);
        statusUIManager.showDefault("loading");
    }
    private void initData(){
        applyList = new ArrayList<>();
        applyListAdapter = new ApplyListAdapter(mContext);
        applyListAdapter.setData(applyList);
        lv_apply_list.setAdapter(applyListAdapter);
        lv_apply_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,ApplyDetailActivity.class);
                Apply apply = applyList.get(position);
                // Gives the detail screen the same two-way type split the lists use: 0 for "EBOOK"
                // and 1 for any other product type.
                intent.putExtra("type","EBOOK".equals(apply.getProductType())?0:1);
                intent.putExtra("applyId",apply.getId());
                startActivity(intent);
            }
        });
        // The first page is requested before the refresh and load listeners are attached, with
        // flag at its initial REFRESH value, so the reply replaces the empty list.
        iOrderLogic.getMyApplies(null,pageIndex,pageSize);
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
    }

    @Override
    protected void initLogics() {
        iOrderLogic = LogicFactory.getLogicByClass(IOrderLogic.class);
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        // Resets paging and the last-page flag so that a later pull-up can load more again.
        isLastPage = false;
        flag = REFRESH;
        pageIndex = 1;
        iOrderLogic.getMyApplies(null,pageIndex,pageSize);
    }

    @Override
    public void onLoad(BaseFooterView footerView) {
        // On the last page it only stops the footer and shows a toast. pageIndex and flag stay
        // unchanged.
        if (isLastPage) {
            footer.stopLoad();
            Toast.makeText(mContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
        } else {
            flag = ADDMORE;
            pageIndex ++;
            iOrderLogic.getMyApplies(null,pageIndex,pageSize);

        }
    }
}
