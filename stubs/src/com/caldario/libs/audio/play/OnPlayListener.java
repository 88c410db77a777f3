package com.caldario.libs.audio.play;

/**
 * Stand-in for the caldario audio library (no registry package): what AudioPlayer reports, on
 * the main thread. object is what was played (the url, or the raw resource's tag / id).
 */
public interface OnPlayListener {

    /** the player is ready; duration in ms */
    void onReadPlayer(long duration, Object object);

    void onPlayStart(Object object);

    /** about every 100 ms while playing, in ms */
    void onPlaying(long duration, long progress);

    /** network buffering, percent of 100 */
    void onBuffer(Object object, long alreadyBuffered, long total);

    /** playback came to its end or was stopped by AudioPlayer.stop() */
    void stop(Object object);

    /** the item cannot be played; no stop() follows */
    void onError(int errcode, Object object);
}
