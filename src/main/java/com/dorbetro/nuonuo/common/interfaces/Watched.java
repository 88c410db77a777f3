/*
 * The subject side of an observer pair: implementers keep Watcher objects and push string messages
 * to them.
 */
package com.dorbetro.nuonuo.common.interfaces;

/**
 * 被观察者
 */
public interface Watched {
	
	public void addWatcher(Watcher w);
	
	public void removeWatcher(Watcher w);
	
    public void notifyWatchers(String msg);
}
