/*
 * Lets the user send a friend request with an editable verification message, prefilled with 我是
 * plus the user's own name. The send button calls applyJoinFriend with the hnno intent extra and
 * the typed text, and the reply arrives in handleStateMessage, which updates loadingDialog. On
 * success, the screen sets its result and schedules APPLY_JOIN_FRIEND_FINISH 2000 ms later; that
 * message, when it arrives in the same handler, finishes the activity.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.FriendMessageType;
import com.dorbetro.nuonuo.logic.inf.IFriendModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.LoadingDialog;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;

public class IdentityVerifyActivity extends BasicActivity {
    private IFriendModuleLogic friendLogic; // 朋友模块业务逻辑
    private EditText mEtSendMsg;
    private String hnno;
    private LoadingDialog loadingDialog;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // dismissDialog runs for every message before the switch. loadingDialog is a separate
        // instance that each case updates itself.
        dismissDialog();
        switch (msg.what) {
            case FriendMessageType.APPLY_JOIN_FRIEND_END: // 验证消息发送成功
                try {
                    loadingDialog.setTextTip("发送成功");
                    loadingDialog.requestSuccess();
                    setResult(587202564);
                    // The 2-second delay keeps the success state visible; the finish comes later
                    // as its own message through this handler.
                    MessageCenter.getInstance().sendEmptyMessageDelay(FriendMessageType.APPLY_JOIN_FRIEND_FINISH, 2000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case FriendMessageType.APPLY_JOIN_FRIEND_ERROR:
                loadingDialog.setTextTip("发送失败");
                loadingDialog.requestFail();
                break;
            case FriendMessageType.APPLY_JOIN_FRIEND_TIME_OUT: // 超时提示
                loadingDialog.dismiss();
                ToastUtil.showToast(mContext, R.string.net_time_out);
                break;
            case FriendMessageType.APPLY_JOIN_FRIEND_FINISH:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        friendLogic = LogicFactory.getLogicByClass(IFriendModuleLogic.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_identity_verify);
        setTitleName("身份验证");
        mEtSendMsg = (EditText) findViewById(R.id.et_send_msg);
        mEtSendMsg.setText("我是" + localUser.name);
        // Puts the cursor after the prefilled text so the user can append to it.
        mEtSendMsg.setSelection(mEtSendMsg.getText().length());
    }

    @Override
    protected void initDatas() {
        // A missing or empty hnno makes the send button do nothing.
        hnno = getIntent().getStringExtra("hnno");
        loadingDialog = new LoadingDialog(mContext);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_friend_send: // 发送验证消息
                ClickUtil.consecutiveClick();
                // A request is sent only when hnno has text. The message is sent as typed and may
                // be empty.
                if (StringUtils.isNEmpty(hnno)) {
                    friendLogic.applyJoinFriend(hnno, mEtSendMsg.getText().toString());
                    loadingDialog.setTextTip("发送中...");
                    loadingDialog.show();
                }
                break;
            default:
                break;
        }
    }

    // 下级页面返回成功结果后，同样返回结果并关闭当前页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child screen returns this result for this request code, the same result is passed
        // up and this screen closes.
        if (requestCode == 587202563 && resultCode == 587202564) {
            try {
                setResult(587202564);
                finish();
            } catch (Exception e) {

            }
        }
    }
}
