/*
 * Static click debounce: isNotFirstClick returns true within 500 ms of the last accepted click,
 * and only accepted clicks move the shared timestamp.
 */
package com.dorbetro.nuonuo.utils;

/**
 * 功能：防止频繁点击触发事件的辅助类
 * 
 */
public class ClickUtil {

	private static long mLastClickTime;
	private static final int time_limit = 500; // 时间 阈值

	public static boolean isNotFirstClick() {
		boolean status = false;
		long currentTime = System.currentTimeMillis();
		if (currentTime - mLastClickTime < time_limit) {
			status = true;
		} else { // 记录本次有效点击的时间
			mLastClickTime = currentTime;
		}
		return status;
	}

	public synchronized static void consecutiveClick() {
		if (ClickUtil.isNotFirstClick()) {
			return;
		}
	}

}
