/*
 * Shows short toasts from any thread: directly on the main thread, otherwise posted to a Handler
 * bound to the main looper. A null context is ignored.
 */
package com.dorbetro.nuonuo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示；在子线程调用时转到主线程显示
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The resource string is resolved on the caller's thread before any hand-off.
        showToast(context, context.getString(resId));
    }

    public static void showToast(final Context context, final String text) {
        if (context == null) {
            return;
        }
        // Compares loopers, so a background thread with its own looper still posts to the main
        // one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
