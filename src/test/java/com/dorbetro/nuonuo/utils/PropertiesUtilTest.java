/*
 * Reads brand keys from the assets file, and checks that a system property named brand.KEY takes
 * precedence over the file's value.
 */
package com.dorbetro.nuonuo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brireza.base.manager.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PropertiesUtilTest {

    /**
     * Both overrides are JVM-wide system properties, so they are cleared after each test to stop
     * them leaking into other tests.
     */
    @After
    public void clear() {
        System.clearProperty("brand.baseUrl");
        System.clearProperty("brand.clientId");
    }

    /** assets/brand.properties is in the app's package; a brand.KEY system property wins over it */
    @Test
    public void readsTheBrandFileAndTakesOverrides() {
        PropertiesUtil brand = PropertiesUtil.getInstance();
        assertEquals("20003", brand.getBrandConfig("clientId"));
        assertEquals("false", brand.getBrandConfig("debug_mode"));
        // A key present with an empty value reads as "", while an absent key reads as null.
        assertEquals("", brand.getBrandConfig("baseUrl"));
        assertNull(brand.getBrandConfig("noSuchKey"));

        System.setProperty("brand.baseUrl", "http://127.0.0.1:9/");
        System.setProperty("brand.clientId", "10001");
        assertEquals("http://127.0.0.1:9/", brand.getBrandConfig("baseUrl"));
        assertEquals("10001", brand.getBrandConfig("clientId"));
        // A key with no override set still comes from the file.
        assertEquals("wx5c1e0a7d3b94f286", brand.getBrandConfig("weixinAppId"));
    }
}
