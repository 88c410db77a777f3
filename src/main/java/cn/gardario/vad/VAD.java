package cn.gardario.vad;

import android.util.Log;

/** 
 * VAD是端点检测库的Java类，提供对语音数据的端点检测
 * */
public class VAD {
	static {	
		Log.e("load is or not?", "yes");
		System.loadLibrary("vad");
	}

	// 端点检测实例的句柄
	private long	handle;

	/**
	 * The handle is created from the given counts in this body, so a zero handle from native init makes
	 * construction fail rather than leaving an unusable instance.
	 */
	public VAD(int voiceCount, int slienceCount) throws VADInitFailException {
		handle = init(voiceCount, slienceCount);
		if (handle == 0) {
			throw new VADInitFailException();
		}
	}

	public int deal(byte[] data) {
		return process(handle, data);
	}


	public void release() {
		release(handle);
	}
	
	public static class VADInitFailException extends Exception {
	}
	
	private native long		init(int voiceCount, int silenceCount);

	private native int		process(long handle, byte[] data);

	private native int		release(long handle);

}
