package com.dorbetro.nuonuo.utils;

import android.view.View;

/**
 * Ignores clicks that follow the last accepted one within one second.
 */
public abstract class OnDorbetroClickListener implements View.OnClickListener {
    private long currenTime=0;
    @Override
    public void onClick(View v) {
        // currenTime starts at 0, so the first click always passes; the timestamp moves only on
        // accepted clicks.
        if(System.currentTimeMillis()-currenTime>=1000) {
            currenTime = System.currentTimeMillis();
            onHClick(v);
        }
    }


    public abstract void onHClick(View v);
}
