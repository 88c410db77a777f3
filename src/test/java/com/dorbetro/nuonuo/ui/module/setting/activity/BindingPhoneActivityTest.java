/*
 * Drives the class-binding flow of the older settings tab from entering a mobile number to opening
 * the chosen class's student group chat. lookUp types a number, submits it and waits either for an
 * expected toast or, when the toast is null, for a started activity, which it then follows as the
 * class picker. pick ticks one row and confirms through the dialog. The first bind, against the
 * student's own class, is refused, and that picker is finished and destroyed before the second
 * number is looked up on the same phone screen.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.*;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.Class;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.ChatMainActivity;
import com.dorbetro.nuonuo.ui.module.setting.SettingTest;

import org.junit.Test;

/** Binding to a class through the teacher's mobile (设置 → 绑定班级), then its student group. */
public class BindingPhoneActivityTest extends SettingTest {

    /**
     * The result is null whenever a toast is expected, so callers use it only on the success path;
     * every call reuses the one phone screen and overwrites its text field.
     */
    private SelectBindingClass lookUp(BindingPhoneActivity phone, String mobile, String toast) {
        ((EditText) phone.findViewById(R.id.et_binding_phone)).setText(mobile);
        phone.findViewById(R.id.btn_submit).performClick();
        // On the success path the condition only peeks at the started intent without consuming it,
        // which leaves that intent for follow on the next line.
        waitFor(mobile, () -> toast == null ? shadowOf(phone).peekNextStartedActivity() != null : toast.equals(lastToast()));
        return toast == null ? follow(phone, SelectBindingClass.class) : null;
    }

    /** ticks row n, taps 确定 and confirms: the dialog's labels are crossed, tv_cancel reads 确定 and joins */
    private static void pick(SelectBindingClass select, int n) {
        ListView list = select.findViewById(R.id.lv_class_list);
        list.getAdapter().getView(n, null, list).findViewById(R.id.ll_select_class).performClick();
        select.findViewById(R.id.tv_other).performClick();
        // Before tv_cancel is clicked, the test checks that it reads 确定, so that click confirms
        // the choice.
        assertEquals("确定", text(dialog(), R.id.tv_cancel));
        dialog().findViewById(R.id.tv_cancel).performClick();
        // idle gives the confirmation's follow-up work a chance to run before the caller checks
        // toasts or finishing state.
        idle();
    }

    @Test
    public void findsTheTeachersClassesJoinsOneAndOpensItsGroup() throws Exception {
        HomePageActivity home = loginToOldHome();
        // Empties the started-activity queue so that the next intent read is the one started by
        // the tapped settings row.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home page started for itself
        }
        BindingPhoneActivity phone = open(BindingPhoneActivity.class, tap(home, tab(home, "100001"), R.id.ll_binding_teacher_phone));
        lookUp(phone, "", "手机号不能为空！");
        lookUp(phone, "13700000009", "查不到班级信息");
        lookUp(phone, "13700000003", "没有班级信息");
        SelectBindingClass same = lookUp(phone, "13700000001", null); // his own class
        pick(same, 0);
        // Binding to a class the student already has is answered with 绑定失败; the picker is then
        // closed so the next lookup follows a fresh one.
        waitFor("refused", () -> "绑定失败".equals(lastToast()));
        same.finish();
        destroyFinished();

        SelectBindingClass select = lookUp(phone, "13700000002", null);
        ListView list = select.findViewById(R.id.lv_class_list);
        // The teacher behind this number has two classes, and clicking 确定 with none ticked only
        // toasts.
        assertEquals(2, list.getAdapter().getCount());
        select.findViewById(R.id.tv_other).performClick(); // 确定
        assertEquals("您还未选择班级！", lastToast());
        assertEquals("三年级(2)班", text(list.getAdapter().getView(0, null, list), R.id.tv_class_name));
        pick(select, 0);
        waitFor("bound", select::isFinishing);
        // After binding, the server's student record and the locally stored class both point at
        // the new class and its group.
        assertEquals("c302", server.state().studentById("100001").classId);
        assertEquals("gc302", ((Class) PlatformConfig.getObject("LOCAL_CLASS_INFO")).groupId);
        assertTrue(phone.isFinishing());
        BindingStateActivity state = follow(select, BindingStateActivity.class);
        assertEquals("查看三年级(2)班学生群", text(state, R.id.btn_look_group));
        state.findViewById(R.id.btn_look_group).performClick();
        assertEquals("三年级(2)班", text(follow(state, ChatMainActivity.class), R.id.tv_title));
    }
}
