/*
 * Shows a paged list of practice records for the productId passed in the intent, and opens a
 * record's question list on tap. initDatas shows a loading state and requests page 1. Pulling the
 * header resets to page 1, and pulling the footer asks for the next page. Every reply ends in
 * handleStateMessage, which replaces or appends rows in datas and refreshes the adapter. pageIndex
 * is shared by these paths: it moves forward before a request and moves back when a later page is
 * empty or fails, so the next load-more asks for the page after the last one that loaded.
 */
package com.dorbetro.nuonuo.ui.module.practices.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.logic.inf.IPracticetLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.setting.model.PracticeCatalog;
import com.dorbetro.nuonuo.ui.module.setting.model.Practices;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.DateUtils;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习记录: 一个资源(productId, 为空时全部资源)的练习, 分页加载(v1/practice/getPractices);
 * 点一条记录看它的答题情况。
 */
public class PracticeRecordActivity extends BasicActivity implements BaseHeaderView.OnRefreshListener,
        BaseFooterView.OnLoadListener {

    private IPracticetLogic practicetLogic;
    private ListView lv_practice_record;
    private BaseHeaderView headerView;
    private BaseFooterView footerView;
    /**
     * Rows for the list, owned by this activity. RecordAdapter and the item click handler both
     * read it directly, so list positions match indexes here.
     */
    private final List<Practices> datas = new ArrayList<Practices>();
    private RecordAdapter adapter;
    private String productId;
    /**
     * One-based page number of the most recent request; handleStateMessage rolls it back when a
     * later page brings nothing.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;

    @Override
    protected void initLogics() {
        practicetLogic = LogicFactory.getLogicByClass(IPracticetLogic.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_practice_record);
        setTitleName("练习记录");
        lv_practice_record = (ListView) findViewById(R.id.lv_practice_record);
        headerView = (BaseHeaderView) findViewById(R.id.header);
        footerView = (BaseFooterView) findViewById(R.id.footer);
        lv_practice_record.setDivider(null);
    }

    @Override
    protected void initDatas() {
        initStatusUI(findViewById(R.id.root));
        // May be null; it is passed unchanged to getPractices and to each catalog opened from a
        // row.
        productId = getIntent().getStringExtra("productId");
        adapter = new RecordAdapter();
        lv_practice_record.setAdapter(adapter);
        statusUIManager.showDefault("loading");
        practicetLogic.getPractices(productId, pageIndex, pageSize);
    }

    @Override
    protected void initListener() {
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        lv_practice_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes datas directly. This holds because the adapter reports
                // datas.size() and no header views are added to the list here.
                Practices practices = datas.get(position);
                PracticeCatalog catalog = new PracticeCatalog();
                catalog.id = practices.catalogid;
                catalog.name = practices.name;
                catalog.practiceId = practices.id;
                catalog.productid = productId;
                Intent intent = new Intent(mContext, PracticeQuestionListActivity.class);
                intent.putExtra("isPracticeRecord", true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("practiceCatalog", catalog);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // The reply carrying a DynaCommonResult. Both pull indicators are stopped and the
            // status overlay cleared before the rows are merged, so the list is visible whatever
            // the page holds.
            case 603979807:
                headerView.stopRefresh();
                footerView.stopLoad();
                statusUIManager.clearStatus();
                List<ResultItem> items = ((DynaCommonResult) msg.obj).data.getItems("data");
                // Page 1 means a first load or a refresh, so old rows are dropped; later pages
                // append. Example: with 10 rows shown, a load-more sets pageIndex to 2, and 10
                // more rows make 20.
                if (pageIndex == 1) {
                    datas.clear();
                }
                // An empty page 1 leaves datas empty and falls through to the empty state below.
                // An empty later page, e.g. page 3 when only 2 exist, returns pageIndex to 2, so
                // the next pull asks for page 3 again.
                if (items.size() > 0) {
                    for (ResultItem item : items) {
                        datas.add(new Practices(item));
                    }
                } else if (pageIndex > 1) {
                    // 没有下一页, 退回当前页
                    pageIndex--;
                    ToastUtil.showToast(mContext, "没有更多数据~");
                }
                adapter.notifyDataSetChanged();
                // Checked after the merge, so the empty picture shows only when no rows remain at
                // all, not merely when this page had none.
                if (datas.isEmpty()) {
                    statusUIManager.show("empty", R.drawable.no_find_interactive_record, "还没有练习记录哦~");
                }
                break;
            // The other reply. The page counter is rolled back as for an empty page, so a failed
            // load-more retries the same page number, and rows already shown stay in place.
            case 603979808:
                if (pageIndex > 1) {
                    // 加载失败, 退回当前页
                    pageIndex--;
                }
                headerView.stopRefresh();
                footerView.stopLoad();
                statusUIManager.clearStatus();
                if (datas.isEmpty()) {
                    statusUIManager.show("empty", R.drawable.no_find_interactive_record, "还没有练习记录哦~");
                }
                break;
        }
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // Resetting to 1 makes the reply replace datas instead of appending to it.
        pageIndex = 1;
        practicetLogic.getPractices(productId, pageIndex, pageSize);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Nothing is loaded yet, so there is no next page to ask for. The footer is stopped at
        // once, since no request is sent and no reply will stop it.
        if (datas.isEmpty()) {
            footerView.stopLoad();
            return;
        }
        // Incremented before the request; handleStateMessage undoes it if the page is empty or the
        // request fails.
        pageIndex++;
        practicetLogic.getPractices(productId, pageIndex, pageSize);
    }

    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A reused view is refilled by the same lookups below, so no row
            // keeps text from an earlier position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_practice_record, parent, false);
            }
            // The score shows only when status is FINISH, otherwise 未完成. The counts line is always
            // filled, e.g. rightx 7, wrong 3, total 10 gives 对7题 错3题 共10题.
            Practices p = datas.get(position);
            ((TextView) convertView.findViewById(R.id.tv_practice_name)).setText(p.name);
            ((TextView) convertView.findViewById(R.id.tv_practice_time)).setText(DateUtils.getFormatTime(p.createtime));
            ((TextView) convertView.findViewById(R.id.tv_practice_score)).setText(
                    "FINISH".equals(p.status) ? p.score + "分" : "未完成");
            ((TextView) convertView.findViewById(R.id.tv_practice_right)).setText(
                    "对" + p.rightx + "题 错" + p.wrong + "题 共" + p.total + "题");
            return convertView;
        }
    }
}
