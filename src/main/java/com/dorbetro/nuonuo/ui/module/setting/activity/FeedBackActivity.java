/*
 * Sends free-text feedback. initDatas fetches IOtherModuleLogic, the submit click (tv_other) sends
 * non-empty text and shows a loading dialog, and the result arrives in handleStateMessage, which
 * toasts, logs a Umeng event on success and closes the screen. A TextWatcher shows the clear icon
 * only while the field has text; tapping that icon empties the field, which hides it again.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.OtherMessageType;
import com.dorbetro.nuonuo.logic.inf.IOtherModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @Title: 意见反馈界面
 */
public class FeedBackActivity extends BasicActivity {
    private IOtherModuleLogic otherModuleLogic;

    private EditText etContent;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // The loading dialog is dismissed for every message, including types the switch does not
        // handle.
        dismissDialog();
        switch (msg.what) {
            case OtherMessageType.feedback_end:
                ToastUtil.showToast(mContext, "提交成功，感谢您的反馈");
                //到友盟服务器
                MobclickAgent.onEvent(mContext, "feedback_success");
                finish();
                break;
            case OtherMessageType.feedback_error:
                ToastUtil.showToast(mContext, "提交失败");
                break;
            case OtherMessageType.feedback_time_out:
                ToastUtil.showToast(mContext, R.string.net_time_out);
                break;
        }
    }

    @Override
    protected void initLogics() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_feedback);
        setTitleName("意见反馈");
        setTitleRightName("提交");
        etContent = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected void initDatas() {
        // The logic is fetched here instead of in the empty initLogics, so onClick depends on
        // initDatas having run.
        otherModuleLogic = LogicFactory.getLogicByClass(IOtherModuleLogic.class);
    }

    @Override
    protected void initListener() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field itself rather than the Editable argument; both hold the same
                // text. Clearing via iv_clear_content fires this watcher, so the icon hides
                // itself.
                String etValue = etContent.getText().toString();
                if (TextUtils.isEmpty(etValue)) {
                    findViewById(R.id.iv_clear_content).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.iv_clear_content).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_other:
                String content = etContent.getText().toString();
                // Empty text only shows a toast; no request is sent and no loading dialog appears.
                if (StringUtils.isNotEmpty(content)) {
                    otherModuleLogic.feedback(content);
                    showLoadingDialog();
                } else {
                    ToastUtil.showToast(mContext, "内容不能为空");
                }
                break;
            case R.id.iv_clear_content:
                etContent.setText("");
                break;
        }
    }
}
