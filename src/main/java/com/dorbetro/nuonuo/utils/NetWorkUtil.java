/*
 * Checks whether the device has an active, available network and can show a centered custom dialog
 * whose confirm button opens the system Wi-Fi or wireless settings. Each getInstance call wraps
 * the given context in a new object, so no instance is shared. The connectivity manager is looked
 * up on every state check and kept in a field that isNetworkAvailable reads, so that method needs
 * a state check to have run first.
 */
package com.dorbetro.nuonuo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

public class NetWorkUtil {
    /**
     * Used for the service lookup, for inflating and sizing the dialog and for starting settings;
     * alertDialog needs it to be an Activity.
     */
    private Context mContext;
    /**
     * Assigned only inside checkNetworkState and getNetworkState.
     */
    private ConnectivityManager mConnectivityManager;

    private NetWorkUtil(Context context) {
        mContext = context;
    }

    public static NetWorkUtil getInstance(Context context) {
        NetWorkUtil util = new NetWorkUtil(context);
        return util;
    }

    /**
     * True only when a context is set, an active network exists and it reports itself available; a
     * null context, no active network or any exception yields false.
     */
    public boolean checkNetworkState() {
        boolean flag = false;
        try {
            if (mContext != null) {
                mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mConnectivityManager.getActiveNetworkInfo() != null) {
                    flag = mConnectivityManager.getActiveNetworkInfo().isAvailable();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;

    }


    /**
     * Same lookup and result rules as checkNetworkState.
     */
    public boolean getNetworkState() {
        boolean flag = false;
        try {
            if (mContext != null) {
                mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mConnectivityManager.getActiveNetworkInfo() != null) {
                    flag = mConnectivityManager.getActiveNetworkInfo().isAvailable();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;

    }

    private void setNetwork() {
        alertDialog();
    }

    /**
     * Any exception, including a context that is not an Activity, is printed and ends the setup
     * early.
     */
    public void alertDialog() {

        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.dialog_alert, null);
            final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
            TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
            final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            title1.setText("网络不可用，请先设置网络！");
            // Size and content are applied after show(), because the first show installs the
            // dialog's default content, which would otherwise replace the custom view.
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Fixed fractions of the display: on a 1080 by 1920 screen the dialog is 864 wide and
            // 480 high.
            params.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.8);
            params.height = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight() * 0.25);
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setContentView(view);

            tv_cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent intent;
                    // API level 11 and above use the Wi-Fi settings action; older levels open the
                    // wireless settings screen by explicit component.
                    if (Build.VERSION.SDK_INT > 10) {

                        intent = new Intent("android.settings.WIFI_SETTINGS");
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    mContext.startActivity(intent);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toasts once for each of mobile and Wi-Fi that is connected or connecting, so both can
     * appear; with no prior state check the manager is null and the catch takes the failure.
     */
    private void isNetworkAvailable() {
        try {
            State gprs = mConnectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).getState();
            State wifi = mConnectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();
            if (gprs == State.CONNECTED || gprs == State.CONNECTING) {
                ToastUtil.showToast(mContext, "wifi is open! gprs");
            }
            if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
                ToastUtil.showToast(mContext, "wifi is open! wifi");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
