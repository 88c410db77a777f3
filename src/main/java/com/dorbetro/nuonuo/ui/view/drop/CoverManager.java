/*
 * Keeps one process-wide reference to the root view of the last page passed to init. Drag overlays
 * are drawn on that root view. The reference is weak, so it does not keep a closed page alive.
 */
package com.dorbetro.nuonuo.ui.view.drop;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * 未读数气泡的拖拽层: init 记下所在页面的根视图, 拖动的气泡画在它上面。
 */
public class CoverManager {

	private static CoverManager instance;
	/**
	 * Null before init; after that, a weak reference that init replaces on each call.
	 */
	private WeakReference<ViewGroup> mCover;

	/**
	 * Created lazily; synchronized so two threads cannot create two instances.
	 */
	public static synchronized CoverManager getInstance() {
		if (instance == null) {
			instance = new CoverManager();
		}
		return instance;
	}

	public void init(Activity activity) {
		// The window's decor view is the top of the page's view tree, so anything added to it
		// draws above all the page content.
		mCover = new WeakReference<ViewGroup>((ViewGroup) activity.getWindow().getDecorView());
	}

	/** 气泡拖拽层(init 的页面根视图), 页面已销毁时为 null */
	public ViewGroup getCover() {
		return mCover == null ? null : mCover.get();
	}
}
