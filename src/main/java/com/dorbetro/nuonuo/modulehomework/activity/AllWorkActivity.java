/*
 * Shows one subject's homework as a paged, pull-to-refresh list, filtered by status, and opens a
 * screen for the tapped row. The subject code and name come from the launch intent or saved state.
 * initDatas binds the adapter and asks for page 1. Every request goes through logic.myHomeWorkList
 * with the user id, subject code, pageIndex, pageSize and workFlag. Replies arrive in
 * handleStateMessage, where the shared flag field decides whether a page replaces the list or is
 * appended. The filter buttons change workFlag, restyle themselves and restart from page 1.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.modulehomework.adapter.AllWorkListAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.ErrorCacheBean;
import com.dorbetro.nuonuo.modulehomework.beans.WorkInfo;
import com.dorbetro.nuonuo.modulehomework.beans.WorkList;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 全部作业界面
 */

public class AllWorkActivity extends BasicActivity implements
		BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
	private RelativeLayout rl_other;
	private BaseHeaderView headerView;
	private ListView pull_listview;
	private BaseFooterView footerView;
	private IHomeWorkModuleLogic logic;
	private int subjectcode;
	private AllWorkListAdapter allWorkListAdapter;
	private WorkList workList;
	private List<WorkInfo> workInfoList = new ArrayList<>();
	/**
	 * Stays null until the first list reply arrives; onLoad treats null as the last page, so
	 * load-more does nothing before then.
	 */
	private Boolean isLastPage;// 是否是最后一页
	/**
	 * Pages count from 1; each request asks for pageSize rows.
	 */
	private int pageIndex = 1;// 当前页码
	private int pageSize = 20;
	private String ADDMORE = "addmroe";
	private String REFRESH = "refresh";
	/**
	 * Records what the pending request was for. It must be set before each call to myHomeWorkList,
	 * because handleStateMessage reads it to choose replace or append and the failure branch reads
	 * it to undo a page step.
	 */
	private String flag = REFRESH;
	private ImageView iv_go_top;
	// 完成状态显示
	private FrameLayout fl_finish_status;
	private String subjectname;
	private TextView tv_un_finish;
	private TextView tv_marked, tv_all, tv_un_marked;// 作业状态
	private int workFlag = 0; // 作业筛选 0，全部 1，未完成 2，完成未批改 3，已批改

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case HomeWorkMessageType.MYHOMEWORKLIST:// 获取我的作业列表成功
			Log.d(TAG, "handleStateMessage+收到消息");
			statusUIManager.clearStatus();
			headerView.stopRefresh();
			footerView.stopLoad();
			workList = (WorkList) msg.obj;
			if (workList != null) {
				isLastPage = workList.isLastPage();
				List<WorkInfo> list = workList.getList();
				if (list != null && !list.isEmpty()) {
					if (REFRESH.equals(flag)) {
						Log.d(TAG, "REFRESH--" + workList.getList().size()
								+ "+" + subjectcode);
						// On refresh workInfoList becomes the reply's own list object, so later
						// appends grow that list.
						workInfoList = workList.getList();
						allWorkListAdapter.setData(workInfoList);
					} else {
						Log.d(TAG, "ADDMORE--" + workList.getList().size()
								+ "+" + subjectcode);
						// Appends the next page; e.g. 20 rows shown plus a 20-row page 2 gives 40.
						workInfoList.addAll(workList.getList());
						allWorkListAdapter.setData(workInfoList);
					}
				} else {

					// An empty page on a refresh clears every shown item and shows the empty
					// state; an empty load-more page keeps the rows already shown.
					if (REFRESH.equals(flag)) {
						workInfoList.clear();
						allWorkListAdapter.setData(workInfoList);
						statusUIManager.show("empty",
								R.drawable.no_find_resoures, "暂无作业!");
					}
				}
			}
			break;
		// A failed request stops both spinners. For a load-more it rolls pageIndex back, so the
		// next pull asks for the same page again.
		case 637534219:// 获取我的作业列表失败
			headerView.stopRefresh();
			footerView.stopLoad();
			if (ADDMORE.equals(flag)) {
				pageIndex--;
			}
			break;
		// Both codes restart from page 1 with the current filter. Old rows stay on screen until
		// the reply replaces them.
		case 151:
		case HomeWorkMessageType.FINISHWORK_REFRESH:// 刷新作业列表
			flag = REFRESH;
			pageIndex = 1;
			logic.myHomeWorkList(PlatformConfig.getString("USER_ID"), subjectcode,
					pageIndex, pageSize, workFlag);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_all_work);
		initStatusUI(findViewById(R.id.root_work_frag));
		// The loading state stays until the first successful reply clears it.
		statusUIManager.showDefault("loading");
		rl_other = (RelativeLayout) findViewById(R.id.rl_other);
		headerView = (BaseHeaderView) findViewById(R.id.header);
		footerView = (BaseFooterView) findViewById(R.id.footer);
		pull_listview = (ListView) findViewById(R.id.pull_listview);
		iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
		fl_finish_status = (FrameLayout) findViewById(R.id.fl_finish_status);
		tv_un_finish = (TextView) findViewById(R.id.tv_un_finish);
		tv_un_marked = (TextView) findViewById(R.id.tv_un_marked);
		tv_marked = (TextView) findViewById(R.id.tv_marked);
		tv_all = (TextView) findViewById(R.id.tv_all);
		// Starts with the plain filter icon; the filter cases in onClick swap it.
		setTitleRightImg(R.drawable.icon_nav_loudou_black_normal_36);

	}

	@Override
	protected void initDatas() {
		setTitleName(subjectname);
		allWorkListAdapter = new AllWorkListAdapter(mContext);
		allWorkListAdapter
				.setOnAllWorkItemClickListener(new AllWorkListAdapter.OnAllWorkItemClickListener() {
					@Override
					public void onClick(int position) {

						// The position indexes workInfoList, the list last handed to the adapter,
						// so the two must stay in step.
						WorkInfo workInfo = workInfoList.get(position);
						if (workInfo != null) {

							// Looks up a cached error record keyed "<workId>_<userId>"; e.g. work
							// 42 and user 7 give "42_7". If a record exists,
							// ErrorAndCommitActivity opens in place of the normal screens.
							ErrorCacheBean errorRes = CacheDao.getInstanceDao()
									.getErrorRes(
											workInfo.getId()
													+ "_"
													+ PlatformConfig.getString("USER_ID"));
							if (errorRes != null) {
								Intent intent = new Intent(mContext,
										ErrorAndCommitActivity.class);
								intent.putExtra("keyId", workInfo.getId());
								intent.putExtra("title", workInfo.getTitle());
								startActivity(intent);
							} else {

								Intent intent = new Intent();

								// Finished work opens MyCommitWorkActivity with an isMarked flag;
								// unfinished work opens DoHomeWorkActivity.
								if (workInfo.getIsFinish() == 1) {
									intent.setClass(mContext,
											MyCommitWorkActivity.class);
									// 是否已经被批改0，未批改 1，已批改
									intent.putExtra("isMarked",
											workInfo.getIsMarked() == 1 ? true
													: false);
								}
								// 如果没有完成
								else
									intent.setClass(mContext,
											DoHomeWorkActivity.class);

								// Both target screens get the assignment time as text formatted by
								// TimeUtil.getShowTime, plus the work id.
								intent.putExtra("time",
										TimeUtil.getShowTime(workInfo
												.getAssignmentTime()));
								intent.putExtra("workId", workInfo.getId());
								// 1 已查看，不刷新； 0 未查看，刷新
								intent.putExtra("refresh",
										workInfo.getIsWatch() == 0 ? true
												: false);
								mContext.startActivity(intent);
							}

						}
					}
				});
		headerView.setOnRefreshListener(this);
		footerView.setOnLoadListener(this);
		pull_listview.setAdapter(allWorkListAdapter);
		// First load: page 1 in refresh mode, with workFlag at its starting value 0 (all).
		pageIndex = 1;
		flag = REFRESH;
		logic.myHomeWorkList(PlatformConfig.getString("USER_ID"), subjectcode,
				pageIndex, pageSize, workFlag);

	}

	@Override
	protected void initListener() {
		iv_go_top.setOnClickListener(this);
		fl_finish_status.setOnClickListener(this);
		tv_un_finish.setOnClickListener(this);
		tv_un_marked.setOnClickListener(this);
		tv_marked.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		pull_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Counts rows scrolled past plus rows on screen; e.g. first 5 with 7 visible gives
				// 12, which shows the button.
				if ((firstVisibleItem + visibleItemCount) > 11) { // 设置按钮的可见性
					iv_go_top.setVisibility(View.VISIBLE);
				} else {
					iv_go_top.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void initLogics() {
		logic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);

	}

	@Override
	protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
		// Restores the same two values that getIntentForBundle reads from the launch intent.
		subjectcode = savedInstanceState.getInt("subjectcode");
		subjectname = savedInstanceState.getString("subjectname");

	}

	@Override
	protected void getIntentForBundle() {
		Bundle bundle = getIntent().getExtras();
		// Without extras, subjectcode stays 0 and subjectname stays null.
		if (bundle != null) {
			subjectcode = bundle.getInt("subjectcode");
			subjectname = bundle.getString("subjectname");
		}
	}

	@Override
	public void onRefresh(BaseHeaderView header) {
		flag = REFRESH;
		pageIndex = 1;
		logic.myHomeWorkList(PlatformConfig.getString("USER_ID"), subjectcode,
				pageIndex, pageSize, workFlag);
	}

	@Override
	public void onLoad(BaseFooterView footer) {
		// On the last page (or before any reply) the footer spinner is stopped at once. Otherwise
		// pageIndex goes up before the request, and the failure branch in handleStateMessage
		// undoes that step.
		if (isLastPage == null || isLastPage) {
			Toast.makeText(this, "暂无更多数据了", Toast.LENGTH_SHORT).show();
			footerView.stopLoad();
		} else {
			flag = ADDMORE;
			pageIndex++;
			logic.myHomeWorkList(PlatformConfig.getString("USER_ID"), subjectcode,
					pageIndex, pageSize, workFlag);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_go_top:
			pull_listview.smoothScrollToPosition(0);
			break;
		// Tapping the filter panel itself hides it.
		case R.id.fl_finish_status:
			fl_finish_status.setVisibility(View.GONE);
			break;
		// Each filter case gives its own button the blue outline and main colour and turns the
		// other three gray and black. It then sets workFlag to 1, 2, 3 or 0 and reloads through
		// refreshData. The three status filters show the active-filter title icon.
		case R.id.tv_un_finish://未完成
			tv_all.setBackgroundResource(R.drawable.shape_gray_stroke_round_rect);
			tv_un_marked
					.setBackgroundResource(R.drawable.shape_gray_stroke_round_rect);
			tv_marked
					.setBackgroundResource(R.drawable.shape_gray_stroke_round_rect);
			tv_un_finish
					.setBackgroundResource(R.drawable.shape_blue_stroke_round_rect);
			setTitleRightImg(R.drawable.icon_nav_shaixuan_blue_youtiaojian_36);
			tv_all.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_black));
			tv_un_marked.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_black));
			tv_marked.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_black));
			tv_un_finish.setTextColor(ContextCompat.getColor(mContext,
					R.color.main_color));
			workFlag = 1;
			refreshData();
			break;
		case R.id.tv_un_marked:// 完成未批改
			tv_all.setBackgroundResource(R.drawable.shape_gray_stroke_round_rect);
			tv_un_marked
					.setBackgroundResource(R.drawable.shape_blue_stroke_round_rect);
			tv_marked
					.setBackgroundResource(R.drawable.shape_gray_stroke_round_rect);
			tv_un_finish
					.setBackgroundResource(R.drawable.shape_gray_stroke_round_rect);
			setTitleRightImg(R.drawable.icon_nav_shaixuan_blue_youtiaojian_36);
			tv_all.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_black));
			tv_un_marked.setTextColor(ContextCompat.getColor(mContext,
					R.color.main_color));
			tv_marked.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_black));
			tv_un_finish.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_black));
			workFlag = 2;
			refreshData();
			break;
		case R.id.tv_marked:// 已批改
			tv_all.setBackgroundResource(R.drawable.shape_gray_stroke_round_rect);
			tv_un_marked
					.setBackgroundResource(R.drawable.shape_gray_stroke_round_rect);
			tv_marked
					.setBackgroundResource(R.drawable.shape_blue_stroke_round_rect);
			tv_un_finish
					.setBackgroundResource(R.drawable.shape_gray_stroke_round_rect);
			setTitleRightImg(R.drawable.icon_nav_shaixuan_blue_youtiaojian_36);
			tv_all.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_black));
			tv_un_marked.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_black));
			tv_marked.setTextColor(ContextCompat.getColor(mContext,
					R.color.main_color));
			tv_un_finish.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_black));
			workFlag = 3;
			refreshData();
			break;
		case R.id.tv_all:
			tv_all.setBackgroundResource(R.drawable.shape_blue_stroke_round_rect);
			tv_un_marked
					.setBackgroundResource(R.drawable.shape_gray_stroke_round_rect);
			tv_marked
					.setBackgroundResource(R.drawable.shape_gray_stroke_round_rect);
			tv_un_finish
					.setBackgroundResource(R.drawable.shape_gray_stroke_round_rect);
			// "All" restores the plain filter icon set in initViews.
			setTitleRightImg(R.drawable.icon_nav_loudou_black_normal_36);
			tv_all.setTextColor(ContextCompat.getColor(mContext,
					R.color.main_color));
			tv_un_marked.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_black));
			tv_marked.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_black));
			tv_un_finish.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_black));
			workFlag = 0;
			refreshData();
			break;
		// Toggles the filter panel between shown and hidden.
		case R.id.rl_other:
			if (fl_finish_status.getVisibility() == View.VISIBLE)
				fl_finish_status.setVisibility(View.GONE);
			else
				fl_finish_status.setVisibility(View.VISIBLE);
			break;

		}
	}

	/**
	 * 刷新列表数据
	 */
	private void refreshData() {
		// The panel hides after a 200 ms delay, not at once.
		fl_finish_status.postDelayed(new Runnable() {
			@Override
			public void run() {
				fl_finish_status.setVisibility(View.GONE);
			}
		}, 200);
		// Clears the old filter's rows and shows the loading state before requesting page 1, so
		// old rows are not shown under the new filter while the reply is pending.
		workInfoList.clear();
		allWorkListAdapter.setData(workInfoList);
		statusUIManager.showDefault("loading");
		pageIndex = 1;
		flag = REFRESH;
		logic.myHomeWorkList(PlatformConfig.getString("USER_ID"), subjectcode,
				pageIndex, pageSize, workFlag);
	}
}
