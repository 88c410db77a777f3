/*
 * Handler-driven countdown: start fixes a deadline on the elapsed-realtime clock and posts a
 * message; each handled message recomputes the time left, then finishes, waits out a last partial
 * interval, or calls onTick and reschedules. start and message handling synchronize on the timer
 * instance.
 */
package com.dorbetro.nuonuo.ui.module.actions.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CustomCountDownTimer {

    /**
     * 总时间
     */
    private final long mMillisInFuture;

    /**
     * 隔多少秒触发~ms
     */
    private final long mCountdownInterval;

    /**
     * Absolute deadline on SystemClock.elapsedRealtime, set by start; time left is recomputed from
     * it on every message rather than decremented, so late messages do not accumulate drift.
     */
    private long mStopTimeInFuture;

    /**
     * Set by cancel and cleared by start; only the tick branch checks it before rescheduling.
     */
    private boolean mCancelled = false;

    /**
     *
     * @param millisInFuture
     *            多长时间~毫秒
     * @param countDownInterval
     *            tick的时间间隔
     */
    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final void cancel() {
        mHandler.removeMessages(MSG);
        mCancelled = true;
    }

    public synchronized final CustomCountDownTimer start() {
        // A non-positive duration calls onFinish at once on the caller's thread, without posting
        // to the handler.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
            mCancelled = false;
        }
        return this;
    }

    /**
     * tick
     *
     * @param millisUntilFinished
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private static final int MSG = 1;

    // handlers
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CustomCountDownTimer.this) {
                final long millisLeft = mStopTimeInFuture
                        - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    // Example with a 1000 ms interval: if onTick takes 2300 ms, delay starts at
                    // -1300, the loop raises it to -300 then 700, so the next tick lands on the
                    // next interval boundary.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval
                            - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0)
                        delay += mCountdownInterval;

                    if (!mCancelled) {
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            }
        }
    };
}
