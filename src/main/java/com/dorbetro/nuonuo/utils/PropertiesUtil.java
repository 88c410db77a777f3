/*
 * Answers brand settings by key. A system property named "brand." plus the key wins when set;
 * otherwise the value comes from brand.properties in the assets, read once through the application
 * context and kept in a field. load is synchronized, so concurrent first calls read the file only
 * once.
 */
package com.dorbetro.nuonuo.utils;

import android.content.Context;

import com.brireza.base.manager.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 品牌配置：读取 assets/brand.properties。
 * 系统属性 "brand.&lt;key&gt;" 存在时优先于文件中的值（运行命令和测试用它指向替身服务器）。
 */
public class PropertiesUtil {

    private static final String TAG = "PropertiesUtil";
    private static final String BRAND_FILE = "brand.properties";
    private static final String OVERRIDE_PREFIX = "brand.";

    private static PropertiesUtil instance;

    private Properties brandConfig;

    private PropertiesUtil() {
    }

    public static synchronized PropertiesUtil getInstance() {
        if (instance == null) {
            instance = new PropertiesUtil();
        }
        return instance;
    }

    /**
     * @return key 的值；文件中没有且无系统属性时为 null
     */
    public String getBrandConfig(String key) {
        // Checked on every call, before and after the file is loaded, so a property set later
        // still takes effect.
        String override = System.getProperty(OVERRIDE_PREFIX + key);
        if (override != null) {
            return override;
        }
        Properties p = load();
        return p == null ? null : p.getProperty(key);
    }

    /** 首次使用时从 assets 读入，之后用缓存；读失败时下次再试 */
    private synchronized Properties load() {
        if (brandConfig != null) {
            return brandConfig;
        }
        Context context = BaseApplication.getBaseApplication();
        // With no application yet it returns null without caching, so a later call tries again.
        if (context == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(BRAND_FILE);
            Properties p = new Properties();
            // Read as UTF-8 through a reader; Properties.load on a raw stream would decode the
            // file as ISO-8859-1.
            p.load(new InputStreamReader(is, "UTF-8"));
            // Assigned only after a full successful load, so brandConfig is either null or
            // complete.
            brandConfig = p;
        } catch (IOException e) {
            LogUtil.e(TAG, "read " + BRAND_FILE + " failed: " + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return brandConfig;
    }
}
