/*
 * Shows one purchased resource, passed in as a Resources extra, and lists its practice catalog.
 * initDatas fills in the title, author, subject name, purchase line and cover, then requests the
 * catalog for productid through practicetLogic. handleStateMessage turns the reply into
 * PracticeCatalog rows and a unit count. A row tap opens PracticeQuestionListActivity for that
 * entry, and a click on tv_other opens PracticeRecordActivity for the same productid.
 */
package com.dorbetro.nuonuo.ui.module.practices.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.Subject;
import com.dorbetro.nuonuo.logic.inf.IPracticetLogic;
import com.dorbetro.nuonuo.logic.inf.IProductLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.setting.model.PracticeCatalog;
import com.dorbetro.nuonuo.ui.module.setting.model.Resources;
import com.dorbetro.nuonuo.ui.view.CustomImageView;
import com.dorbetro.nuonuo.ui.view.adapter.MyResourcesDetailAdapter;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.List;

/**   
 * @Description:资源目录详情
 */

public class MyResourcesDetailActivity extends BasicActivity {
	private CustomImageView iv_res_icon;
	private TextView tv_res_title;
	private TextView tv_res_name;
	private TextView tv_res_subject;
	private TextView tv_res_time;
	private TextView tv_res_count;
	private ListView lv_res_catalog;
	private Resources resources;
	private IProductLogic productLogic;
	private MyResourcesDetailAdapter myResourcesDetailAdapter;
	/**
	 * The one list handed to the adapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<PracticeCatalog> datas = new ArrayList<PracticeCatalog>();
	private boolean flag = false;
	/**
	 * Set from the incoming Resources in initDatas and reused by onResume reloads and by the
	 * practice-record launch in onClick.
	 */
	private String productid;
	private IPracticetLogic practicetLogic;
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_my_resources_detail);
		setTitleName("资源详情");
		setTitleRightName("练习记录");
		iv_res_icon = (CustomImageView) findViewById(R.id.iv_res_icon);
		tv_res_title = (TextView) findViewById(R.id.tv_res_title);
		tv_res_name = (TextView) findViewById(R.id.tv_res_name);
		tv_res_subject = (TextView) findViewById(R.id.tv_res_subject);
		tv_res_time = (TextView) findViewById(R.id.tv_res_time);
		tv_res_count = (TextView) findViewById(R.id.tv_res_count);
		lv_res_catalog = (ListView) findViewById(R.id.lv_res_catalog);
		lv_res_catalog.setDivider(null);
	}

	@Override
	protected void initDatas() {
		initStatusUI(findViewById(R.id.root));
		statusUIManager.showDefault("loading");
		Intent intent = getIntent();
		if (intent != null) {
			// The entry arrives as a Serializable extra under "resources". When it is null, no
			// header is filled and no catalog request is sent.
			resources = (Resources) intent.getExtras().getSerializable("resources");
			if (resources != null) {
				// The stored subject list is what Subject.getSubjectName uses to turn
				// resources.subject into the text shown.
				final Subject subject = (Subject) PlatformConfig.getObject("LOCAL_SUBJECTS_INFO");
				productid = resources.productid;
				tv_res_title.setText(resources.name);
				tv_res_name.setText(resources.author);
				tv_res_subject.setText(Subject.getSubjectName(subject.subjects, resources.subject));
				// Builds the purchase line from buyer and time, so buyName A and createtime T give
				// "A在T购买于我".
				tv_res_time.setText(resources.buyName + "在" + resources.createtime + "购买于我");
				NuoApplication.imageLoader.displayImage(resources.userPhoto,
						iv_res_icon, NuoApplication.iconOptions);
				practicetLogic.getPracticeCatalog(productid);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume is skipped because initDatas has already requested the catalog. Each
		// later resume reloads it behind a loading dialog.
		if (flag) {
			practicetLogic.getPracticeCatalog(productid);
			showLoadingDialog();
		}
		flag = true;
	}

	@Override
	protected void initListener() {
		lv_res_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PracticeCatalog practiceCatalog = datas.get(position);
				Intent intent = new Intent(mContext,PracticeQuestionListActivity.class);
				// The catalog entry goes into a Bundle under "practiceCatalog", with
				// isPracticeRecord set to false.
				intent.putExtra("isPracticeRecord", false);
				Bundle bundle = new Bundle();
				bundle.putSerializable("practiceCatalog", practiceCatalog);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initLogics() {
		productLogic = LogicFactory.getLogicByClass(IProductLogic.class);
		practicetLogic = LogicFactory.getLogicByClass(IPracticetLogic.class);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_other:
			intent.setClass(mContext, PracticeRecordActivity.class);
			// The id is passed under the key "productId", so the record screen opens for the
			// resource shown here.
			intent.putExtra("productId", productid);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 603979777:// 获取目录成功
			statusUIManager.clearStatus(); // 清除UI
			try {
				DynaCommonResult result = (DynaCommonResult) msg.obj;
				List<ResultItem> resultItems = result.data.getItems("data");
				if ((resultItems != null) && (resultItems.size() > 0)) {
					// Each non-empty reply replaces the whole catalog, with no paging. For
					// example, a reply of 5 items leaves exactly 5 rows and the text "共5单元".
					datas.clear();
					for (ResultItem item : resultItems) {
						PracticeCatalog data = new PracticeCatalog(item);
						datas.add(data);
					}
					if ((datas != null) && (datas.size() > 0)) {
						tv_res_count.setText("共" + datas.size() + "单元");
						// The first reply creates and sets the adapter. Later replies only notify
						// it, which relies on the adapter reading this same datas list.
						if (myResourcesDetailAdapter == null) {
							myResourcesDetailAdapter = new MyResourcesDetailAdapter(
									mContext, datas);
							lv_res_catalog.setAdapter(myResourcesDetailAdapter);
						} else {
							lv_res_catalog.setVisibility(View.GONE);
							myResourcesDetailAdapter.notifyDataSetChanged();
							lv_res_catalog.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
			}
			// An empty reply or a parsing exception ends here with nothing changed, so the
			// previous rows and count stay on screen.
			break;
		case 603979778:// 无数据
			statusUIManager.show("empty", R.drawable.no_find_interactive_record,
					"找不到资源目录~");
			break;
		// This code does nothing but reach dismissDialog below, leaving the status as it was.
		case 603979779:
			break;
		default:
			// Any other message code clears the status, including the loading indicator shown in
			// initDatas.
			statusUIManager.clearStatus(); // 清除UI
			break;
		}
		// Runs for every message code and closes the dialog that onResume opens.
		dismissDialog();
	}
}
