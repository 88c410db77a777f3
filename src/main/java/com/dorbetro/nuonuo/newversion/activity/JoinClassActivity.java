/*
 * Lets the user join a class by typing its code. The join button is enabled once the text reaches
 * eight characters, and a click asks the class logic to look the class up. The reply arrives as a
 * message in handleStateMessage, and a found class opens a confirm dialog whose yes button sends
 * the join request with the same code and the user id. A successful join broadcasts a class-info
 * update and closes the screen, while either error reply is shown as a toast.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ClassMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.NotifyUpdateMessageType;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IClassModuleLogic;
import com.dorbetro.nuonuo.newversion.model.ClassInfo;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;

/***
 * 说明：加入班级
 */
@AutoInjectView
@ContentView(R.layout.activity_join_class_new_version)
public class JoinClassActivity extends BasicActivity {

    /**
     * Obtained in initLogics; every lookup and join request goes through it, and its results come
     * back as messages handled below.
     */
    private IClassModuleLogic classLogic;

    @Override
    protected void initLogics() {
        classLogic = LogicFactory.getLogicByClass(IClassModuleLogic.class);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // Every reply, success or error, ends the pending progress dialog before it is dispatched.
        dismissDialog();
        switch (msg.what) {
            case ClassMessageType.getClassById:
                final ClassInfo info = (ClassInfo) msg.obj;
                // A null ClassInfo shows nothing, so the user stays on this screen with no dialog
                // and no toast.
                if (info != null) {
                    final DialogView dialogView = new DialogView(mContext);
                    dialogView.setContent("确认加入：" + info.getNickName());
                    dialogView.setDialogCallback(new DialogView.Dialogcallback() {
                        @Override
                        public void clickYes() {
                            // Uses the code field saved at click time, not the edit text, so edits
                            // made while the dialog is open do not change which class is joined.
                            classLogic.joinClassByCode(code, getUserInfo().getId());
                            dialogView.dismiss();
                        }
                    });
                    dialogView.show();
                }
                break;
            case ClassMessageType.getClassById_ERROR:
                showToast((String) msg.obj);
                break;
            case ClassMessageType.JOIN_CLASS_BY_CODE:
                // Listeners on the message center learn that the user's classes changed before
                // this screen closes.
                MessageCenter.getInstance().sendEmptyMessage(NotifyUpdateMessageType.CLASS_INFO_UPDATE);
                finish();
                break;
            case ClassMessageType.JOIN_CLASS_BY_CODE_ERROR:
                showToast((String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // Callers may pass a title extra; when it is null or empty, the default join-class title
        // is used.
        String title = getIntent().getStringExtra("title");
        if (StringUtils.isEmpty(title)) {
            setTitle("加入班级");
        } else {
            setTitle(title);
        }
        showSoftInputFromWindow(codeEdit);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {
        codeEdit.addTextChangedListener(editWatcher);
    }

    EditText codeEdit;
    Button joinBtn;


    /**
     * Trimmed code captured when the join button is clicked; it is the value the confirm dialog
     * later sends with the join request.
     */
    private String code;

    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.joinBtn})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.joinBtn:
                ClickUtil.consecutiveClick();
                // Nothing is requested without a network connection; the lookup result arrives
                // later through handleStateMessage.
                if (NetWorkUtil.getInstance(this).checkNetworkState()) {
                    // Trimmed here, but the enable check uses raw text: "1234567 " enables the
                    // button yet sends the seven-character "1234567".
                    code = codeEdit.getText().toString().trim();
                    classLogic.getClassById(code);
                }
                break;
            default:
                break;
        }
    }

    TextWatcher editWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = codeEdit.getText().toString();
            // The button stays disabled for empty text or fewer than eight characters, so seven
            // characters keep it off and eight turn it on.
            if (TextUtils.isEmpty(code) || code.length() < 8) {
                joinBtn.setEnabled(false);
                return;
            }
            joinBtn.setEnabled(true);
        }
    };

}
