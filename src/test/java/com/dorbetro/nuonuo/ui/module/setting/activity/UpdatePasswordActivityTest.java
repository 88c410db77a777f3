/*
 * Drives the password screen through a table of inputs. Each row gives old, new and confirm text
 * and the expected toast, and null marks the one valid change. Rows are tried in order, so every
 * refused try must leave the server password at 123456. The last row then changes it to 654321,
 * both on the server and in the locally stored user.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.module.setting.SettingTest;

import org.junit.Test;

/** 设置 → 修改密码 (a server of its own: the password changes). */
public class UpdatePasswordActivityTest extends SettingTest {

    @Test
    public void changesThePasswordAfterItsChecks() throws Exception {
        HomePageActivity home = loginToOldHome();
        UpdatePasswordActivity pwd = open(UpdatePasswordActivity.class, tap(home, tab(home, "100001"), R.id.ll_update_pwd));
        // The rows follow the order in which the screen checks its input: old password empty, old
        // password wrong, a length outside 6–16 (four characters here), a space, a mismatched
        // confirmation, and a new password equal to the old.
        String[][] tries = {{"", "", "", "请输入原密码"}, {"111111", "654321", "654321", "原密码错误"},
                {"123456", "6543", "6543", "密码长度为6-16字符"}, {"123456", "654 321", "654 321", "密码不能包含空格"},
                {"123456", "654321", "654322", "两次密码不一致，请重新填写"}, {"123456", "123456", "123456", "新密码不能与原密码相同"},
                {"123456", "654321", "654321", null}};
        for (String[] t : tries) {
            ((EditText) pwd.findViewById(R.id.et_old_pwd)).setText(t[0]);
            ((EditText) pwd.findViewById(R.id.et_new_pwd)).setText(t[1]);
            ((EditText) pwd.findViewById(R.id.et_confirm_pwd)).setText(t[2]);
            pwd.findViewById(R.id.tv_other).performClick(); // 完成
            // For the valid row the success toast may come later, so it is awaited after the loop
            // instead of being checked here.
            if (t[3] != null) {
                assertEquals(t[3], lastToast());
                // Each refusal must leave the server's password untouched.
                assertEquals("123456", server.state().studentById("100001").password);
            }
        }
        waitFor("changed", () -> "修改密码成功".equals(lastToast()));
        assertTrue(pwd.isFinishing());
        assertEquals("654321", server.state().studentById("100001").password);
        // the stored account keeps the new password for the automatic login
        assertEquals("654321", ((User) PlatformConfig.getObject("LOCAL_USER_INFO")).pwd);
    }
}
