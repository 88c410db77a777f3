/*
 * Shows one order fetched by its id and lets the user buy the same product again. orderId, type
 * and order are read from the launching intent or from saved state. initDatas requests the order
 * detail, and the reply in handleStateMessage replaces order, derives type from the product type
 * and fills the views through setData. type selects the book layout or the package layout and is
 * passed on to BuyResourceActivity together with a ResourceOrderInfo built from the order. A
 * resource status of 0 greys out the buy-again button and makes its click do nothing.
 */
package com.dorbetro.nuonuo.moduleorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.OrderMessageType;
import com.dorbetro.nuonuo.moduleorder.beans.Order;
import com.dorbetro.nuonuo.moduleorder.beans.ResourceOrderInfo;
import com.dorbetro.nuonuo.moduleorder.logic.inf.IOrderLogic;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.Common2StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;

@AutoInjectView
@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BasicActivity {

    private RelativeLayout rl_container;

    private ImageView iv_book_picture;

    private TextView tv_book_title;

    private TextView tv_book_instruction;

    private TextView tv_book_period;


    private ImageView iv_package_picture;

    private TextView tv_package_title;

    private TextView tv_package_period;

    private TextView tv_price;

    private TextView tv_time;

    private TextView tv_child_name;

    private TextView tv_bottom_btn;

    private RelativeLayout rl_book;


    private RelativeLayout rl_package;


    private IOrderLogic logic;

    private String orderId;

    /**
     * 0 for an EBOOK product and 1 for anything else; a value from the intent is overwritten once
     * the detail reply arrives.
     */
    private int type;

    /**
     * Starts from the serialized Order extra, if one is present, and is replaced by the reply
     * object.
     */
    private Order order;


    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch(msg.what){
            case OrderMessageType.GETMYORDERDETAILNEW:
                statusUIManager.clearStatus();
                order = (Order) msg.obj;
                // The comparison is made on the constant, so a null product type falls to type 1
                // rather than throwing.
                if("EBOOK".equals(order.getProductType())){
                    type = 0;
                }else{
                    type = 1;
                }
                setData();

                break;

            case OrderMessageType.GETMYORDERDETAILNEW_ERROR:
                statusUIManager.clearStatus();
                // The loading overlay is swapped for the generic failure state; no retry is
                // started here.
                statusUIManager.showDefault("logic-fail");
                break;
        }
    }

    @Override
    protected void initViews() {
        initStatusUI(rl_container);
        statusUIManager.showDefault("loading");
    }

    @Override
    protected void initDatas() {
        setTitleName("订单详情");
        // The label is set before the request, so it reads as buy-again while loading; setData may
        // later replace it with the taken-down label.
        tv_bottom_btn.setText("再次购买");
        logic.getMyOrderDetailNew(orderId);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IOrderLogic.class);
    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            type = bundle.getInt("type");
            orderId = bundle.getString("orderId");
            order = (Order) bundle.getSerializable("Order");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            type = savedInstanceState.getInt("type");
            orderId = savedInstanceState.getString("orderId");
            order = (Order) savedInstanceState.getSerializable("Order");
        }
    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK,target = R.id.tv_bottom_btn)
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_bottom_btn :

                // removed resources cannot be bought again
                if(order.getResourceStatus() != 0){

                    // The buy screen receives a ResourceOrderInfo under the key ResourceOrderInfo
                    // plus the current type, so an ebook order reopens as type 0 and a package
                    // order as type 1.
                    Intent intent = new Intent(mContext, BuyResourceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ResourceOrderInfo",builerBean());
                    intent.putExtras(bundle);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }


                break;
        }
    }

    /**
     * Chooses the visible block from type before it reads order, so the layout switches even when
     * order is null. It then fills only that block's fields, plus the price, date, buyer and
     * button state.
     */
    public void setData() {
        if(type == 0){
            rl_book.setVisibility(View.VISIBLE);
            rl_package.setVisibility(View.GONE);
        }else{
            rl_book.setVisibility(View.GONE);
            rl_package.setVisibility(View.VISIBLE);
        }
        if(order != null){
            if(type == 0){
                ImageLoader.getInstance().displayImage(order.getCover(), iv_book_picture);
                tv_book_title.setText(order.getProductName());
                tv_book_instruction.setText(order.getIntroduction());
                tv_book_period.setText("适用:" + Common2StringUtil.idToStudySection(order.getPeriod()));
            }else{
                ImageLoader.getInstance().displayImage(order.getCover(), iv_package_picture);
                tv_package_title.setText(order.getProductName());
                tv_package_period.setText("适用:" + Common2StringUtil.idToStudySection(order.getPeriod()));
            }

            // The price text comes from the remarks of the price detail and is left unchanged when
            // there is no price detail.
            if(order.getPriceDetail() != null){
                tv_price.setText(order.getPriceDetail().getRemarks());
            }
            if(StringUtils.isNotEmpty(order.getCreateTime())){
                // Keeps the text before the first space and turns each hyphen into a slash, so a
                // value shaped yyyy-MM-dd HH:mm:ss is shown as yyyy/MM/dd; a value with no space
                // is used whole.
                String time = order.getCreateTime().split(" ")[0].replace("-","/");
                tv_time.setText(time);
            }

            tv_child_name.setText(order.getWhoBuy());

            // Status 0 relabels and greys the button; onClick checks the same status, so a click
            // then does nothing.
            if(order.getResourceStatus() == 0){
                tv_bottom_btn.setText("资源已下架");
                tv_bottom_btn.setBackgroundResource(R.drawable.newshape_grayline_gray_10px);
                tv_bottom_btn.setTextColor(getResources().getColor(R.color.gray_text));
            }
        }
    }

    /**
     * Copies the order's name, cover, period, price list, product id and introduction into the
     * value object that the buy screen reads; order must be non-null here.
     */
    public ResourceOrderInfo builerBean(){
        ResourceOrderInfo info = new ResourceOrderInfo();
        info.setName(order.getProductName());
        info.setPic(order.getCover());
        info.setPeriod(order.getPeriod());
        info.setList(order.getPrices());
        info.setId(order.getProductId());
        info.setDescribe(order.getIntroduction());
        return info;
    }
}
