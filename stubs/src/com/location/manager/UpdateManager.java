package com.location.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.newversion.model.GetUpdateAppList;

/**
 * Stand-in for the com.location update library (no registry serves it).
 * <p>
 * updateConfig asks the app's server for the latest version through the app's own logic
 * (newversion IUserModuleLogic.getUpdateAppList, v1/other/getUpdateAppList). When the server's
 * versionCode is above the installed one, the Version is posted on MessageCenter as 385875972;
 * the home screen (newversion HomePageActivity) shows the update dialog for it and downloads the
 * package with DownloadUtlis.downloadAPK. An equal or older version posts nothing.
 */
public class UpdateManager {

    /** 发现新版本, obj 为 GetUpdateAppList.Version */
    public static final int MSG_NEW_VERSION = 385875972;
    private static final int MSG_UPDATE_LIST_SUCCESS = 285212823;
    private static final int MSG_UPDATE_LIST_FAIL = 285212824;

    private Context mContext;
    private String mName = "UpdateManager";

    /** 只等一次检查的结果, 收到后注销 */
    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_LIST_SUCCESS:
                    MessageCenter.getInstance().removeHandler(this);
                    onVersion((GetUpdateAppList) msg.obj);
                    break;
                case MSG_UPDATE_LIST_FAIL:
                    MessageCenter.getInstance().removeHandler(this);
                    Log.d(mName, "检查版本失败: " + msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param name 日志标签
     */
    public void init(Context context, String name) {
        mContext = context;
        if (!TextUtils.isEmpty(name)) {
            mName = name;
        }
    }

    /**
     * 向服务器检查最新版本
     */
    public void updateConfig() {
        if (mContext == null) {
            throw new IllegalStateException("init(Context, String) must be called first");
        }
        IUserModuleLogic logic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
        MessageCenter.getInstance().addHandler(resultHandler);
        logic.getUpdateAppList();
    }

    private void onVersion(GetUpdateAppList list) {
        GetUpdateAppList.Version version = list != null ? list.getData() : null;
        if (version == null || TextUtils.isEmpty(version.getAppUrl())) {
            Log.d(mName, "服务器没有可用的版本");
            return;
        }
        int installed = getInstalledVersionCode();
        if (version.getVersionCode() > installed) {
            Log.d(mName, "发现新版本 " + version.getVersionName() + " (" + version.getVersionCode() + " > " + installed + ")");
            MessageCenter.getInstance().sendMessage(MSG_NEW_VERSION, version);
        } else {
            Log.d(mName, "已是最新版本 " + installed);
        }
    }

    private int getInstalledVersionCode() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
