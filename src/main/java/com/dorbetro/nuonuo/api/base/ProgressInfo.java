/*
 * Byte counts for a download or upload, filled on each PROGRESS event.
 */
package com.dorbetro.nuonuo.api.base;

public class ProgressInfo {

	public long completeSize;

	public long totalSize;

	@Override
	public String toString() {
		return "completeSize=" + completeSize + " totalSize=" + totalSize;
	}

}
