/*
 * Shows the "Mine" profile page: cached user details, the first class's name and whether any
 * parent account is linked. onActivityCreated fills the header and starts the class and parent
 * requests. Their results and failures arrive as messages, and update notifications re-run the
 * matching loader. The class response is kept in teachInfo, which the click handler uses to open
 * either class details or join-class and to pass to the personal-info screen. Each tapped row
 * builds one intent and starts it.
 */
package com.dorbetro.nuonuo.newversion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ClassMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.NotifyUpdateMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessage;
import com.dorbetro.nuonuo.modulehomework.activity.SystemNewsActivity;
import com.dorbetro.nuonuo.moduleorder.activity.MyOrderActivity;
import com.dorbetro.nuonuo.moduleorder.activity.MyResurceActivity;
import com.dorbetro.nuonuo.modulestatistics.activity.StudyStatisticActivity;
import com.dorbetro.nuonuo.modulestatistics.activity.WrongQuestionActivity;
import com.dorbetro.nuonuo.newversion.activity.ClassInfoActivity;
import com.dorbetro.nuonuo.newversion.activity.JoinClassActivity;
import com.dorbetro.nuonuo.newversion.activity.MyInFoActivity;
import com.dorbetro.nuonuo.newversion.activity.MyParentsActivity;
import com.dorbetro.nuonuo.newversion.activity.StudyListActivity;
import com.dorbetro.nuonuo.newversion.activity.SystemSettingActivity;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IClassModuleLogic;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.newversion.model.ClassInfo;
import com.dorbetro.nuonuo.newversion.model.TeachInfo;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.ui.basic.BasicFragment;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

import java.util.List;

@AutoInjectView
@ContentView(R.layout.fragment_mine_new_version)
public class MineFragment extends BasicFragment{
    ImageView backIV;
    TextView titleTV;
    ImageView avatarIV;
    TextView nameTV;
    TextView nuonuoIdTV;
    TextView classDesTV;
    TextView parentBindTV;

    private IUserModuleLogic userLogic;
    private IClassModuleLogic classModuleLogic;
    /**
     * Last class response, or null before one arrives or when it was null; read by onClick.
     */
    private TeachInfo teachInfo;//班级信息

