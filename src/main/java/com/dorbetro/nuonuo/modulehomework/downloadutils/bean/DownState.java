/*
 * Keeps a process-wide map from download URL to an int state behind a lazily created singleton.
 */
package com.dorbetro.nuonuo.modulehomework.downloadutils.bean;

import com.dorbetro.nuonuo.modulehomework.utils.BeanUtil;

import java.util.HashMap;
import java.util.Map;

public class DownState {

	private static DownState instance = null;

	/**
	 * Static, so every caller shares one map regardless of the instance.
	 */
	private static Map<String, Integer> map = new HashMap<String, Integer>( );

	private DownState( ) {
	}

	public static DownState getInstance( ) {
		if (instance == null) {
			instance = new DownState( );
		}
		return instance;
	}

	public int getState(String url) {
		// Returns -1 for a URL that was never passed to setState.
		return BeanUtil.mapHaveKeyByString( map, url ) ? map.get( url ) : -1;
	}

	public void setState(String url, int state) {
		map.put( url, state );
	}

}
