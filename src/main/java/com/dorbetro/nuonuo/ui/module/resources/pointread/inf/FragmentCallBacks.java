/*
 * Callback for requesting a switch to a numbered screen, optionally as preloading.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.inf;

public interface FragmentCallBacks {
	public void snapToScreen(int whichScreen, boolean isPreLoading);
}
