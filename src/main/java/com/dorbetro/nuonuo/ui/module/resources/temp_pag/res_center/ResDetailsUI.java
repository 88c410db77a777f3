/*
 * Shows one resource's details. The summary passed as a serialized ResModel fills title, source,
 * price, user count and image at once, then resList asks for the rest. handleStateMessage fills
 * the description and catalog list from the reply, or shows a failure picture. Tapping a catalog
 * opens PracticeQuestionListActivity for that unit only when isFree is "1"; otherwise a toast asks
 * the user to buy first.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.res_center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.practices.activity.PracticeQuestionListActivity;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.RequestData.LogicRes;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.RequestData.ResLogic;
import com.dorbetro.nuonuo.ui.module.setting.model.PracticeCatalog;
import com.dorbetro.nuonuo.ui.view.adapter.MyResourcesDetailAdapter;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源详情: 列表传来的摘要(ResModel, "to_key"), 再由 v1/product/getInfo 取简介和目录;
 * 免费或已购的资源点目录进入该单元的练习题。
 */
public class ResDetailsUI extends BasicActivity {

    private ImageView iv_res_img;
    private TextView tv_res_title, tv_res_from, tv_res_price, tv_res_person, tv_res_desc;
    private ListView lv_res_catalog;
    private ResModel resModel;
    private ResLogic resLogic;
    /**
     * Filled by the reply handler and read by position in the click handler; it stays empty until
     * a reply arrives.
     */
    private final List<PracticeCatalog> catalogs = new ArrayList<PracticeCatalog>();
    private MyResourcesDetailAdapter adapter;

    @Override
    protected void initLogics() {
        // 资源请求不在 LogicFactory 中登记, 这里自建
        resLogic = new LogicRes(getApplicationContext());
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_res_details);
        setTitleName("资源详情");
        iv_res_img = (ImageView) findViewById(R.id.iv_res_img);
        tv_res_title = (TextView) findViewById(R.id.tv_res_title);
        tv_res_from = (TextView) findViewById(R.id.tv_res_from);
        tv_res_price = (TextView) findViewById(R.id.tv_res_price);
        tv_res_person = (TextView) findViewById(R.id.tv_res_person);
        tv_res_desc = (TextView) findViewById(R.id.tv_res_desc);
        lv_res_catalog = (ListView) findViewById(R.id.lv_res_catalog);
        lv_res_catalog.setDivider(null);
    }

    @Override
    protected void initDatas() {
        initStatusUI(findViewById(R.id.root));
        // A missing extra ends setup with the not-found picture, and no request is sent.
        resModel = (ResModel) getIntent().getSerializableExtra("to_key");
        if (resModel == null) {
            statusUIManager.show("empty", R.drawable.no_find_resoures, "找不到资源信息~");
            return;
        }
        tv_res_title.setText(resModel.titleName);
        tv_res_from.setText(resModel.fromLocation);
        // isFree "1" shows 免费. Any other value, null included, shows ¥ followed by goodsMoney,
        // e.g. ¥9.90.
        tv_res_price.setText(isFree() ? "免费" : "¥" + resModel.goodsMoney);
        tv_res_person.setText(resModel.usePerson + "人在用");
        NuoApplication.imageLoader.displayImage(resModel.imgUrl, iv_res_img, NuoApplication.options);
        try {
            // resId is text. A value that is not an int is caught and shown as not found. Because
            // parseInt fails before resList runs, neither the request nor the loading state
            // happens then.
            resLogic.resList(Integer.parseInt(resModel.resId));
            statusUIManager.showDefault("loading");
        } catch (NumberFormatException e) {
            statusUIManager.show("empty", R.drawable.no_find_resoures, "找不到资源信息~");
        }
    }

    private boolean isFree() {
        return "1".equals(resModel.isFree);
    }

    @Override
    protected void initListener() {
        lv_res_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same isFree test as the price label gates entry, so a paid resource never
                // opens its questions from here.
                if (!isFree()) {
                    ToastUtil.showToast(mContext, "请先购买该资源");
                    return;
                }
                Intent intent = new Intent(mContext, PracticeQuestionListActivity.class);
                // Passes false where PracticeRecordActivity passes true for the same extra.
                intent.putExtra("isPracticeRecord", false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("practiceCatalog", catalogs.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // Only a ResultItem payload is read. Any other payload just clears the loading state
            // and leaves the page with the summary alone.
            case ResourcesMessageType.HASRESOURCE_ERROR:
                statusUIManager.clearStatus();
                if (msg.obj instanceof ResultItem) {
                    ResultItem info = (ResultItem) msg.obj;
                    tv_res_desc.setText(info.getString("desc", ""));
                    // Cleared before refilling, so a repeated reply does not duplicate units. A
                    // new adapter is set over the same list each time.
                    catalogs.clear();
                    for (ResultItem item : info.getItems("catalogs")) {
                        catalogs.add(new PracticeCatalog(item));
                    }
                    adapter = new MyResourcesDetailAdapter(mContext, catalogs);
                    lv_res_catalog.setAdapter(adapter);
                }
                break;
            // Replaces the loading state with the load-failure picture.
            case ResourcesMessageType.CLEANMYUNREADMESSAGE:
                statusUIManager.clearStatus();
                statusUIManager.show("empty", R.drawable.no_find_resoures, "资源加载失败~");
                break;
        }
    }
}
