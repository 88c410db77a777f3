/*
 * Starts the separate location app's service with a package-bound intent, and reports a missing
 * service or a failure only to the log.
 */
package com.dorbetro.nuonuo.manager;

import android.content.ComponentName;
import android.content.Intent;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.utils.LogUtil;

/**
 * 诺诺位置服务(设备上的 com.location 应用): 首页启动它; 即时定位由首页发 com.location.INSTANTLOCATION 广播。
 */
public class LocationServerManager {
    private static final String TAG = "LocationServerManager";
    public static final String LOCATION_PACKAGE = "com.location";
    public static final String ACTION_LOCATION_SERVICE = "com.location.LOCATIONSERVICE";

    private static LocationServerManager instance;

    public static synchronized LocationServerManager getInstance() {
        if (instance == null) {
            instance = new LocationServerManager();
        }
        return instance;
    }

    /**
     * 开启位置服务; 设备上没有位置服务时只记日志
     */
    public void startNuoNuoLocationServer() {
        Intent intent = new Intent(ACTION_LOCATION_SERVICE);
        // Setting the package makes the service intent explicit, which Android 5.0 and later
        // require; an implicit one would throw.
        intent.setPackage(LOCATION_PACKAGE);
        try {
            // startService returns null when no matching service exists. Exceptions, for example a
            // refused background start, are caught and logged, not thrown.
            ComponentName service = NuoApplication.getInstance().startService(intent);
            if (service == null) {
                LogUtil.w(TAG, "本机没有诺诺位置服务");
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "开启位置服务失败：" + e.getMessage());
        }
    }
}
