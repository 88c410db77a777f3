/*
 * Shows a send-confirmation toast and turns the given button into a 60-second resend countdown.
 * The background step does no work, so onPostExecute runs straight away: it disables the button
 * and schedules a TimerTask every 1000 ms. Each tick hands its button changes to the UI thread
 * through the Activity's runOnUiThread, so the context must be an Activity. When the count reaches
 * zero, the tick restores the button and cancels both the task and the shared Timer.
 */
package com.dorbetro.nuonuo.ui.module.login;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Button;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SendYzmMessage extends AsyncTask<Integer, Integer, Integer> {
    private Context mContext;
    /**
     * Seconds left on the countdown; it is reset to 60 before scheduling and decremented after
     * every tick.
     */
    private int time = 60;
    private Button mBtnObtainSecurityCode;

    public SendYzmMessage(Context context, Button obtainSecurityCode) {
        this.mContext = context;
        this.mBtnObtainSecurityCode = obtainSecurityCode;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // Returns 1 without doing any work, so the toast and countdown follow as soon as the task
        // runs.
        return 1;
    }

    @Override
    protected void onPostExecute(Integer code) {
        ToastUtil.showToast(mContext, "我们已发送一条验证短信到您的手机，请注意查收!");
        mBtnObtainSecurityCode.setEnabled(false);
        mBtnObtainSecurityCode.setBackgroundResource(R.drawable.selector_security_code_button);
        // Timer ticks run on the Timer's own thread, so each tick only posts a Runnable; touching
        // the button directly from here would be off the UI thread.
        task = new TimerTask() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() { // UI thread
                    @Override
                    public void run() {
                        // Trace: the first tick (delay 0) shows 60S, and the tick after 1S sees
                        // time 0 and restores the button, so the button stays disabled for about
                        // 60 seconds.
                        if (time <= 0) {
                            mBtnObtainSecurityCode.setEnabled(true);
                            mBtnObtainSecurityCode.setBackgroundResource(R.drawable
                                    .selector_security_code_button);
                            mBtnObtainSecurityCode.setText("获取验证码");
                            mBtnObtainSecurityCode.setTextSize(16);
                            //*** remember to cancel this task
                            task.cancel();
                            // A cancelled Timer cannot schedule again, and a task instance can
                            // execute only once, so each new countdown needs a new SendYzmMessage.
                            timer.cancel();
                        } else {
                            mBtnObtainSecurityCode.setText("重新获取(" + time + "S)");
                            mBtnObtainSecurityCode.setTextSize(14);
                            mBtnObtainSecurityCode.setGravity(Gravity.CENTER);
                        }
                        time--;
                    }
                });
            }
        };
        // Reset just before scheduling so that the first tick, which fires at once, shows 60.
        time = 60;
        timer.schedule(task , 0, 1000);
    }

    /**
     * Field initializers run before the constructor body, so the Timer exists by the time
     * onPostExecute schedules on it.
     */
    private Timer timer = new Timer();
    private TimerTask task;
}
