package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the UMeng share SDK's image share content (an app resource).
 */
public class UMImage {

    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
