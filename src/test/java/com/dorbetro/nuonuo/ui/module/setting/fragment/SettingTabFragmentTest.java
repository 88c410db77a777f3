/*
 * Checks the older settings tab: the profile header, the screen each row starts, and clearing the
 * cache. The rows table pairs view ids with activity classes and compares each started intent's
 * component; DorbetroEducationActivity is opened in full to check its title. The cache test writes
 * 3 * 1024 bytes into the external cache during login, so the tab shows 3KB; confirming the dialog
 * deletes the file and shows 0KB.
 */
package com.dorbetro.nuonuo.ui.module.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;
import android.view.View;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.module.setting.SettingTest;
import com.dorbetro.nuonuo.ui.module.setting.activity.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.*;

/** The older family's settings tab: the profile it shows, what its rows open, clearing the cache. */
public class SettingTabFragmentTest extends SettingTest {

    @Test
    public void showsTheProfileAndItsRowsOpenTheirScreens() throws Exception {
        HomePageActivity home = loginToOldHome();
        View tab = tab(home, "100001");
        assertEquals("王小明", text(tab, R.id.tv_name));
        assertEquals("已绑定", text(tab, R.id.tv_binding_state));
        assertEquals("1.0", text(tab, R.id.tv_version_info));
        // The table mixes Integer ids and Class objects, so the loop casts each cell back.
        Object[][] rows = {{R.id.ll_personal_info, PersonInfoActivity.class},
                {R.id.ll_binding_teacher_phone, BindingPhoneActivity.class},
                {R.id.ll_wrong_book, com.dorbetro.nuonuo.ui.module.wrongbook.activity.WrongBookActivity.class},
                {R.id.ll_learning_situation, com.dorbetro.nuonuo.ui.module.practices.activity.PracticeRecordActivity.class},
                {R.id.ll_message_notification, MessageNotificationActivity.class},
                {R.id.ll_update_pwd, UpdatePasswordActivity.class}, {R.id.ll_chat_bg, ChatBgActivity.class},
                {R.id.ll_about_academy, AboutAcademyActivity.class}, {R.id.ll_feedback, FeedBackActivity.class}};
        for (Object[] row : rows) {
            // Only the component class name of the intent that tap returns is compared; these
            // screens are not opened.
            assertEquals(((Class<?>) row[1]).getName(), tap(home, tab, (Integer) row[0]).getComponent().getClassName());
        }
        DorbetroEducationActivity about = open(DorbetroEducationActivity.class, tap(home, tab, R.id.ll_dorbetro_education));
        assertEquals("诺诺教育", text(about, R.id.tv_title));
    }

    @Test
    public void clearsTheCacheAfterAsking() throws Exception {
        // External storage is marked mounted before login so that the external cache directory can
        // be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "old-photo.jpg");
        // The file is written inside the login callback so it is in place when the tab shows the
        // size; the lambda cannot throw the checked IOException, so any failure is rethrown as an
        // AssertionError.
        HomePageActivity home = loginToOldHome(() -> {
            try (FileOutputStream out = new FileOutputStream(cached)) {
                out.write(new byte[3 * 1024]);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        View tab = tab(home, "100001");
        // 3 * 1024 = 3072 bytes, which is shown as 3KB.
        assertEquals("3KB", text(tab, R.id.tv_cache_size));
        tab.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("确定要清空示例应用所有的\n缓存记录?", text(dialog(), R.id.tv_title1));
        confirm();
        // After confirming, the label reads 0KB and the file is gone.
        assertEquals("0KB", text(tab, R.id.tv_cache_size));
        assertFalse(cached.exists());
    }
}
