/*
 * Creates a MediaPlayer from a path, an asset or a raw resource, prepares it synchronously, starts
 * it and returns it; the caller owns the player and must release it. Errors are logged instead of
 * thrown. Callers therefore get a non-null player in all three cases but cannot assume it is
 * playing.
 */
package com.dorbetro.nuonuo.modulehomework.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 播放音频: 准备好后立即开始播放并返回播放器, 调用方可读时长、设完成监听。
 * 准备失败时只记日志, 仍返回(未开始播放的)播放器。
 */
public class MediaPlayerUtil {

    private static final String TAG = "MediaPlayerUtil";

    /**
     * 播放网络音频
     */
    public static MediaPlayer playNetAudio(String url) {
        return playAudio(url);
    }

    /**
     * 播放本地文件或网络地址
     */
    public static MediaPlayer playAudio(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            // prepare is synchronous, so for a network URL the calling thread waits until enough
            // data has loaded.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "playAudio " + path, e);
        }
        return player;
    }

    /**
     * 播放 assets 里的文件, 如 "ding.mp3"
     */
    public static MediaPlayer playRing(String assetName, Context context) {
        MediaPlayer player = new MediaPlayer();
        AssetFileDescriptor afd = null;
        try {
            afd = context.getAssets().openFd(assetName);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "playRing " + assetName, e);
        } finally {
            // The descriptor is closed after setDataSource has used it, and also when a step
            // failed. afd stays null if openFd itself threw.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return player;
    }

    /**
     * 播放 res/raw 里的文件
     */
    public static MediaPlayer playRing(int rawId, Context context) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player == null) {
            Log.e(TAG, "playRing: can not open raw " + rawId);
            // A blank player is returned so callers do not get null; it has no data source and
            // will not play.
            return new MediaPlayer();
        }
        player.start();
        return player;
    }
}
