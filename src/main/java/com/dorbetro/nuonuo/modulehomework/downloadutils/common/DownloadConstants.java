package com.dorbetro.nuonuo.modulehomework.downloadutils.common;

/**
 * DownloadConstants
 * <p>
 * 下载状态常量
 */
public class DownloadConstants {

    /**
     * Valid states are 1 to 4. DownState.getState reports -1 for an unknown URL, and a no-arg
     * DownLoadedInfo holds 0.
     */
    public static final int INIT = 1;//初始状态
    public static final int DOWNLOADING = 2;//下载中的状态
    public static final int PAUSE = 3;//暂停状态
    public static final int COMPLETE = 4;//完成状态

}
