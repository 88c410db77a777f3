/*
 * Declares a bound-less Android service whose onBind always returns null, so clients cannot bind.
 */
package com.dorbetro.nuonuo.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class DownService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
