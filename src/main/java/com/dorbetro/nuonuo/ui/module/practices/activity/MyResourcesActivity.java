/*
 * Shows the student's purchased resources as a list paged 10 at a time, with pull-to-refresh and
 * load-more. initDatas, onResume, onRefresh and onLoad each ask productLogic for the page in
 * pageIndex. handleStateMessage handles the Message replies: it fills datas and sets the list
 * adapter, or it shows an empty status. Tapping a row copies that entry into a ResModel and opens
 * ResDetailsUI with it.
 */
package com.dorbetro.nuonuo.ui.module.practices.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.logic.inf.IProductLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.res_center.ResDetailsUI;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.res_center.ResModel;
import com.dorbetro.nuonuo.ui.module.setting.model.Resources;
import com.dorbetro.nuonuo.ui.view.adapter.MyResourcesAdapter;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

/**   
 * @Description:我的资源页面
 */

public class MyResourcesActivity extends BasicActivity implements  BaseHeaderView.OnRefreshListener,BaseFooterView.OnLoadListener{
	/**
	 * The 1-based page sent with each request. onRefresh and onResume reset it to 1 and onLoad
	 * raises it. handleStateMessage lowers it again when a later page comes back empty.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private BaseHeaderView headerView;
	private BaseFooterView footerView;
	private IProductLogic productLogic;
	private ListView lv_my_resources;
	private MyResourcesAdapter myResourcesAdapter;
	/**
	 * Backs both the adapter and the item-click lookup, so row positions index straight into it.
	 */
	private List<Resources> datas = new ArrayList<Resources>();
	private boolean flag = false;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_my_resources);
		setTitleName("我的资源");
		lv_my_resources = (ListView) findViewById(R.id.lv_my_resources);
		lv_my_resources.setDivider(null);
		headerView = (BaseHeaderView) findViewById(R.id.header);
		footerView = (BaseFooterView) findViewById(R.id.footer);
	}

	@Override
	protected void initDatas() {
		initStatusUI(findViewById(R.id.root));
		statusUIManager.showDefault("loading");
		// Needs productLogic, which initLogics sets; without it this call throws a
		// NullPointerException.
		productLogic.getStudentMyResource(pageIndex, pageSize);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume is skipped; each later one requests the first page again and shows
		// a dialog that handleStateMessage dismisses.
		if (flag) {
			pageIndex = 1;
			productLogic.getStudentMyResource(pageIndex, pageSize);
			showLoadingDialog();
		}
		flag = true;
	}

	@Override
	protected void initListener() {
		headerView.setOnRefreshListener(this);// 刷新控件监听
		footerView.setOnLoadListener(this);// 加载控件监听
		lv_my_resources.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps directly into datas because the adapter is built from this
				// same list.
				Resources resources = datas.get(position);

				if (resources != null) {
					ResModel resModel = new ResModel();
					resModel.resId = resources.productid; // 资源ID
					resModel.imgUrl = resources.userPhoto; // 资源封面的图片地址
					resModel.titleName = resources.name;
					resModel.fromLocation = resources.author;
					resModel.usePerson = "1";
					resModel.isFree = "1";

					Intent intent = new Intent(mContext, ResDetailsUI.class);
					intent.putExtra("to_key", resModel);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initLogics() {
		productLogic = LogicFactory.getLogicByClass(IProductLogic.class);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Both widgets are stopped for every message code, so no refresh or load-more indicator
		// keeps running after a reply.
		headerView.stopRefresh();// 停止刷新
		footerView.stopLoad();// 停止加载更多
		switch (msg.what) {
		case 587202561:
			statusUIManager.clearStatus(); // 清除UI
			try {
				DynaCommonResult result = (DynaCommonResult) msg.obj;
				List<ResultItem> items = result.data.getItems("data");
				if ((items != null) && (items.size() > 0)) {
					// Page 1 replaces the list while later pages append. For example, a refresh
					// after three loaded pages drops all 30 rows before adding the new 10.
					if (pageIndex == 1) {
						datas.clear();
					}
					for (ResultItem item : items) {
						Resources res = new Resources(item);
						datas.add(res);
					}
					if ((datas != null) && (datas.size() > 0)) {
						// A new adapter is set on each non-empty reply instead of notifying the
						// existing one.
						myResourcesAdapter = new MyResourcesAdapter(mContext, datas);
						lv_my_resources.setAdapter(myResourcesAdapter);
					}
				} else {
					// An empty later page undoes onLoad's increment. With pageIndex 3 and no items
					// it returns to 2, so the next load-more asks for page 3 again.
					if (pageIndex > 1) {
						pageIndex--;
						ToastUtil.showToast(mContext, "没有更多数据~");
					} else {
						// An empty first page also clears rows still shown by an existing adapter
						// before the empty status appears.
						datas.clear();
						if (myResourcesAdapter != null) {
							myResourcesAdapter.notifyDataSetChanged();
						}
						statusUIManager.clearStatus();
						statusUIManager.show("empty", R.drawable.no_find_resoures, "您还没有学习资源哦~\n快让爸爸妈妈给你购买一些吧!");
					}
				}
			} catch (Exception e) {
				// Any failure while casting or reading the reply ends here and shows a data-error
				// status, for example when msg.obj is not a DynaCommonResult.
				statusUIManager.show("empty",
						R.drawable.no_find_resoures,
						"数据异常~");
			}
			break;
		case 587202562:
			statusUIManager.clearStatus(); // 清除UI
			statusUIManager.show("empty", R.drawable.no_find_resoures,
					"您还没有学习资源哦~\n快让爸爸妈妈给你购买一些吧!");
			break;
		}
		dismissDialog();
	}

	@Override
	public void onLoad(BaseFooterView baseFooterView) {
		// Load-more is ignored while the list is empty, so pageIndex never rises before a first
		// page has arrived.
		if ((datas != null) && (datas.size() > 0)) {
			pageIndex++;
			productLogic.getStudentMyResource(pageIndex, pageSize);
		} else {
			footerView.stopLoad();
		}
	}

	@Override
	public void onRefresh(BaseHeaderView headerView) {
		pageIndex = 1;
		productLogic.getStudentMyResource(pageIndex, pageSize);
	}
}
