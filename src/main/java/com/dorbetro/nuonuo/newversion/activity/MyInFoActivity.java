/*
 * Shows the locally saved user's avatar, name, id, sex and description, plus a class name taken
 * from the launching intent. showUser fills the user fields and runs again when a USER_INFO_UPDATE
 * state message arrives. The class text is set once in initDatas and that message does not refresh
 * it. Tapping the name or description row opens UserInfoUpdateActivity with type 1 or 2 and the
 * current value.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.NotifyUpdateMessageType;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.model.ClassInfo;
import com.dorbetro.nuonuo.newversion.model.TeachInfo;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;

import java.util.List;

/**
 * 个人资料: 显示本地保存的用户, 姓名和描述进入 UserInfoUpdateActivity 修改
 */
@AutoInjectView
@ContentView(R.layout.activity_my_info)
public class MyInFoActivity extends BasicActivity {

    ImageView avatarIV;
    TextView nameTV;
    TextView nuonuoIdTV;
    TextView sexTV;
    TextView classTV;
    TextView descriptionTV;

    @Override
    protected void initLogics() {
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case NotifyUpdateMessageType.USER_INFO_UPDATE://用户信息已修改
                showUser();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        setTitle("个人资料");
    }

    @Override
    protected void initDatas() {
        showUser();
        // 班级由 MineFragment 传入, 没有加载到班级时不传
        TeachInfo teachInfo = (TeachInfo) getIntent().getSerializableExtra("class");
        String className = null;
        if (teachInfo != null) {
            List<ClassInfo> classes = teachInfo.getClasses();
            if (classes != null && !classes.isEmpty()) {
                className = classes.get(0).getNickName();
            }
        }
        classTV.setText(TextUtils.isEmpty(className) ? "待加入" : className);
    }

    @Override
    protected void initListener() {

    }

    private void showUser() {
        User user = getUserInfo();
        // An avatar URL is loaded through the application's image loader. Without one, a default
        // image is chosen by sex, with 0 giving male.
        if (!TextUtils.isEmpty(user.getAvatar())) {
            NuoApplication.imageLoader.displayImage(user.getAvatar(), avatarIV, NuoApplication.options);
        } else {
            avatarIV.setImageResource(user.getSex() == 0 ? R.drawable.male : R.drawable.female);
        }
        nameTV.setText(user.getRealname());
        nuonuoIdTV.setText(user.getName());
        // Sex 0 shows 男 and any other value shows 女.
        sexTV.setText(user.getSex() == 0 ? "男" : "女");
        descriptionTV.setText(TextUtils.isEmpty(user.getDescription()) ? "未填写" : user.getDescription());
    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.nameLayout, R.id.descriptionLayout})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.nameLayout://我的姓名
                ClickUtil.consecutiveClick();
                intent = new Intent(mContext, UserInfoUpdateActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("myName", getUserInfo().getRealname());
                startActivity(intent);
                break;
            case R.id.descriptionLayout://我的描述
                ClickUtil.consecutiveClick();
                intent = new Intent(mContext, UserInfoUpdateActivity.class);
                intent.putExtra("type", 2);
                // The description is sent under the same "myName" key as the name, and the type
                // extra 2 tells the two requests apart.
                intent.putExtra("myName", getUserInfo().getDescription());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
