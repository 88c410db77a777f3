/*
 * Purchase screen for a book or a package. The product and its price list arrive as a serialized
 * ResourceOrderInfo with a type flag, read from the extras or the saved state. initDatas fills the
 * header and resets every price to unselected, and taps on the list then leave at most one
 * selected. Pay now creates an order and opens the confirm screen with its id when the
 * CREATE_ORDER reply arrives. Asking a parent opens the confirm screen with no order, and the free
 * trial calls the resources logic directly. Replies from both logics come back as messages to
 * handleStateMessage.
 */
package com.dorbetro.nuonuo.moduleorder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.OrderMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.PricesBean;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.moduleorder.beans.Order;
import com.dorbetro.nuonuo.moduleorder.beans.ResourceOrderInfo;
import com.dorbetro.nuonuo.moduleorder.logic.inf.IOrderLogic;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.Common2StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * 购买书籍(type 0)或套餐(type 1): 选择价格(使用时长)后下单并进入确认订单页,
 * 或请家长购买(确认订单页的申请模式); 书籍还能试用时可直接开通试用。
 */
@AutoInjectView
@ContentView(R.layout.activity_buy_resource)
public class BuyResourceActivity extends BasicActivity {

    ImageView iv_book_pic;

    ImageView iv_package_pic;

    TextView tv_name;

    TextView tv_use;

    TextView tv_describe;

    ListView lv_price;

    TextView tv_free_use;

    TextView tv_apply_parent;

    TextView tv_pay_now;

    private IOrderLogic orderLogic;

    private IResourcesLogic resourcesLogic;

    private PriceAdapter adapter;

    /**
     * Product and price list, passed in and written back in onSaveInstanceState. The selected
     * flags live on its PricesBean entries, and they are the only record of the user's choice.
     */
    private ResourceOrderInfo info;

    // 0：书籍  1:套餐
    private int type;

