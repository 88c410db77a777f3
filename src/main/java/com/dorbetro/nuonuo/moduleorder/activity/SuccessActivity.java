/*
 * Confirms a finished payment or application and sends the user on. type, read from the intent or
 * saved state, picks the texts and icon in initDatas and the MyOrderActivity tab opened by the
 * look button. Each exit path handled here, whether the look button, the other button or back,
 * first sends FINISH_ORDER_ACTIVITY through MessageCenter and then finishes this screen.
 */
package com.dorbetro.nuonuo.moduleorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.OrderMessageType;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.manager.MessageCenter;

@AutoInjectView
@ContentView(R.layout.activity_success)
public class SuccessActivity extends BasicActivity {

    TextView tv_type;

    TextView tv_content;

    TextView tv_look;

    ImageView tv_back;

    ImageView iv_icon;

    /**
     * 1 means a payment; any other value, including the default 0 when no extra is given, is
     * treated as an application.
     */
    private int type;



    @Override
    protected void initLogics() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        setTitleRightName("关闭");
        // The texts and icon are set here rather than in initViews, so the type branch runs after
        // the type has been read from the intent.
        if(type == 1){
            tv_type.setText("支付成功");
            tv_content.setText("在'我的订单'中查看");
            tv_look.setText("查看“我的订单”");
            iv_icon.setImageResource(R.drawable.pic_list_success_green_200);
        }else{
            tv_type.setText("申请成功");
            tv_content.setText("在'申请记录'中查看");
            tv_look.setText("查看“申请记录”");
            iv_icon.setImageResource(R.drawable.pic_list_apply_blue_200);
        }
        // The title-bar back icon is hidden, which leaves the two buttons and the back key as the
        // exits handled here.
        tv_back.setVisibility(View.GONE);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            type = bundle.getInt("type");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        // Reads the saved bundle without checking it, so it needs a non-null bundle.
        type = savedInstanceState.getInt("type");
    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK,target = {R.id.tv_look,R.id.tv_other})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

            case R.id.tv_look :
                // Payments open tab 0 of MyOrderActivity and applications open tab 1, matching the
                // texts set in initDatas.
                Intent intent = new Intent(mContext, MyOrderActivity.class);
                if(type == 1){
                    intent.putExtra("position", 0);
                }else{
                    intent.putExtra("position", 1);
                }
                // The finish message is sent before the order screen starts and before this one
                // finishes, so any receivers get it first.
                MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.FINISH_ORDER_ACTIVITY);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_other :
                MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.FINISH_ORDER_ACTIVITY);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does what the other button does instead of calling super, so the finish message is
        // sent on this path as well.
        MessageCenter.getInstance().sendEmptyMessage(OrderMessageType.FINISH_ORDER_ACTIVITY);
        finish();
    }
}
