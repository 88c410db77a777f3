/*
 * Tracks one SwipeBackPage per Activity in a static list, in order of first use, so a page can
 * find the one opened before it. Each lookup first removes pages whose Activity is finishing or
 * destroyed, then returns the existing page or appends a new one. All list access is synchronized
 * on the class.
 */
package com.dorbetro.nuonuo.utils.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 左滑返回：每个 Activity 一个 SwipeBackPage，按打开顺序排列（联动时需要上一页）。
 * onCreate 把页面接到窗口上；getCurrentPage 取当前 Activity 的页面以修改设置。
 */
public class SwipeBackHelper {

    private static final List<SwipeBackPage> PAGES = new ArrayList<>();

    /** 在 Activity.onCreate 里调用：建立页面并接管窗口内容 */
    public static void onCreate(Activity activity) {
        SwipeBackPage page = findOrAdd(activity);
        page.attach();
    }

    /** 当前 Activity 的页面（没有时建一个尚未接到窗口的页面） */
    public static SwipeBackPage getCurrentPage(Activity activity) {
        return findOrAdd(activity);
    }

    /** 排在 page 前面的页面，没有则为 null */
    static synchronized SwipeBackPage getPrePage(SwipeBackPage page) {
        int index = PAGES.indexOf(page);
        // An index of 0, or -1 when the page is absent, yields null.
        return index > 0 ? PAGES.get(index - 1) : null;
    }

    private static synchronized SwipeBackPage findOrAdd(Activity activity) {
        // 已结束的 Activity 不再保留
        Iterator<SwipeBackPage> it = PAGES.iterator();
        while (it.hasNext()) {
            SwipeBackPage p = it.next();
            // The requesting Activity is kept even if it is finishing, so it still receives its
            // page.
            if (p.getActivity() != activity
                    && (p.getActivity().isFinishing() || p.getActivity().isDestroyed())) {
                it.remove();
            }
        }
        for (SwipeBackPage p : PAGES) {
            if (p.getActivity() == activity) {
                return p;
            }
        }
        SwipeBackPage page = new SwipeBackPage(activity);
        PAGES.add(page);
        return page;
    }
}
