/*
 * Records itself before opening PlatformConfig, so getBaseApplication returns null until onCreate
 * has run.
 */
package com.brireza.base.manager;

import android.app.Application;

import com.brireza.base.config.PlatformConfig;

/**
 * 应用基类: 启动时打开配置存储 PlatformConfig。
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Opening the store here lets PlatformConfig skip its reflection fallback.
        PlatformConfig.reload(this);
    }

    public static BaseApplication getBaseApplication() {
        return sInstance;
    }
}
