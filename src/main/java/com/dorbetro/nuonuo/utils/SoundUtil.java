/*
 * Records voice messages to AAC files under the app's music folder and plays them back by file
 * name, absolute path or http URL, one recorder and one player at a time. The singleton tracks the
 * live recorder, the player, the playing path and the bubble view. Playback marks the view
 * selected, and stopMediaPlayer clears all of that, whether a tap, completion or an error triggers
 * it. destroy stops both and drops the instance.
 */
package com.dorbetro.nuonuo.utils;

import android.content.Context;
import android.os.Environment;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;

import java.io.File;

/**
 * 语音消息的录音与播放（单例）。录音文件放在 getDiskFielsDir 目录，消息里只存文件名。
 */
public class SoundUtil {

    private static final String TAG = "SoundUtil";
    private static SoundUtil instance;

    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /** 正在播放的文件及其气泡 */
    private String mPlayingPath;
    private View mPlayingView;

    private SoundUtil() {
    }

    public static synchronized SoundUtil getInstance() {
        if (instance == null) {
            instance = new SoundUtil();
        }
        return instance;
    }

    /** 语音文件目录 */
    public String getDiskFielsDir(Context context) {
        // the same folder the homework screens record into and read from
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // Falls back to internal storage when external storage is unavailable.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** 语音文件的完整路径 */
    public StringBuilder getFilePath(Context context, String fileName) {
        return new StringBuilder(getDiskFielsDir(context)).append(File.separator).append(fileName);
    }

    /** 新录音的文件名 */
    public String getRecordFileName() {
        // Millisecond time plus "record.aac"; two calls in the same millisecond return the same
        // name.
        return System.currentTimeMillis() + "record.aac";
    }

    /** 开始录音到 getFilePath(context, fileName) */
    public void startRecord(Context context, String fileName) {
        // Any previous recording is finished and released first, so only one recorder exists.
        stopRecord();
        try {
            mRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(getFilePath(context, fileName).toString());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "startRecord: " + e.getMessage());
            // Drops the half-set-up recorder, so mRecorder is null after a failure.
            releaseRecorder();
        }
    }

    public void stopRecord() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // 录音时间太短时 stop 会抛异常
                LogUtil.w(TAG, "stopRecord: " + e.getMessage());
            }
            // Released even when stop threw, so the recorder is never left allocated.
            releaseRecorder();
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 播放语音消息：name 为文件名（在语音目录下）或 http 地址；再次点击正在播放的同一条则停止。
     * 播放期间 view 处于 selected 状态。
     */
    public void playRecorder(Context context, String name, View view) {
        if (name == null) {
            return;
        }
        // Names starting with "http" or "/" are used as they are; anything else is a file name in
        // the voice folder.
        String path = name.startsWith("http") || name.startsWith("/") ? name : getFilePath(context, name).toString();
        // Decided before stopMediaPlayer, which clears mPlayingPath. A second tap on the playing
        // item therefore only stops it.
        boolean same = path.equals(mPlayingPath) && mPlayer != null && mPlayer.isPlaying();
        stopMediaPlayer();
        if (same) {
            return;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion releases the player and unselects the bubble.
                    stopMediaPlayer();
                }
            });
            // prepare() is synchronous, so an http source is buffered on the calling thread.
            mPlayer.prepare();
            mPlayer.start();
            // Set only after start succeeds, so a failed start leaves no stale path or selected
            // view.
            mPlayingPath = path;
            mPlayingView = view;
            if (view != null) {
                view.setSelected(true);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "playRecorder: " + e.getMessage());
            stopMediaPlayer();
        }
    }

    /** 停止并释放播放器 */
    public void stopMediaPlayer() {
        if (mPlayer != null) {
            try {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayingView != null) {
            mPlayingView.setSelected(false);
            mPlayingView = null;
        }
        mPlayingPath = null;
    }

    /** 停止录音和播放，丢弃单例 */
    public void destroy() {
        stopMediaPlayer();
        stopRecord();
        synchronized (SoundUtil.class) {
            // Clears the field only if it still points here, so a newer instance is left alone.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
