/*
 * Shows one package by its id: its cover, name, applicable period and the ebooks it contains. Each
 * book has an add-to-bookshelf action, and the screen has a buy button. The id comes from the
 * intent or saved state, initDatas requests the package, and the GETPKGBYID reply fills the header
 * views and hands the ebook list to the adapter. Adding a book flags it locally and records it in
 * pendingEbook, so the later success or failure reply knows which book to settle. Buying sends a
 * ResourceOrderInfo built from dataEntity, with type 1, to BuyResourceActivity.
 */
package com.dorbetro.nuonuo.moduleorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.modulehomework.adapter.ResourcesCenterAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.Ebooks;
import com.dorbetro.nuonuo.modulehomework.beans.GetPkgByIdBean;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.moduleorder.beans.ResourceOrderInfo;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.DragTopLayout;
import com.dorbetro.nuonuo.utils.Common2StringUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

import java.util.List;

@AutoInjectView
@ContentView(R.layout.activity_package_detail)
public class PackageDetailActivity extends BasicActivity {

    TextView tv_buy_now;

    ImageView iv_package_pic;//封面图片

    TextView tv_package_name;//套餐名称

    TextView tv_package_user;//适用范围

    DragTopLayout drag_layout;//拖拽layout

    LinearLayout top_view;

    ListView lv_ques_bank_res;

    private IResourcesLogic logic;

    private ResourcesCenterAdapter adapter;

    /**
     * Package id read from the intent extra or the saved bundle under the key id, and sent with
     * the detail request.
     */
    String id;

    /**
     * The package's ebooks from the latest reply; the bookshelf replies redraw the adapter from
     * this same list.
     */
    private List<Ebooks> list;

    /**
     * Latest package reply; it stays null until a reply arrives, and while it is null the buy
     * button does nothing.
     */
    private GetPkgByIdBean.DataEntity dataEntity;

    /**
     * Book whose add request is waiting for a reply. Only the most recent add is held, and each
     * bookshelf reply clears it.
     */
    private Ebooks pendingEbook;


    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what){
            case ResourcesMessageType.GETPKGBYID:
                dataEntity = (GetPkgByIdBean.DataEntity) msg.obj;
                if(dataEntity!=null){
                    dataEntity.getPrices();
                    NuoApplication.imageLoader.displayImage(dataEntity.getPic(), iv_package_pic);
                    tv_package_name.setText(dataEntity.getName());
                    tv_package_user.setText("适用:" + Common2StringUtil.idToStudySection(dataEntity.getPeriod()));
                    this.list = dataEntity.getEbooks();
                    adapter.setData(this.list);
                    // Status 0 marks the package as taken down: the buy button is relabelled and
                    // greyed, and onClick then ignores it.
                    if(dataEntity.getStatus() == 0){
                        tv_buy_now.setText("资源已下架");
                        tv_buy_now.setBackgroundResource(R.drawable.newshape_grayline_gray_10px);
                        tv_buy_now.setTextColor(getResources().getColor(R.color.gray_text));
                    }
                }
                break;

            case ResourcesMessageType.GETPKGBYID_ERROR:
                // A failed fetch only shows a toast; the views keep what the layout gave them.
                Toast.makeText(this, "获取详情失败！",Toast.LENGTH_SHORT).show();
                break;

            case ResourcesMessageType.PUTBOOKS2MYBOOKSHELF:
                pendingEbook = null;
                // On success the bookshelf is reloaded for the current user and the list is
                // redrawn, so the added flag stays visible.
                logic.getMyBookshelfBooks(PlatformConfig.getString("USER_ID"));
                adapter.setData(list);
                break;

            case ResourcesMessageType.PUTBOOKS2MYBOOKSHELF_ERROR:
                if(pendingEbook != null){
                    // Undoes the flag set in onClickAdd and redraws, so the book shows as not
                    // added again.
                    pendingEbook.setInMyBookshelf(false);
                    pendingEbook = null;
                    adapter.setData(list);
                }
                Toast.makeText(mContext, "书籍添加到书包失败！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IResourcesLogic.class);
    }

    @Override
    protected void initViews() {
        initStatusUI(findViewById(R.id.drag_layout));
        drag_layout.setOverDrag(false);
    }

    @Override
    protected void initDatas() {
        setTitleName("套餐");
        adapter = new ResourcesCenterAdapter(mContext);
        lv_ques_bank_res.setAdapter(adapter);
        // The adapter is attached before the request so the reply has somewhere to put the ebooks;
        // the request uses the id read from the intent.
        logic.getPkgById(id);
    }

    @Override
    protected void initListener() {
        // Returning true consumes every touch on the top view, so those touches are not passed on
        // further.
        top_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Registering this listener uses the adapter created in initDatas, so initDatas must have
        // run before initListener.
        adapter.setOnClickLisiner(new ResourcesCenterAdapter.ClickLisiner() {
            @Override
            public void onClickAdd(Ebooks ebooks) {
                if(ebooks != null){
                    // The book is marked as on the shelf locally before the request is sent. The
                    // failure reply clears the flag again and shows a toast.
                    ebooks.setInMyBookshelf(true);
                    pendingEbook = ebooks;
                    logic.putBooks2MyBookshelf(PlatformConfig.getString("USER_ID"), ebooks.getId());
                }
            }
        });
    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            id = bundle.getString("id");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        // Reads the saved bundle without checking it, so it needs a non-null bundle.
        id = savedInstanceState.getString("id");
    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK,target = R.id.tv_buy_now)
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_buy_now :
                // removed resources cannot be bought
                if(dataEntity != null && dataEntity.getStatus() != 0){
                    Intent intent = new Intent(mContext, BuyResourceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ResourceOrderInfo",builerBean());
                    intent.putExtras(bundle);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Copies the name, cover, period, price list and id from the package reply; dataEntity must be
     * non-null, which onClick checks before calling.
     */
    public ResourceOrderInfo builerBean(){
        ResourceOrderInfo info = new ResourceOrderInfo();
        info.setName(dataEntity.getName());
        info.setPic(dataEntity.getPic());
        info.setPeriod(dataEntity.getPeriod());
        info.setList(dataEntity.getPrices());
        info.setId(dataEntity.getId());
        return info;
    }
}
