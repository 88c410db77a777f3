/*
 * Hides the soft keyboard, getting the input method service through the application-wide context
 * rather than through the view's own context.
 */
package com.dorbetro.nuonuo.modulehomework.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorbetro.nuonuo.NuoApplication;

/**
 * 手机相关
 */
public class TDevice {

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(View view) {
        // A null view is ignored; otherwise the keyboard for the view's window token is hidden
        // with no flags.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) NuoApplication.getInstance().getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
