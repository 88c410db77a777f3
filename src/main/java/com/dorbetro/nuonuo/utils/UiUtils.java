/*
 * Builds status-view managers over one content view: initStatusUI registers six default providers
 * (loading, empty, server error, logic failure, network off, local error) and getStateUI registers
 * three (loading, empty, error). Every provider is built from the context, a string key, the
 * content view and a creation callback. Each call returns a new manager, or null if any step
 * throws, so callers must check for null.
 */
package com.dorbetro.nuonuo.utils;

import android.content.Context;
import android.view.View;

import org.torbevo.view.status.DefaultStatusProvider;
import org.torbevo.view.status.StatusProvider;
import org.torbevo.view.status.StatusUIManager;

public class UiUtils {
    /**
     * 初始化各种页面
     *
     * @param contentView
     */
    public static StatusUIManager initStatusUI(View contentView, Context context) {
        // Stays null if the constructor itself throws.
        StatusUIManager mStatusUIManager = null;
        try {
            mStatusUIManager = new StatusUIManager();
            // The callback body is empty, so each status view is used exactly as its provider
            // creates it; the same holds for every provider below.
            mStatusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultLoadingStatusView(context, "loading", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            mStatusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultEmptyStatusView(context, "empty", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            mStatusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultServerErrorStatusView(context, "server-error", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            mStatusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultLogicFailStatusView(context, "logic-fail", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            mStatusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultNetOffStatusView(context, "netoff", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            mStatusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultLocalErrorStatusView(context, "local-error", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
            // Discards a partly filled manager so a caller never gets one with only some providers
            // registered.
            mStatusUIManager = null;
        }
        return mStatusUIManager;
    }

    /**
     * Same pattern as initStatusUI, but with the three state_ keys; the two managers register
     * different key sets.
     */
    public static StatusUIManager getStateUI(View contentView, Context context) {
        StatusUIManager mStatusUIManager = null;
        try {
            mStatusUIManager = new StatusUIManager();
            mStatusUIManager.addStatusProvider(new DefaultStatusProvider.StateLoadingView(context, "state_loading", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            mStatusUIManager.addStatusProvider(new DefaultStatusProvider.StateEmptyView(context, "state_empty", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            mStatusUIManager.addStatusProvider(new DefaultStatusProvider.StateErrorView(context, "state_error", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            // As above, null rather than a partial manager.
            mStatusUIManager = null;
        }
        return mStatusUIManager;
    }
}
