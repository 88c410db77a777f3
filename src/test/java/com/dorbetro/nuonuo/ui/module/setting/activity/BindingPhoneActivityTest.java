package com.dorbetro.nuonuo.ui.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.Class;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.ChatMainActivity;
import com.dorbetro.nuonuo.ui.module.setting.SettingTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 71: binding to a class through the teacher's mobile (设置 → 绑定班级), then its student group. */
public class BindingPhoneActivityTest extends SettingTest {

    private static void lookUp(BindingPhoneActivity phone, String mobile) {
        ((EditText) phone.findViewById(R.id.et_binding_phone)).setText(mobile);
        phone.findViewById(R.id.btn_submit).performClick();
    }

    /** ticks row n, taps 确定 and confirms (the dialog's labels are crossed: tv_cancel reads 确定 and joins) */
    private static void pick(SelectBindingClass select, int n) {
        ListView list = select.findViewById(R.id.lv_class_list);
        list.getAdapter().getView(n, null, list).findViewById(R.id.ll_select_class).performClick();
        select.findViewById(R.id.tv_other).performClick();
        assertEquals("确定", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        idle();
    }

    @Test
    public void findsTheTeachersClassesJoinsOneAndOpensItsGroup() {
        HomePageActivity home = loginToOldHome();
        View tab = settingTab(home);
        waitFor("settings tab", () -> "已绑定".equals(text(tab, R.id.tv_binding_state)));
        tab.findViewById(R.id.ll_binding_teacher_phone).performClick();
        BindingPhoneActivity phone = follow(home, BindingPhoneActivity.class);

        lookUp(phone, "");
        assertEquals("手机号不能为空！", lastToast());
        lookUp(phone, "13700000009");
        waitFor("unknown teacher", () -> "查不到班级信息".equals(lastToast()));
        lookUp(phone, "13700000003");
        waitFor("teacher without classes", () -> "没有班级信息".equals(lastToast()));
        // his own class teacher: he is in that class already
        lookUp(phone, "13700000001");
        waitFor("classes", () -> shadowOf(phone).peekNextStartedActivity() != null);
        SelectBindingClass same = follow(phone, SelectBindingClass.class);
        pick(same, 0);
        waitFor("refused", () -> "绑定失败".equals(lastToast()));
        same.finish();
        destroyFinished();

        lookUp(phone, "13700000002");
        waitFor("classes", () -> shadowOf(phone).peekNextStartedActivity() != null);
        SelectBindingClass select = follow(phone, SelectBindingClass.class);
        ListView list = select.findViewById(R.id.lv_class_list);
        assertEquals(2, list.getAdapter().getCount());
        select.findViewById(R.id.tv_other).performClick(); // 确定
        assertEquals("您还未选择班级！", lastToast());
        assertEquals("三年级(2)班", text(list.getAdapter().getView(0, null, list), R.id.tv_class_name));
        pick(select, 0);
        waitFor("bound", select::isFinishing);
        assertEquals("c302", server.state().studentById("100001").classId);
        assertEquals("gc302", ((Class) PlatformConfig.getObject("LOCAL_CLASS_INFO")).groupId);
        assertTrue(phone.isFinishing());

        BindingStateActivity state = follow(select, BindingStateActivity.class);
        assertEquals("查看三年级(2)班学生群", text(state, R.id.btn_look_group));
        state.findViewById(R.id.btn_look_group).performClick();
        ChatMainActivity chat = follow(state, ChatMainActivity.class);
        assertEquals("三年级(2)班", text(chat, R.id.tv_title));
    }
}
