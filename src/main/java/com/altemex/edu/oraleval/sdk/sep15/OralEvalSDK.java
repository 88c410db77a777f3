/*
 * Runs an oral-evaluation session on its own background HandlerThread. The constructor stores the
 * config and callback, starts the thread, and posts creation of an Arbitrator, handing it this
 * object, onto that thread's looper. stop and cancel post events to the static Arbitrator.THIS on
 * the same looper, so those events run one at a time on that thread. newHandler binds extra
 * handlers to that looper too. Device ID and info are filled lazily into static fields shared by
 * every instance, and quit clears Arbitrator.THIS and stops the looper so that join can return.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.altemex.edu.oraleval.sdk.sep15.handlers.Arbitrator;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.intf.MessageProcessor;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OralEvalSDK implements IOralEvalSDK, ISDK {

  private Context _cxt;
  private OralEvalSDKFactory.StartConfig _startCfg;

  private ICallback _cb;

  HandlerThread _ht;
  Handler _handler;

  static String DID, INFO;

  public static String SERVER = null;
  public static int PORT = 0;

  OralEvalSDK(Context cxt, OralEvalSDKFactory.StartConfig cfg, ICallback cb) {
    Runtime.getRuntime().gc();

    // The whole text must begin with "{" and end with "}"; since "." excludes line breaks, "{a}"
    // matches but "{a\nb}" does not and keeps its offline setting.
    Pattern pat = Pattern.compile("^\\{.*\\}$");
    Matcher m = pat.matcher(cfg.getOralText());
    boolean isSOAP = m.matches();

    if (isSOAP) {
      // This changes the caller's config object itself, so the same object passed again stays
      // without offline fallback.
      cfg.set_useOfflineWhenFailedToConnectToServer(false);
    }

    _cxt = cxt;
    _startCfg = cfg;
    _cb = cb;

    _ht = new HandlerThread("OralEvalSDK-BGT");
    _ht.start();

    // 最后初始化Arbitrator
    _handler = new Handler(_ht.getLooper());

    LogBuffer.SETONE(cfg.isBufferLog());

    // Posting defers building the Arbitrator until after this constructor returns, and runs it on
    // the worker thread that later handles stop and cancel.
    _handler.post(
        new Runnable() {

          @Override
          public void run() {
            new Arbitrator(OralEvalSDK.this);
          }
        });
  }

  public String getServer() {
    return SERVER;
  }

  public int getPort() {
    return PORT;
  }

  public String getDeviceInfo() {
    // One call fills both DID and INFO, so whichever getter runs first computes both.
    if (INFO == null) getDeviceInfo(_cxt);
    return INFO;
  }

  public void quit() {
    // Clearing THIS makes stop or cancel runnables that still run skip their trigger; Looper.quit
    // drops pending messages.
    Arbitrator.THIS = null;
    _ht.quit();
  }

  public String getDeviceID() {
    if (DID == null) getDeviceInfo(_cxt);
    return DID;
  }

  public String getAppKey() {
    return "YOUR_APP_KEY";
  }

  public ICallback cb() {
    return _cb;
  }

  /**
   * Blocks until the worker thread ends, which needs quit first; an interrupt is swallowed and the
   * method returns early.
   */
  public void join() {
    try {
      _ht.join();
    } catch (InterruptedException e) {
    }
  }

  /**
   * The returned handler shares the worker looper, so its messages run one at a time with the
   * working handler's.
   */
  public Handler newHandler(final String name, final MessageProcessor processor) {
    HandlerThread ht = _ht;
    Log.i("SDK", "new  " + name + "handler @ t" + ht.getId());
    return new Handler(ht.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        processor.handleMessage(msg);
      }
    };
  }

  public Handler getWorkingHandler() {
    return _handler;
  }

  public OralEvalSDKFactory.StartConfig getCfg() {
    return _startCfg;
  }

  public void stop() {
    try {
      // If the thread has ended, the stop request is dropped without any callback.
      if (null != _ht && _ht.isAlive())
        _handler.post(
            new Runnable() {
              @Override
              public void run() {
                try {
                  // THIS can be null before the posted Arbitrator is built or after quit.
                  if (null != Arbitrator.THIS) Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exStop, null);
                } catch (Exception e) {
                  LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", e);
                }
              }
            });
    } catch (Exception e) {
      LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", e);
    }
  }

  public void cancel() {
    try {
      if (null != _ht && _ht.isAlive())
        _handler.post(
            new Runnable() {
              @Override
              public void run() {
                try {
                  if (null != Arbitrator.THIS) Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exCancel, null);
                } catch (Exception e) {
                  LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", e);
                }
              }
            });
    } catch (Exception e) {
      LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", e);
    }
  }

  public String getLog() {
    return LogBuffer.ONE.getString();
  }

  private static void getDeviceInfo(Context cxt) {
    WifiManager wifi = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi.getConnectionInfo();
    // Writes both static fields; INFO ends with a space, so the version is appended after two
    // spaces, e.g. "... com.x.app  1.0".
    DID = "MAC-" + info.getMacAddress();
    INFO = "Android 3.6.28 " + Build.BRAND + " " + Build.MODEL + Build.VERSION.SDK + " "
        + cxt.getPackageName() + " ";
    try {
      PackageInfo pi = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
      INFO += " " + pi.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // On lookup failure INFO keeps its trailing space and has no version.
      LogBuffer.ONE.e("SDK", "SHOULD NOT SHOWN because we are looking for current package information", e);
    }
  }
}
