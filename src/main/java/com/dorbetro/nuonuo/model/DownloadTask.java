/*
 * Pairs a download url with the notification id and the Notification that track it.
 */
package com.dorbetro.nuonuo.model;

import android.app.Notification;

public class DownloadTask {
    public String     url;
    public int        notifyID; //任务id
    public Notification notification;
}
