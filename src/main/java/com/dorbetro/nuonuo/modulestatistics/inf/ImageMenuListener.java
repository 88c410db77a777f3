/*
 * Callback that reports a menu click, identifying the clicked item by a string flag.
 */
package com.dorbetro.nuonuo.modulestatistics.inf;

public interface ImageMenuListener {
    void onMenuClick(String flag);
}
