/*
 * Edits one profile text field, chosen by type: 1 for the real name, 2 for the description. type
 * and myName are read from the launching extras or from saved state. initViews then sets the
 * title, hint and text watcher, and initDatas prefills the field. Submit sends the trimmed text
 * through updateUserInfo. On an UPDATE message the same field is written into the locally saved
 * User, USER_INFO_UPDATE is broadcast and the screen closes. UPDATE_ERROR only shows the message
 * as a toast.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.NotifyUpdateMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessage;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;

/**
 * Title: UserInfoUpdateActivity
 * Description: 用户资料--修改名称
 */

@AutoInjectView
@ContentView(R.layout.activity_my_update_name)
public class UserInfoUpdateActivity extends BasicActivity {
    private IUserModuleLogic userLogic;
    /**
     * Values other than 1 and 2, including 0 when no extras arrive, get the description title in
     * initViews, and submit then sends nothing.
     */
    private int type; //1:我的姓名  2：我的描述
    /**
     * name holds the text last submitted; handleStateMessage copies it into the saved User, so it
     * must be set before the update request goes out.
     */
    private String name,myName;
    EditText editText;
    ImageView deleteIV;
    TextView submitTV;
    @Override
    protected void getIntentForSavedInstanceState(Bundle bundle) {

        type = bundle.getInt("type");
        myName = bundle.getString("myName");
    }
    @Override
    protected void getIntentForBundle(){
        // When there are no extras, type stays 0 and myName stays null, so the field starts empty.
        Bundle bundle=getIntent().getExtras();

        if (bundle!=null)
        {
            type=bundle.getInt("type");
            myName=bundle.getString("myName");

        }
    }

    @Override
    protected void initLogics() {
        userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);

    }
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case UserMessage.UPDATE:

                // The local User is patched with the submitted value rather than reloaded, keeping
                // the cache in step with what was sent.
                User user=getUserInfo();
                if (type==1){

                    user.setRealname(name);
                }else if (type==2){
                    user.setDescription(name);

                    }
                saveUserInfo(user);
                // Lets other screens refresh their copy of the user info before this one closes.
                MessageCenter.getInstance().sendEmptyMessage(NotifyUpdateMessageType.USER_INFO_UPDATE);
                finish();

                break;
            case UserMessage.UPDATE_ERROR:

                // The error payload is expected to be a String message.
                showToast((String) msg.obj);
                break;

        }
    }
    @Override
    protected void initViews() {

        if (type ==1){
            setTitle("我的姓名");

        }else {
            setTitle("我的描述");
            editText.setHint("请输入描述信息");

        }

        submitTV.setVisibility(View.VISIBLE);
        // Opens the keyboard on the text field as soon as the screen shows.
        showSoftInputFromWindow(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the look changes: an empty trimmed text hides the delete icon and greys the
                // submit text, but submit still responds and onClick does the validation.
                if(TextUtils.isEmpty(editable.toString().trim()))
                {
                    deleteIV.setVisibility(View.GONE);
                    submitTV.setTextColor(getResources().getColor(R.color.text_gray));
                }
                else
                {
                    deleteIV.setVisibility(View.VISIBLE);
                    submitTV.setTextColor(getResources().getColor(R.color.black_text_title));
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        // Prefills the current value with the cursor placed at its end.
        if (!TextUtils.isEmpty(myName)){

            editText.setText(myName);
            editText.setSelection(myName.length());
        }
    }
    @Override
    protected void initListener() {

    }

    @Override
    @OnEvent(event= OnEvent.Event.CLICK,target = {R.id.deleteIV,R.id.submitTV})
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.deleteIV:
                ClickUtil.consecutiveClick();
                   // Clearing the text fires the watcher, which hides the delete icon again.
                   editText.setText("");

                break;
            case R.id.submitTV:
                ClickUtil.consecutiveClick();
                 // Trimmed, so whitespace-only input counts as empty and is refused below.
                 name=editText.getText().toString().trim();
                if (!TextUtils.isEmpty(name)){

                    if (type==1){

                        // Arguments are positional: the name goes in the sixth slot for type 1 and
                        // the fourth slot for type 2, with every other slot null.
                        userLogic.updateUserInfo(getUserInfo().getId(), null, null, null, null, name, null, null, null);


                    }else if(type==2){

                        userLogic.updateUserInfo(getUserInfo().getId(),null, null, name, null, null, null, null, null);

                    }
                }else {
                    // Empty input gets a type-specific toast, and no request is sent.
                    if (type==1){
                        showToast("请输入修改名称");
                    }else if (type ==2){
                        showToast("请输入描述信息");
                    }
                }
                break;

        }
    }
}
