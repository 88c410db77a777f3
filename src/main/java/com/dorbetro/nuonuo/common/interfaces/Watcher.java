/*
 * The receiving side of the Watched pair; update gets each pushed message string.
 */
package com.dorbetro.nuonuo.common.interfaces;

/**
 * 观察者
 */
public interface Watcher {
	
	public void update(String msg);
}
