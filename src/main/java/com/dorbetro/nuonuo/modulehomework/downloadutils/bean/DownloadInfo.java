/*
 * Fixed record of one thread's share of a segmented download: the thread id, the byte range, the
 * bytes done so far and the source address.
 */
package com.dorbetro.nuonuo.modulehomework.downloadutils.bean;

/**
 * 分段下载中一个线程负责的区段: [startPos, endPos] 字节, 已下载 compeleteSize
 */
public class DownloadInfo {

    private int threadId;
    private int startPos;
    private int endPos;
    private int compeleteSize;
    private String url;

    /**
     * Values are stored as given and have no setters, so a changed range needs a new instance.
     */
    public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.compeleteSize = compeleteSize;
        this.url = url;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public int getCompeleteSize() {
        return compeleteSize;
    }

    public String getUrl() {
        return url;
    }
}
