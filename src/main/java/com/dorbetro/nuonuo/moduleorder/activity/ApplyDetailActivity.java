/*
 * Screen that shows one purchase request. The request id comes from the intent extras or from the
 * saved state, and initDatas asks the order logic for the detail. The answer comes back as a
 * message to handleStateMessage, which clears the loading status. It then either fills the views
 * from the Apply or shows the failure state with a toast. Views are bound through the
 * AutoInjectView and ContentView annotations rather than by findViewById here.
 */
package com.dorbetro.nuonuo.moduleorder.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.OrderMessageType;
import com.dorbetro.nuonuo.moduleorder.beans.Apply;
import com.dorbetro.nuonuo.moduleorder.logic.inf.IOrderLogic;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.Common2StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brireza.base.manager.LogicFactory;

/**
 * 购买申请详情: 按 applyId 取申请, 显示商品、价格、申请时间和家长是否已付款。
 */
@AutoInjectView
@ContentView(R.layout.activity_apply_detail)
public class ApplyDetailActivity extends BasicActivity {

    private RelativeLayout rl_container;

    private ImageView iv_picture;

    private TextView tv_type;

    private TextView tv_product_name;

    private TextView tv_instruction;

    private TextView tv_period;

    private TextView tv_price;

    private TextView tv_time;

    private TextView tv_status;

    /**
     * Order logic taken from LogicFactory in initLogics; its replies arrive as messages in
     * handleStateMessage, not as return values.
     */
    private IOrderLogic logic;

    /**
     * Set from the "applyId" key of the extras or the saved state; stays null if neither holds it.
     */
    private String applyId;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case OrderMessageType.GETMYAPPLYDETAIL:
                statusUIManager.clearStatus();
                // On success msg.obj is the Apply to display.
                setData((Apply) msg.obj);
                break;
            case OrderMessageType.GETMYAPPLYDETAIL_ERROR:
                statusUIManager.clearStatus();
                statusUIManager.showDefault("logic-fail");
                // On failure msg.obj carries the server text, which may be empty; in that case the
                // fixed text is shown instead.
                String content = (String) msg.obj;
                showToast(TextUtils.isEmpty(content) ? "获取申请详情失败" : content);
                break;
        }
    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IOrderLogic.class);
    }

    @Override
    protected void initViews() {
        // The status UI is attached to the container, so the loading state set here stays until
        // one of the reply messages clears it.
        initStatusUI(rl_container);
        statusUIManager.showDefault("loading");
    }

    @Override
    protected void initDatas() {
        setTitleName("申请详情");
        logic.getMyApplyDetail(applyId);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            applyId = bundle.getString("applyId");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        // Reads the same key as getIntentForBundle.
        applyId = savedInstanceState.getString("applyId");
    }

    private void setData(Apply apply) {
        ImageLoader.getInstance().displayImage(apply.getCover(), iv_picture, NuoApplication.options);
        // Any product type other than "EBOOK", including null, is shown as a package.
        tv_type.setText("EBOOK".equals(apply.getProductType()) ? "类型:书籍" : "类型:套餐");
        tv_product_name.setText(apply.getProductName());
        // A missing suggestion is shown as empty text.
        tv_instruction.setText(apply.getSuggest() == null ? "" : apply.getSuggest());
        tv_period.setText("适用:" + Common2StringUtil.idToStudySection(apply.getPeriod()));
        // Without a price detail the price view keeps whatever text its layout gave it.
        if (apply.getPriceDetail() != null) {
            // Uses the buy screen's formatter, so a price reads the same on both screens, as in
            // "¥30.00" followed by the duration.
            tv_price.setText(BuyResourceActivity.priceText(apply.getPriceDetail()));
        }
        // The time text is cut at the first space and its dashes become slashes; a value with no
        // space is kept whole, and only its dashes change.
        if (!TextUtils.isEmpty(apply.getCreateTime())) {
            // "yyyy-MM-dd HH:mm:ss" 只留日期, 写作 "yyyy/MM/dd"
            tv_time.setText("申请时间:" + apply.getCreateTime().split(" ")[0].replace("-", "/"));
        }
        // The paid flag is the only input for the status text.
        tv_status.setText(apply.getPayed() ? "家长已付款" : "等待家长付款");
    }
}
