/*
 * Lists the child's interactive-class records page by page, with pull-to-refresh, load-more and a
 * subject filter. loadData, onRefresh and onLoad each call getChildActions with pageIndex,
 * pageSize, the user id and subjectType. Replies arrive in handleStateMessage, which appends rows
 * to datas, creates the adapter once over that list and afterwards only notifies it. pageIndex and
 * datas are shared between the requesting methods and the reply handler, so the page number is
 * stepped back when a later page comes back empty. Tapping a row opens ActionQuestionListActivity
 * for that record's actionId.
 */
package com.dorbetro.nuonuo.ui.module.actions.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.Subject;
import com.dorbetro.nuonuo.common.GlobalMessageType.ActionsMessageType;
import com.dorbetro.nuonuo.logic.inf.IActionsLogic;
import com.dorbetro.nuonuo.model.ChildActionData;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.HDPopView;
import com.dorbetro.nuonuo.ui.view.adapter.ActionRecordAdapter;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 【功能】互动课堂记录页面
 */
public class ActionRecordActivity extends BasicActivity implements BaseHeaderView.OnRefreshListener,
		BaseFooterView.OnLoadListener {

	private IActionsLogic iActionsLogic;
	private ListView listView;
	private BaseHeaderView headerView;
	private BaseFooterView footerView;
	private TextView person_fen, class_fen, tv_other;
	private List<ChildActionData> datas = new ArrayList<ChildActionData>();
	private ActionRecordAdapter adapter;
	/**
	 * One-based page number, reset to 1 by loadData and onRefresh and raised by onLoad.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Subject filter sent with every request; it starts empty and is replaced by the value carried
	 * in the filter message.
	 */
	private String subjectType = "";
	private Subject subject;
	/**
	 * Filter choices offered by the popup, filled from the locally stored subject info.
	 */
	private List<Subject> subjects = new ArrayList<>();

	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		// Both indicators are stopped for every message, so neither spinner is left running after
		// a reply or an error.
		headerView.stopRefresh();
		footerView.stopLoad();

		switch (message.what) {
			case ActionsMessageType.getChildActions_end: {            // 成功

				try {
					DynaCommonResult dcr = (DynaCommonResult) message.obj;
					ResultItem result = dcr.data;

					String classAvg = String.valueOf(result.getDouble("classAvg"));
					String meAvg = String.valueOf(result.getDouble("meAvg"));

					if (!meAvg.isEmpty() && !classAvg.isEmpty()) {
						person_fen.setText(meAvg + "分");
						class_fen.setText(classAvg + "分");
					}

					// Rows are appended rather than replacing datas, which is what lets load-more
					// pages add to the list.
					List<ResultItem> resultItems = dcr.data.getItems("data");

					if (resultItems != null && resultItems.size() > 0) {
						for (ResultItem resultItem : resultItems) {
							ChildActionData data = new ChildActionData(resultItem);
							datas.add(data);
						}

						if (datas != null && datas.size() > 0) {
							// The adapter is created once over the datas list itself, so later
							// appends only need a notify.
							if (adapter == null) {
								adapter = new ActionRecordAdapter(instance, datas);
								listView.setAdapter(adapter);
							} else {
								listView.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
								listView.setVisibility(View.VISIBLE);
							}
						}

						statusUIManager.clearStatus();
					} else {
						// An empty later page undoes the increment from onLoad: if page 3 is
						// empty, pageIndex goes back to 2 and the next load asks for page 3 again.
						if (pageIndex > 1) {
							ToastUtil.showToast(instance, "没有更多数据");
							pageIndex--;
						} else {
							// An empty first page clears any old rows and shows the empty state.
							datas.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							statusUIManager.clearStatus();
							statusUIManager.show("empty", R.drawable.no_find_interactive_record, "暂时还没有互动记录哦~");
						}
					}
				} catch (Exception e) {
					// Any failure while reading the reply falls back to the empty state.
					statusUIManager.clearStatus();
					statusUIManager.show("empty", R.drawable.no_find_interactive_record, "暂时还没有互动记录哦~");
				}
				break;
			}
			case ActionsMessageType.getChildActions_error: {        // 失败
				try {
					datas.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				statusUIManager.clearStatus();
				statusUIManager.show("empty", R.drawable.no_find_interactive_record, "暂时还没有互动记录哦~");
				break;
			}

			// The message object carries the chosen subject type; it is stored for later paging
			// and a full reload starts from page 1.
			case 587202569: {
				subjectType = (String) message.obj;
				loadData(subjectType);
				break;
			}

		}
	}


	@Override
	protected void initLogics() {
		iActionsLogic = LogicFactory.getLogicByClass(IActionsLogic.class);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.hd_test_record_double);
		setTitleName("互动记录");
		setTitleRightName("筛选");

		listView = (ListView) findViewById(R.id.records_double);
		headerView = (BaseHeaderView) findViewById(R.id.header);
		footerView = (BaseFooterView) findViewById(R.id.footer);
		person_fen = (TextView) findViewById(R.id.person_fen);
		class_fen = (TextView) findViewById(R.id.class_fen);
		tv_other = (TextView) findViewById(R.id.tv_other);


		listView.setDivider(null);
	}

	@Override
	protected void initDatas() {
		initStatusUI(findViewById(R.id.root));
		statusUIManager.showDefault("loading");

		loadData(subjectType);

		// Read after the first request is sent; if nothing is stored, subjects stays the empty
		// list.
		subject = (Subject) PlatformConfig.getObject("LOCAL_SUBJECTS_INFO");
		if (subject != null) {
			subjects = subject.subjects;
		}
	}

	@Override
	protected void initListener() {
		tv_other.setOnClickListener(this);
		headerView.setOnRefreshListener(this);
		footerView.setOnLoadListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (datas != null && datas.size() > 0) {
					// The row position is used directly as an index into datas, which the adapter
					// shows in the same order.
					ChildActionData childActionData = datas.get(position);

					Intent intent = new Intent(mContext, ActionQuestionListActivity.class);
					intent.putExtra("actionId", String.valueOf(childActionData.actionId));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Resets paging and clears the shown rows before asking for page 1, so the reply fills an
	 * empty list.
	 */
	private void loadData(String subjectType) {
		pageIndex = 1;
		datas.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		iActionsLogic.getChildActions("" + pageIndex, "" + pageSize, localUserId, subjectType);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.tv_other:
				if (subjects != null) {
					// The popup is given the current subjectType along with the choices.
					HDPopView hdPopView = new HDPopView(this, subjects, subjectType);
					hdPopView.showPopupWindow(v);
				} else {
					ToastUtil.showToast(this, "没有筛选数据");
				}
				break;
		}
	}

	@Override
	public void onLoad(BaseFooterView baseFooterView) {

		// Paging only continues when rows are already shown; otherwise the footer is simply
		// stopped.
		if (datas != null && datas.size() > 0) {
			pageIndex++;
			iActionsLogic.getChildActions("" + pageIndex, "" + pageSize, localUserId, subjectType);
		} else {
			footerView.stopLoad();
		}

	}

	@Override
	public void onRefresh(BaseHeaderView baseHeaderView) {
		// Same reset as loadData, but it reuses the stored subjectType so a refresh keeps the
		// active filter.
		pageIndex = 1;
		datas.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		iActionsLogic.getChildActions("" + pageIndex, "" + pageSize, localUserId, subjectType);
	}
}
