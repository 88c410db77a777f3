/*
 * Builds StatusUIManager instances bound to one content view, each with a set of status providers
 * registered in order. initStatusUI registers six default views: loading, empty, server error,
 * logic failure, network off and local error. getStateUI registers three state views: loading,
 * empty and error. Both return null instead of throwing if any construction step fails, so callers
 * must check the result before use.
 */
package com.dorbetro.nuonuo.utils;

import android.content.Context;
import android.view.View;

import org.torbevo.view.status.DefaultStatusProvider;
import org.torbevo.view.status.StatusProvider;
import org.torbevo.view.status.StatusUIManager;

public class LoadingUtils {

    /**
     * The second constructor argument is a distinct string for each provider; the strings here are
     * plain names, unlike the state_ prefixed ones used by getStateUI.
     */
    public static StatusUIManager initStatusUI(View contentView , Context context) {
        StatusUIManager manager = null;
        try {
            manager = new StatusUIManager();
            // Every provider in both builders gets a callback whose onCreate body is empty, so
            // creating a status view triggers no extra setup from this class.
            manager.addStatusProvider(new DefaultStatusProvider.DefaultLoadingStatusView(context, "loading", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {
                }
            }));
            manager.addStatusProvider(new DefaultStatusProvider.DefaultEmptyStatusView(context, "empty", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {
                }
            }));
            manager.addStatusProvider(new DefaultStatusProvider.DefaultServerErrorStatusView(context, "server-error", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {
                }
            }));
            manager.addStatusProvider(new DefaultStatusProvider.DefaultLogicFailStatusView(context, "logic-fail", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {
                }
            }));
            manager.addStatusProvider(new DefaultStatusProvider.DefaultNetOffStatusView(context, "netoff", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {
                }
            }));
            manager.addStatusProvider(new DefaultStatusProvider.DefaultLocalErrorStatusView(context, "local-error", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
            // A partly built manager is discarded: on any exception the caller gets null, not a
            // manager missing some providers.
            manager = null;
        }
        return manager;
    }

    /**
     * Same contract as initStatusUI, but with three providers and state_ prefixed strings, so its
     * manager and one from initStatusUI never share provider names.
     */
    public static StatusUIManager getStateUI(View contentView , Context context) {
        StatusUIManager manager = null;
        try {
            manager = new StatusUIManager();
            manager.addStatusProvider(new DefaultStatusProvider.StateLoadingView(context, "state_loading", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            manager.addStatusProvider(new DefaultStatusProvider.StateEmptyView(context, "state_empty", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            manager.addStatusProvider(new DefaultStatusProvider.StateErrorView(context, "state_error", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
            manager = null;
        }
        return manager;
    }
}