    @Override
    protected void initLogics() {
        userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
        classModuleLogic = LogicFactory.getLogicByClass(IClassModuleLogic.class);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        // The base class handles the message first, then this switch reacts to the message types
        // it knows.
        super.handleStateMessage(msg);
        switch(msg.what){
            // Only the first class is shown; a null response, a null or empty class list, or an
            // error all show the pending text "待加入".
            case ClassMessageType.GET_MY_CLASS://班级信息加载成功
                teachInfo = (TeachInfo) msg.obj;
                if(teachInfo != null){
                    List<ClassInfo> classInfoList = teachInfo.getClasses();
                    if(classInfoList != null && !classInfoList.isEmpty()){
                        classDesTV.setText(classInfoList.get(0).getNickName());
                    }else{
                        classDesTV.setText("待加入");
                    }
                }else{
                    classDesTV.setText("待加入");
                }
                break;
            case ClassMessageType.GET_MY_CLASS_ERROR://班级信息加载失败
                classDesTV.setText("待加入");
                break;
            case UserMessage.BIND_PARENT_LIST://家长列表加载成功
                // Any non-empty parent list counts as linked; an empty or null list and a failed
                // load both show "待关联".
                List<User> users = (List<User>) msg.obj;
                if (users != null && !users.isEmpty()) {
                    parentBindTV.setText("已关联");
                } else {
                    parentBindTV.setText("待关联");
                }
                break;
            case UserMessage.BIND_PARENT_LIST_ERROR://家长列表加载失败
                parentBindTV.setText("待关联");
                break;
            // These notifications re-run the loaders, so changes made on other screens show up
            // here without rebuilding the fragment.
            case NotifyUpdateMessageType.USER_INFO_UPDATE:
                //更新用户信息
                initPersonInfo();
                break;
            case NotifyUpdateMessageType.CLASS_INFO_UPDATE:
                //加载班级信息
                initClass();
                break;
            case NotifyUpdateMessageType.BIND_PARENTS_UPDATE://更新家长信息
                initParent();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initPersonInfo();
        initClass();
        // Fills local data first, then sends both network requests, whose answers come back
        // through handleStateMessage.
        initParent();
    }

    private void initView() {
        backIV.setVisibility(View.GONE);
        titleTV.setText("我的");
    }

    /**
     * 加载用户信息
     */
    private void initPersonInfo() {
        // Nothing is shown when there is no user; an empty avatar URL skips image loading, leaving
        // whatever image the view already has.
        User user= getUserInfo();
        if(user != null){
            if(!TextUtils.isEmpty(user.getAvatar())){
                NuoApplication.imageLoader.displayImage(user.getAvatar(), avatarIV, NuoApplication.options);
            }
            nameTV.setText(user.getRealname());
            // The account line is "账号：" followed by the user's name field, while nameTV shows the
            // real name.
            nuonuoIdTV.setText("账号：" +user.getName());
        }
    }

    /**
     * 加载班级信息
     */
    private void initClass() {
        // Only sends the request; classDesTV changes when GET_MY_CLASS or GET_MY_CLASS_ERROR is
        // handled.
        classModuleLogic.getMyClass(PlatformConfig.getString("USER_ID"));
    }

    private void initParent() {
        // Only sends the request; parentBindTV changes when BIND_PARENT_LIST or its error message
        // is handled.
        userLogic.getParentList(PlatformConfig.getString("USER_ID"));
    }

    @OnEvent(
            event = OnEvent.Event.CLICK, target = {R.id.personInfoLayout, R.id.myOrderLayout, R.id.myStudyLayout, R.id.myStatisticLayout,R.id.myWrongtopicLayout, R.id.messageLayout,R.id.myParentLayout, R.id.myClassLayout, R.id.systemSettingLayout,R.id.myResource
    })
    @Override
    public void onClick(View v) {
        // Each handled id assigns this intent, and the single startActivity call at the end
        // launches it.
        Intent intent  = null;
        switch(v.getId()) {
            case R.id.myClassLayout:
                ClickUtil.consecutiveClick();
                //已加入班级时进入班级详情，否则进入加入班级
                if(teachInfo != null && teachInfo.getClasses() != null && !teachInfo.getClasses().isEmpty()){
                    intent = new Intent(getActivity(), ClassInfoActivity.class);
                    // The first class's id and nickname, the same entry shown in classDesTV, are
                    // passed as "classId" and "className".
                    intent.putExtra("classId",teachInfo.getClasses().get(0).getId());
                    intent.putExtra("className",teachInfo.getClasses().get(0).getNickName());

                }else{
                    intent = new Intent(getActivity(), JoinClassActivity.class);

                }
                break;
            case R.id.myParentLayout:
                ClickUtil.consecutiveClick();
                intent = new Intent(getActivity(), MyParentsActivity.class);
                break;
            case R.id.messageLayout:
                ClickUtil.consecutiveClick();
                //进入消息列表
                intent = new Intent(mContext, SystemNewsActivity.class);
                break;
            case R.id.systemSettingLayout:
                ClickUtil.consecutiveClick();
                intent = new Intent(getActivity(), SystemSettingActivity.class);
                break;
            case R.id.personInfoLayout://人员信息
                ClickUtil.consecutiveClick();
                intent = new Intent(getActivity(), MyInFoActivity.class);
                // The class data is attached as "class" only once a class response has been
                // stored.
                if(teachInfo != null) {
                    intent.putExtra("class", teachInfo);
                }
                break;
            case R.id.myStudyLayout:
                intent = new Intent(getActivity(), StudyListActivity.class);
                break;
            case R.id.myStatisticLayout:
                //我的成绩
                intent = new Intent(getActivity(), StudyStatisticActivity.class);
                break;

            case R.id.myWrongtopicLayout:
                intent = new Intent(getActivity(), WrongQuestionActivity.class);
                break;

            case R.id.myOrderLayout://我的订单
                intent = new Intent(getActivity(), MyOrderActivity.class);
                break;
            case R.id.myResource://我的资源
                intent = new Intent(getActivity(), MyResurceActivity.class);
                break;
        }
        startActivity(intent);
    }

}
