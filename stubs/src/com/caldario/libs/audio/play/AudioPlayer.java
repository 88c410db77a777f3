package com.caldario.libs.audio.play;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the caldario audio library (no registry package): one shared MediaPlayer that
 * plays a url ("file://…", "http(s)://…" or a plain path) or a raw resource and reports to one
 * OnPlayListener on the main thread. Playing a new item drops the current one without a stop
 * callback; stop() ends it with one.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";
    private static AudioPlayer instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private Object mObject;
    private OnPlayListener mListener;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mListener != null) {
                try {
                    if (mPlayer.isPlaying()) {
                        mListener.onPlaying(mPlayer.getDuration(), mPlayer.getCurrentPosition());
                    }
                } catch (IllegalStateException e) {
                    return;
                }
                mHandler.postDelayed(this, 100);
            }
        }
    };

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mListener = listener;
    }

    public void play(String url) {
        MediaPlayer mp = newPlayer(url);
        try {
            if (url.startsWith("file://")) {
                mp.setDataSource(url.substring("file://".length()));
            } else {
                mp.setDataSource(url);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            fail(mp, e);
        }
    }

    /** plays res/raw resId; tag is handed back to the listener (the id when null) */
    public void play(int resId, Context context, Object tag) {
        MediaPlayer mp = newPlayer(tag != null ? tag : resId);
        try {
            mp.setDataSource(context, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + context.getPackageName() + "/" + resId));
            mp.prepareAsync();
        } catch (Exception e) {
            fail(mp, e);
        }
    }

    private MediaPlayer newPlayer(final Object object) {
        drop();
        final MediaPlayer mp = new MediaPlayer();
        mPlayer = mp;
        mObject = object;
        mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != mPlayer) {
                    return;
                }
                if (mListener != null) {
                    mListener.onReadPlayer(p.getDuration(), object);
                }
                p.start();
                if (mListener != null) {
                    mListener.onPlayStart(object);
                }
                mHandler.removeCallbacks(mTicker);
                mHandler.post(mTicker);
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                if (p == mPlayer && mListener != null) {
                    mListener.onBuffer(object, percent, 100);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p != mPlayer) {
                    return;
                }
                if (mListener != null) {
                    try {
                        mListener.onPlaying(p.getDuration(), p.getDuration());
                    } catch (IllegalStateException e) {
                        // 已释放
                    }
                }
                drop();
                if (mListener != null) {
                    mListener.stop(object);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == mPlayer) {
                    drop();
                    if (mListener != null) {
                        mListener.onError(what, object);
                    }
                }
                return true;
            }
        });
        return mp;
    }

    private void fail(final MediaPlayer mp, Exception e) {
        Log.e(TAG, "cannot play " + mObject, e);
        final Object object = mObject;
        if (mp == mPlayer) {
            drop();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(-1, object);
                }
            }
        });
    }

    /** ends the current item; the listener's stop follows */
    public void stop() {
        if (mPlayer != null) {
            Object object = mObject;
            drop();
            if (mListener != null) {
                mListener.stop(object);
            }
        }
    }

    /** frees the player without callbacks */
    public void release() {
        drop();
    }

    private void drop() {
        mHandler.removeCallbacks(mTicker);
        MediaPlayer mp = mPlayer;
        mPlayer = null;
        mObject = null;
        if (mp != null) {
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                }
            } catch (IllegalStateException e) {
                // 还没准备好
            }
            mp.release();
        }
    }
}
