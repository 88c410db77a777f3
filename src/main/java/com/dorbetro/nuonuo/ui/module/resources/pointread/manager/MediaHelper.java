/*
 * Plays one audio clip at a time, from a file path or a raw app resource, through a single shared
 * MediaPlayer held by a process-wide instance. Each playSound call reuses or creates the player
 * and prepares it synchronously. When the clip is split into more than one segment, it also starts
 * a polling timer that stops and releases the player once the first segment's length has played.
 * pause/resume and contronlInitPlay/palyStart act on the same player. stopSound and release drop
 * it, so the next playSound builds a fresh one.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.text.TextUtils;

import com.dorbetro.nuonuo.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MediaHelper {
	
	private static MediaHelper mHelper;
	private MediaPlayer mPlayer = null;
	private Context mContext;
	/**
	 * Set by pause and cleared by resume and by a successful playSound, so resume restarts only a
	 * player that this class paused.
	 */
	private boolean isPause = false;
	/**
	 * When false, playSound prepares the clip but leaves it unstarted until palyStart is called;
	 * it is set through contronlInitPlay.
	 */
	private boolean isToPlaying = true;
	
	/**
	 * Polling timer for segmented playback; it is cancelled before a new one is made and by
	 * stopSound and release.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	
	private MediaHelper(Context context) {
		mContext = context;
	}
	
	/**
	 * The Context from the first call is kept for raw-resource lookups; Context arguments on later
	 * calls are ignored.
	 */
	public static MediaHelper getInstance(Context context) {
		if (mHelper == null) {
			mHelper = new MediaHelper(context);
		}
		return mHelper;
	}

    /**
     * 语音播放
     * 
     * @param filePath 播放文件路径
     * @param voiceCount 分段数
     * @param listener
     */
    public void playSound(String filePath, int voiceCount,
            OnCompletionListener listener) {
        // rawId 0 is passed; the private overload uses rawId only when filePath is empty.
        playSound(filePath, 0, voiceCount, listener);
    }

    /**
     * 本地音频文件播放
     * 
     * @param rawId 音频文件ID
     * @param listener 播放完成监听
     */
    public void playSound(int rawId, int voiceCount,
            OnCompletionListener listener) {
        // A null path makes the private overload read the raw resource instead.
        playSound(null, rawId, voiceCount, listener);
    }
    
    /**
     * 本地音频文件播放
     * 
     * @param filePath 播放文件路径
     * @param rawId 音频文件ID
     * @param listener 播放完成监听
     */
    private void playSound(String filePath, int rawId, int voiceCount,
            OnCompletionListener listener) {
        try {
            // The player is recreated after stopSound or release nulled it; otherwise reset
            // returns it to idle so a new data source can be set.
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            } else {
                mPlayer.reset();
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //播放路径
            if (!TextUtils.isEmpty(filePath)) {
                mPlayer.setDataSource(filePath);
            } else {
                AssetFileDescriptor assetFileDescriptor = mContext
                        .getResources().openRawResourceFd(rawId);
                mPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                // setDataSource no longer needs the descriptor once it returns, so it is closed
                // here rather than kept open.
                assetFileDescriptor.close();
            }
            // prepare blocks until the clip is ready, so getDuration below returns the real
            // length.
            mPlayer.prepare();
            mPlayer.setOnCompletionListener(listener);
            mPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.e("playSound 音频播放异常！");
                    // The player is reset to idle; returning false lets MediaPlayer also invoke
                    // the completion listener.
                    mPlayer.reset();
                    return false;
                }
            });
            
            final int durationSub ;
            int duration = mPlayer.getDuration();
            LogUtil.d("playSound 音频大小 ==> " + duration);
            // Length of the first segment: a 9000 ms clip with voiceCount 3 gives durationSub
            // 3000, so only the first 3000 ms are played.
            durationSub = duration / voiceCount;
            LogUtil.d("playSound 音频分段大小 ==> " + durationSub);
            
            // With voiceCount 1 no timer is made and the whole clip plays.
            if (voiceCount > 1) {
            	try {
            		// Cancels the timer from a previous call so an older poller does not stop the
            		// new clip.
            		if (mTimer != null) {
            			mTimer.cancel();
            		}
            		final Timer timer = new Timer();
            		mTimer = timer;
                	mTimerTask = new TimerTask() {
						public void run() {
							// The field is read into a local so the null check and
							// getCurrentPosition use the same reference; the task runs on the
							// Timer's own thread.
							MediaPlayer player = mPlayer;
							if (player == null) {
								timer.cancel();
								return;
							}
							int currentPosition = player.getCurrentPosition();
				    		LogUtil.d("playSound 播放进度 ==> " + currentPosition);
				    		// Once playback reaches the segment end, the timer stops itself and
				    		// stopSound stops and releases the player.
				    		if (currentPosition >= durationSub) {
				    			timer.cancel();
				    			stopSound();
				    		}
						}
					};
					// Polls every 1 ms, starting immediately.
					mTimer.schedule(mTimerTask, 0, 1);
            	} catch (Exception e) {
            		mTimer.cancel();
            		stopSound();
				}
			}
            
            if (isToPlaying) {
				mPlayer.start();
			}
            
            //打开初始化停顿标志
            isPause = false;
        } catch (Exception e) {
            LogUtil.e("playSound Exception ==> " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Only a playing player is paused, so isPause marks a pause made here.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 继续
     */
    public void resume() {
        // Restarts only after pause set isPause, not after stopSound or an unstarted prepare.
        if (mPlayer != null && isPause) {
            mPlayer.start();
            isPause = false;
        }
    }

    /**
     * @function 释放(防止内存泄露)
     */
    public void release() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Unlike release, calls stop first; both cancel the segment timer and null mPlayer so the next
     * playSound creates a new player.
     */
    public void stopSound() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public int getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDurtion() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }
    
    public void contronlInitPlay (boolean isToPlaying) {
		this.isToPlaying = isToPlaying;
	}
    
    public MediaPlayer getmPlayer() {
		// Without a current player this returns a new, unconfigured MediaPlayer that is not stored
		// in mPlayer.
		return mPlayer != null ? mPlayer : new MediaPlayer();
	}
    
    /**
     * Starts the prepared clip when contronlInitPlay(false) held it back in playSound.
     */
    public void palyStart() {
    	if (null != mPlayer) {
    		mPlayer.start();
		}
    }
}