    /**
     * 下单请求未返回前不再发起, 回复到达(成功或失败)后清除
     */
    private boolean isCreatingOrder = false;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case OrderMessageType.CREATE_ORDER://下单成功
                // A reply that arrives while no order is pending is ignored, so only the first
                // reply after a tap opens the confirm screen.
                if (isCreatingOrder) {
                    isCreatingOrder = false;
                    Order order = (Order) msg.obj;
                    // openConfirm reads the selection again, so the confirm screen shows the price
                    // selected when the reply arrives.
                    openConfirm(false, order.getId());
                }
                break;
            case OrderMessageType.CREATE_ORDER_ERROR://下单失败
                if (isCreatingOrder) {
                    isCreatingOrder = false;
                    String content = (String) msg.obj;
                    showToast(TextUtils.isEmpty(content) ? "下单失败" : content);
                }
                break;
            case ResourcesMessageType.GETBOOKSONTRAIL://试用已开通
                // Clearing the flag makes the trial click handler skip further requests, and the
                // flag is also saved with info.
                if (info != null) {
                    info.setCanTrail(false);
                }
                tv_free_use.setVisibility(View.GONE);
                showToast("试用已开通");
                break;
            case ResourcesMessageType.GETBOOKSONTRAIL_ERROR:
                showToast("开通试用失败");
                break;
            case OrderMessageType.FINISH_ORDER_ACTIVITY://支付或申请结束, 购买流程的界面一并关闭
                finish();
                break;
        }
    }

    @Override
    protected void initLogics() {
        orderLogic = LogicFactory.getLogicByClass(IOrderLogic.class);
        resourcesLogic = LogicFactory.getLogicByClass(IResourcesLogic.class);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initDatas() {
        // Type defaults to 0 (book) when neither the extras nor the saved state set it.
        setTitleName(type == 0 ? "购买书籍" : "购买套餐");
        adapter = new PriceAdapter(mContext);
        lv_price.setAdapter(adapter);
        // Without info the adapter stays empty and the header keeps its layout content.
        if (info == null) {
            return;
        }
        // Only one of the two image views is shown, chosen by type.
        if (type == 0) {
            iv_book_pic.setVisibility(View.VISIBLE);
            iv_package_pic.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(info.getPic(), iv_book_pic, NuoApplication.iconOptions);
        } else {
            iv_book_pic.setVisibility(View.GONE);
            iv_package_pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.getPic(), iv_package_pic, NuoApplication.iconOptions);
        }
        tv_name.setText(info.getName());
        tv_use.setText("适用:" + Common2StringUtil.idToStudySection(info.getPeriod()));
        if (TextUtils.isEmpty(info.getDescribe())) {
            tv_describe.setVisibility(View.GONE);
        } else {
            tv_describe.setText(info.getDescribe());
        }
        // 只有书籍且服务端说还能试用时才给试用入口
        tv_free_use.setVisibility(type == 0 && info.getCanTrail() ? View.VISIBLE : View.GONE);
        // Every flag is cleared here, so any selection carried in the serialized info is dropped
        // and the user has to pick a duration again.
        List<PricesBean> prices = info.getList();
        if (prices != null) {
            for (PricesBean bean : prices) {
                if (bean != null) {
                    bean.setSelected(false);
                }
            }
        }
        // The adapter holds this same list object, so later flag changes show after
        // notifyDataSetChanged without another setData.
        adapter.setData(prices);
    }

    @Override
    protected void initListener() {
        lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<PricesBean> prices = info.getList();
                // 单选: 点中的一项选中, 其余取消
                for (int i = 0; i < prices.size(); i++) {
                    PricesBean bean = prices.get(i);
                    if (bean != null) {
                        // Null entries are skipped and can never become the selection.
                        bean.setSelected(i == position);
                    }
                }
                // Redraws the rows so that each radio icon reflects the new flags.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle data = getIntent().getExtras();
        if (data != null) {
            type = data.getInt("type");
            info = (ResourceOrderInfo) data.getSerializable("ResourceOrderInfo");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        // Uses the same keys as the extras and onSaveInstanceState.
        type = savedInstanceState.getInt("type");
        info = (ResourceOrderInfo) savedInstanceState.getSerializable("ResourceOrderInfo");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        // Serializing info stores the current selected flags too, though initDatas clears them
        // again.
        outState.putSerializable("ResourceOrderInfo", info);
    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.tv_pay_now, R.id.tv_apply_parent, R.id.tv_free_use})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_pay_now:
                // A second tap while an order request is pending does nothing; either reply clears
                // the flag.
                if (!isCreatingOrder) {
                    PricesBean price = getSelectedPrice();
                    if (price == null) {
                        toast("请选择使用时长");
                    } else {
                        isCreatingOrder = true;
                        // Product type and id come from the selected price when it has them, and
                        // otherwise from this screen.
                        orderLogic.createOrder(PlatformConfig.getString("USER_ID"), getProductType(price),
                                getProductId(price), price.getId());
                    }
                }
                break;
            case R.id.tv_apply_parent:
                // The parent request needs a selected price but no pending-order guard, because it
                // sends no request from this screen.
                if (getSelectedPrice() == null) {
                    toast("请选择使用时长");
                } else {
                    // 申请模式不下单, 由确认订单页按选中的价格向家长发申请
                    openConfirm(true, null);
                }
                break;
            case R.id.tv_free_use:
                // The trial does not need a selected price; with none selected, the price id
                // passed is null. The product type is always "EBOOK", matching the button being
                // shown only for books.
                if (info != null && info.getCanTrail()) {
                    PricesBean price = getSelectedPrice();
                    resourcesLogic.getResourceOnTrail(PlatformConfig.getString("USER_ID"), info.getId(),
                            price == null ? null : price.getId(), "EBOOK");
                }
                break;
        }
    }

    /**
     * 打开确认订单页; 支付模式带上新订单的 id
     */
    private void openConfirm(boolean isApplyBuy, String orderId) {
        // The confirm screen receives the whole info, the type, the mode and the display text of
        // the selected price.
        Intent intent = new Intent(mContext, ComfirmOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ResourceOrderInfo", info);
        bundle.putInt("type", type);
        bundle.putBoolean("isApplyBuy", isApplyBuy);
        // priceText gives "" when nothing is selected.
        bundle.putString("priceStr", priceText(getSelectedPrice()));
        // OrderId is only present in pay mode; apply mode passes null.
        if (orderId != null) {
            bundle.putString("OrderId", orderId);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private PricesBean getSelectedPrice() {
        // Returns the first selected entry in list order. It returns null when info or its list is
        // missing, or when nothing is selected.
        List<PricesBean> prices = info == null ? null : info.getList();
        if (prices != null) {
            for (PricesBean bean : prices) {
                if (bean != null && bean.isSelected()) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 价格项自带商品类型, 没有时按本页的类型
     */
    private String getProductType(PricesBean price) {
        if (StringUtils.isNotEmpty(price.getProductType())) {
            return price.getProductType();
        }
        // For example, an empty product type on the book page (type 0) gives "EBOOK", and any
        // other type gives "PKG".
        return type == 0 ? "EBOOK" : "PKG";
    }

    private String getProductId(PricesBean price) {
        // Same fallback for the id: an empty product id on the price uses the id of info.
        return StringUtils.isNotEmpty(price.getProductId()) ? price.getProductId() : info.getId();
    }

    /**
     * 如 "¥30.00 三个月"
     */
    static String priceText(PricesBean price) {
        // Returns "" for no price, so callers can pass getSelectedPrice() directly.
        if (price == null) {
            return "";
        }
        // Locale.CHINA fixes '.' as the decimal mark and two decimals are always printed, so 30
        // becomes "¥30.00".
        String text = String.format(Locale.CHINA, "¥%.2f", price.getPrice());
        String duration = durationText(price);
        // With no duration, the price text is returned alone with no trailing space.
        return duration.length() == 0 ? text : text + " " + duration;
    }

    private static String durationText(PricesBean price) {
        // Remarks win over the computed duration.
        if (!TextUtils.isEmpty(price.getRemarks())) {
            return price.getRemarks();
        }
        // For example, dateNum 3 and dateType "months" give "3months" with no space; a count of
        // zero or less, or a null unit, gives "".
        if (price.getDateNum() > 0 && price.getDateType() != null) {
            return price.getDateNum() + price.getDateType();
        }
        return "";
    }

    /**
     * 价格(使用时长)单选列表
     */
    private static class PriceAdapter extends BaseAdapter {

        private Context context;
        /**
         * This is the same list object as the one in info, not a copy, so selection changes made
         * by the click handler show on the next refresh.
         */
        private List<PricesBean> list;

        PriceAdapter(Context context) {
            this.context = context;
        }

        void setData(List<PricesBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view never asks for an item before setData.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflation only happens for a new row; the three child views are looked up on every
            // call because no holder is kept.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_resource_price, parent, false);
            }
            ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            TextView tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
            TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            PricesBean bean = list.get(position);
            // A null entry leaves the row as it was inflated or recycled.
            if (bean != null) {
                tv_duration.setText(durationText(bean));
                tv_price.setText(String.format(Locale.CHINA, "¥%.2f", bean.getPrice()));
                // The icon follows the entry's selected flag, which is the only selection state.
                iv_select.setImageResource(bean.isSelected() ? R.drawable.icon_text_danxuan_green_selected_32
                        : R.drawable.icon_text_danxuan_green_unselected_32);
            }
            return convertView;
        }
    }
}
