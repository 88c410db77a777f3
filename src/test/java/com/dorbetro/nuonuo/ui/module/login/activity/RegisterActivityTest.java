/*
 * Drives registration without a code from the start screen to the new account. Each picker
 * (birthday, province to city to county, grade) is opened from the screen that started it, acted
 * on, and its outcome is handed back to the register screen by the test. The first test fills the
 * whole form and checks the student the server stores, the screen showing the new number and the
 * login that follows. The second test checks the form's validation messages, the refusal on a
 * phone already activated, and the user agreement page.
 */
package com.dorbetro.nuonuo.ui.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorbetro.nuonuo.ui.OldAppTest;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.setting.activity.BirthdayActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.CityActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.CountyActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.ProvinceActivity;
import com.dorbetro.nuonuo.ui.module.works.activity.SelectGradeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import standin.server.Student;

/** Older family: register without a code (birthday, address from the asset city list, grade) -> the new 诺诺号. */
public class RegisterActivityTest extends OldAppTest {

    /**
     * Reaches the register screen the way a user does, by tapping the start screen's register
     * button, so the start screen's own startup runs first.
     */
    private RegisterActivity openRegister() {
        StartActivity start = open(StartActivity.class);
        start.findViewById(R.id.btn_start_reg).performClick();
        return follow(start, RegisterActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** opens the screen the caller started for a result, lets do() confirm it and hands the result back */
    private <T extends Activity> void pick(Activity caller, int clicked, Class<T> screen, java.util.function.Consumer<T> confirm) {
        caller.findViewById(clicked).performClick();
        // The for-result request is peeked right after the click, so the intent the caller sent is
        // kept for delivering the result at the end.
        ShadowActivity.IntentForResult asked = shadowOf(caller).peekNextStartedActivityForResult();
        T picker = follow(caller, screen);
        confirm.accept(picker);
        // receiveResult hands the picker's result code and data to the caller's onActivityResult.
        // The test does this by hand because the test environment does not deliver a result when
        // the picker finishes.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Rows may arrive after the screen opens, so the wait needs more than position rows; with
     * position 0 that is at least one row. The position is also passed as the item id.
     */
    private <T extends Activity> T choose(Activity list, int position, Class<T> next) {
        ListView lv = list.findViewById(R.id.lv_city);
        waitFor("list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > position);
        lv.performItemClick(null, position, position);
        return follow(list, next);
    }

    @Test
    public void registersAStudentWithBirthdayAddressAndGradeAndShowsTheNewNumber() {
        deviceId("860000000000088"); // a new phone
        RegisterActivity reg = openRegister();
        type(reg, R.id.et_name, "赵小军");
        type(reg, R.id.et_password, "abc12345");
        type(reg, R.id.et_confirm_password, "abc12345");
        // DatePicker months are zero-based, so updateDate(2014, 4, 6) is 6 May, which the screen
        // is expected to show as "2014-5-6" without zero padding. tv_other is the view that
        // confirms the choice.
        pick(reg, R.id.tv_birthday, BirthdayActivity.class, b -> {
            ((DatePicker) b.findViewById(R.id.dp_birthday)).updateDate(2014, 4, 6);
            b.findViewById(R.id.tv_other).performClick();
        });
        assertEquals("2014-5-6", ((TextView) reg.findViewById(R.id.tv_birthday)).getText().toString());

        // The address chain is not handled as a result. After the county is confirmed, the test
        // pauses and resumes the register screen, then expects the three names in tv_address.
        reg.findViewById(R.id.tv_address).performClick();
        ProvinceActivity province = follow(reg, ProvinceActivity.class);
        CityActivity city = choose(province, 0, CityActivity.class);          // 湖南省
        CountyActivity county = choose(city, 0, CountyActivity.class);         // 长沙市
        ((ListView) county.findViewById(R.id.lv_city)).performItemClick(null, 2, 2); // 岳麓区
        county.findViewById(R.id.tv_other).performClick();
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(reg);
        ins.callActivityOnResume(reg); // back on the register screen
        assertEquals("湖南省,长沙市,岳麓区", ((TextView) reg.findViewById(R.id.tv_address)).getText().toString());

        type(reg, R.id.et_school, "岳麓实验小学");
        // The grade screen is confirmed without a row being tapped, and the register screen is
        // then expected to show the first grade.
        pick(reg, R.id.rl_grade, SelectGradeActivity.class, g -> g.findViewById(R.id.tv_other).performClick());
        assertEquals("一年级", ((TextView) reg.findViewById(R.id.tv_grade)).getText().toString());
        type(reg, R.id.et_class, "2");
        type(reg, R.id.et_contacts, "13800000088");
        reg.findViewById(R.id.btn_apply_start_school).performClick();

        // Submitting goes through the server, so the test polls until some screen is started
        // before following it to the account-created screen.
        waitFor("new account", () -> shadowOf(reg).peekNextStartedActivity() != null);
        CreateAccountsActivity created = follow(reg, CreateAccountsActivity.class);
        String hnno = ((TextView) created.findViewById(R.id.et_accounts)).getText().toString();
        // The number shown on the created screen is the key to the student in the server's state.
        // The stored address is a code rather than the names shown, and the stored birthday
        // carries a time part after the date.
        Student s = server.state().studentByHnno(hnno);
        assertEquals("赵小军", s.realname);
        assertEquals("abc12345", s.password);
        assertEquals("430104", s.address);
        assertEquals("2014-5-6 00:00:00.123", s.birthday);
        assertEquals("860000000000088", s.devId);
        assertNotNull(((android.widget.ImageView) created.findViewById(R.id.iv_qr)).getDrawable()); // its QR code

        created.findViewById(R.id.btn_login).performClick(); // logs in with the new number
        // Login also goes through the server, hence the wait before the animation screen is
        // followed.
        waitFor("animation", () -> shadowOf(created).peekNextStartedActivity() != null);
        follow(created, AnimationActivity.class);
    }

    @Test
    public void registerChecksTheFormAndRefusesAnActivatedPhone() {
        deviceId(XIAOMING_PHONE); // 王小明 activated this phone
        RegisterActivity reg = openRegister();
        type(reg, R.id.et_name, "钱多多");
        type(reg, R.id.et_password, "abc12345");
        // The confirmation differs in its last character, so the first submit stops at the
        // mismatch message. Once it is corrected, the next check to fail is the empty birthday.
        type(reg, R.id.et_confirm_password, "abc12346");
        reg.findViewById(R.id.btn_apply_start_school).performClick();
        assertEquals("两次密码不一致，请重新输入", lastToast());
        type(reg, R.id.et_confirm_password, "abc12345");
        reg.findViewById(R.id.btn_apply_start_school).performClick();
        assertEquals("生日不能为空", lastToast());

        ((TextView) reg.findViewById(R.id.tv_birthday)).setText("2014-5-6");
        ((TextView) reg.findViewById(R.id.tv_address)).setText("湖南省,长沙市,岳麓区");
        // With birthday and address written straight into their text views, the form passes its
        // checks and the request reaches the server, which refuses this phone.
        type(reg, R.id.et_school, "岳麓实验小学");
        // This pick taps tv_grade, whereas the first test taps rl_grade.
        pick(reg, R.id.tv_grade, SelectGradeActivity.class, g -> g.findViewById(R.id.tv_other).performClick());
        type(reg, R.id.et_class, "2");
        // The student count is taken before submitting, so the refusal can be shown to leave the
        // server's students unchanged.
        int before = server.state().students.size();
        reg.findViewById(R.id.btn_apply_start_school).performClick();
        waitFor("refusal", () -> "该设备已经激活，请使用激活账号登陆！".equals(lastToast()));
        assertEquals(before, server.state().students.size());
        // Drains every started activity. The register screen may have started others, but none may
        // be the account-created screen.
        for (Intent next; (next = shadowOf(reg).getNextStartedActivity()) != null; ) {
            assertNotEquals(CreateAccountsActivity.class.getName(), next.getComponent().getClassName());
        }

        // The agreement screen's WebView is expected to have loaded the page bundled in the app's
        // assets.
        reg.findViewById(R.id.tv_user_agreement).performClick();
        UserAgreementActivity agreement = follow(reg, UserAgreementActivity.class);
        assertEquals("file:///android_asset/dorbetro_move_service_deal.html",
                shadowOf((android.webkit.WebView) agreement.findViewById(R.id.tv_agreement)).getLastLoadedUrl());
    }
}
