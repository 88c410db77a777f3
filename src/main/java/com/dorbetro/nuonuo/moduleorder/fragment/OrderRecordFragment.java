/*
 * Shows the user's orders in a paged pull-to-refresh list. initData creates the adapter over the
 * fragment's own list and requests page 1. Pulling down resets to page 1 with flag REFRESH, and
 * pulling up advances pageIndex with flag ADDMORE. handleStateMessage receives each reply and uses
 * flag to replace or extend orderList before handing it to the adapter. A click opens
 * OrderDetailActivity with a type (0 for "EBOOK", 1 otherwise) and the order id. The status
 * overlay covers the whole pull-refresh layout rather than only the list.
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
import com.dorbetro.nuonuo.moduleorder.activity.OrderDetailActivity;
import com.dorbetro.nuonuo.moduleorder.adapter.OrderListAdapter;
import com.dorbetro.nuonuo.moduleorder.beans.Order;
import com.dorbetro.nuonuo.moduleorder.beans.OrderNewsBean;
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
@ContentView(R.layout.fragment_order_record)
public class OrderRecordFragment extends MyBaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    private Context mContext;
    private ListView lv_order_list;
    private PullRefreshLayout root_work_frag;
    private BaseHeaderView header;
    private BaseFooterView footer;
    private static final String REFRESH = "refresh";
    private static final String ADDMORE = "addmore";
    /**
     * Pages are numbered from 1. On a failed load-more the value drops back, so the failed page is
     * asked for again on the next pull.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private List<Order> orderList;
    private OrderListAdapter orderListAdapter;
    private IOrderLogic orderLogic;
    /**
     * Tells the reply handler whether to replace the list or append to it. A reply is matched to
     * the last request sent.
     */
    private String flag = REFRESH;
    private boolean isLastPage = false;
    private StatusUIManager statusUIManager;


    @Override
    protected void handleStateMessage(Message msg) {
        switch (msg.what) {
            case OrderMessageType.GETMYORDERSNEW:
                // The payload is cast before the status is cleared. The loading overlay and both
                // pull indicators are reset for every reply, including a null one.
                OrderNewsBean orderNewsBean = (OrderNewsBean) msg.obj;
                statusUIManager.clearStatus();
                header.stopRefresh();
                footer.stopLoad();
                if(orderNewsBean!=null){
                    isLastPage = orderNewsBean.isLastPage();
                    if(flag.equals(REFRESH)){
                        // A refresh replaces the reference with the reply's list, or with a new
                        // empty list when the reply has none. An empty result then shows the empty
                        // status.
                        orderList = orderNewsBean.getList() != null ? orderNewsBean.getList() : new ArrayList<Order>();
                        if(orderList==null||orderList.isEmpty()){
                            statusUIManager.show("empty", R.drawable.no_find_resoures, "暂无资源");
                        }
                    }else{
                        // A null page on load-more appends nothing, so the rows already listed
                        // stay.
                        if(orderNewsBean.getList()!=null){
                            orderList.addAll(orderNewsBean.getList());
                        }
                    }
                    // Re-hands the current reference because a refresh swaps orderList for a new
                    // object, and the click handler reads orderList directly.
                    orderListAdapter.setData(orderList);
                }
                break;
            // A failure shows the empty state, with no toast, only when no orders are shown.
            case OrderMessageType.GETMYORDERSNEW_ERROR:
                statusUIManager.clearStatus();
                header.stopRefresh();
                footer.stopLoad();
                // Rolls back the increment from onLoad. For example, going from page 2 to 3 and
                // failing brings the value back to 2, so the next pull retries page 3.
                if(flag.equals(ADDMORE)){
                    pageIndex--;
                }
                if(orderList==null||orderList.isEmpty()){
                    statusUIManager.show("empty", R.drawable.no_find_resoures, "暂无资源");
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
        // The status overlay wraps root_work_frag and shows loading until the first reply arrives.
        statusUIManager = LoadingUtils.initStatusUI(root_work_frag,mContext);
        statusUIManager.showDefault("loading");
    }
    private void initData(){
        orderList = new ArrayList<>();
        // The adapter starts out holding the same empty list the fragment holds, so the first
        // reply's setData is what fills the rows.
        orderListAdapter = new OrderListAdapter(mContext,orderList);
        lv_order_list.setAdapter(orderListAdapter);
        lv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,OrderDetailActivity.class);
                Order order = orderList.get(position);
                // A null order still opens the detail screen, but without the type and orderId
                // extras.
                if(order!=null){
                    String productType = order.getProductType();
                    intent.putExtra("type",getType(productType));
                    intent.putExtra("orderId",order.getId());
                }
                startActivity(intent);
            }
        });
        orderLogic.getMyOrdersNew(pageIndex,pageSize);
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
    }

    /**
     * Maps a product type to the detail screen's type code. A null or non-"EBOOK" value gives 1.
     */
    int getType(String productType){
        return "EBOOK".equals(productType)?0:1;
    }

    @Override
    protected void initLogics() {
        orderLogic = LogicFactory.getLogicByClass(IOrderLogic.class);
    }
    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // Clears the last-page flag and returns to page 1, so a later pull-up can load more again.
        isLastPage = false;
        pageIndex = 1;
        flag = REFRESH;
        orderLogic.getMyOrdersNew(pageIndex,pageSize);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Past the last page it only stops the footer and shows a toast. No request is sent and
        // pageIndex is not changed.
        if (isLastPage) {
            footer.stopLoad();
            Toast.makeText(mContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
        } else {
            flag = ADDMORE;
            pageIndex ++;
            orderLogic.getMyOrdersNew(pageIndex,pageSize);

        }
    }
}
