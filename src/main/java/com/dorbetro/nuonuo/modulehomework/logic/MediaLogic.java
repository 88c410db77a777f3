package com.dorbetro.nuonuo.modulehomework.logic;

import android.content.Context;
import android.media.MediaPlayer;

import com.dorbetro.nuonuo.modulehomework.utils.MediaPlayerUtil;

/**
 * Process-wide holder for the MediaPlayer most recently started through it.
 */
public class MediaLogic {

    private static MediaLogic instance;
    private MediaPlayer mMediaPlayer;

    /**
     * Created lazily under the class lock. After clearInstance, the next call builds a new
     * instance.
     */
    public static MediaLogic getInstance(){
        if (instance == null){
            synchronized (MediaLogic.class){
                if (instance == null){
                    instance = new MediaLogic();
                }
            }
        }
        return instance;
    }

    public MediaPlayer playNetAudio(String netPath){

        // Each play call replaces the stored player without stopping the previous one, so stopPlay
        // reaches only the latest.
        mMediaPlayer = MediaPlayerUtil.playNetAudio(netPath);

        return mMediaPlayer;
    }

    public MediaPlayer playLocAudio(String locaPath){
        mMediaPlayer = MediaPlayerUtil.playAudio(locaPath);

        return mMediaPlayer;
    }

    /**
     * 通过文件名 播放assets 里面的文件
     * @param mediaName
     * @param mContext
     */
    public MediaPlayer playerAssets(String mediaName,Context mContext){
        mMediaPlayer = MediaPlayerUtil.playRing(mediaName,mContext);
        return mMediaPlayer;
    }

    /**
     * 通过文件ID 播放raw 里面的文件
     * @param rawID
     * @param mContext
     */
    public MediaPlayer playerAssets(int rawID,Context mContext){
        mMediaPlayer = MediaPlayerUtil.playRing(rawID,mContext);
        return mMediaPlayer;
    }

    public void stopPlay(){
        // A player that is not currently playing is not stopped here, but it is still released
        // before its reference is cleared.
        if (mMediaPlayer != null){
            if (mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
    }

    /**
     * Drops the singleton without stopping its player.
     */
    public synchronized static void clearInstance(){
        instance = null;
    }

}
