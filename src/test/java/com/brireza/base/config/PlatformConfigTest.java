/*
 * Tests PlatformConfig as the app's persistent key-value store: defaults for missing keys, values
 * read back after reload, removal, and an object stored with setObject and read back field by
 * field. The Robolectric runner with BaseApplication gives the store a real application context.
 */
package com.brireza.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brireza.base.manager.BaseApplication;
import com.dorbetro.nuonuo.api.data.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlatformConfigTest {

    @Test
    public void storesAndReadsBackValues() {
        // These defaults hold only if the store starts empty: a missing string is null, an int is
        // 0 and a boolean is false unless a default is passed.
        assertNull(PlatformConfig.getString("USER_TOKEN"));
        assertEquals(0, PlatformConfig.getInt("ROLE"));
        assertFalse(PlatformConfig.getBoolean("IS_LOGIN"));
        assertTrue(PlatformConfig.getBoolean("VOICE_REMIND_STATE", true));
        assertEquals(1, PlatformConfig.getInt("LoginMode", 1));

        PlatformConfig.setValue("USER_TOKEN", "tok-123");
        PlatformConfig.setValue("ROLE", 3);
        PlatformConfig.setValue("IS_LOGIN", true);
        PlatformConfig.setValue("VOICE_REMIND_STATE", false);

        // a new start reopens the same store
        PlatformConfig.reload(RuntimeEnvironment.getApplication());
        // Values set before the reload must still read back, so setValue is expected to write to
        // the store and not only to memory.
        assertEquals("tok-123", PlatformConfig.getString("USER_TOKEN"));
        assertEquals(3, PlatformConfig.getInt("ROLE"));
        // Passing false as the default shows that the true comes from the store.
        assertTrue(PlatformConfig.getBoolean("IS_LOGIN", false));
        assertFalse(PlatformConfig.getBoolean("VOICE_REMIND_STATE", true));

        PlatformConfig.remove("USER_TOKEN");
        assertNull(PlatformConfig.getString("USER_TOKEN"));
        // the old home screen logs out with setObject("IS_LOGIN", false)
        PlatformConfig.setObject("IS_LOGIN", false);
        // Passing true as the default shows that the false written through setObject is readable
        // with getBoolean.
        assertFalse(PlatformConfig.getBoolean("IS_LOGIN", true));
    }

    @Test
    public void storesAndReadsBackSerializableUser() {
        assertNull(PlatformConfig.getObject("LOCAL_USER_INFO"));
        User user = new User();
        user.HNNO = "100023";
        user.name = "小明";
        user.isJoinClass = true;
        PlatformConfig.setObject("LOCAL_USER_INFO", user);

        // Reloading forces the User to be rebuilt from its stored form, so the checks below
        // compare fields, not the same instance.
        PlatformConfig.reload(RuntimeEnvironment.getApplication());
        User back = (User) PlatformConfig.getObject("LOCAL_USER_INFO");
        assertEquals("100023", back.HNNO);
        assertEquals("小明", back.name);
        assertTrue(back.isJoinClass);

        // remove works for object keys too; afterwards getObject returns null again.
        PlatformConfig.remove("LOCAL_USER_INFO");
        assertNull(PlatformConfig.getObject("LOCAL_USER_INFO"));
    }
}
