/*
 * Serves as a base fragment. The view comes from ViewInjectUtils.inject, and onCreate stores the
 * hosting activity in mContext for the helpers. initStatusUI registers nine status views that all
 * wrap one content view, keeps the manager in statusUIManager and also returns it. getUserInfo
 * reads the cached user, and showToast shows a message in a custom layout. Helpers that use
 * mContext need onCreate to have run first, which Android does before onCreateView.
 */
package com.dorbetro.nuonuo.ui.basic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.inject.ViewInjectUtils;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.newversion.utils.CacheManager;

import org.torbevo.view.status.DefaultStatusProvider;
import org.torbevo.view.status.StatusProvider;
import org.torbevo.view.status.StatusUIManager;

public abstract class BasicFragment extends SuperBasicFragment implements View.OnClickListener{


    /**
     * Null until initStatusUI runs; each call replaces it with a new manager.
     */
    protected StatusUIManager statusUIManager;
    /**
     * Holds the activity returned by getActivity() in onCreate and is null before that, so
     * showToast and getUserInfo need onCreate to have run.
     */
    public Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and any view binding come from ViewInjectUtils.inject, which gets this
        // fragment as its target.
        return ViewInjectUtils.inject(this, inflater, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * Builds a new manager and registers each status view under its name string, all around the
     * same contentView. The creation callbacks are empty, so nothing extra happens when a status
     * view is made. If a later step throws, the manager is returned holding only the providers
     * added before the failure. If the constructor itself throws, the previous value of
     * statusUIManager is returned, which is null on the first call.
     */
    protected StatusUIManager initStatusUI(View contentView) {
        try {
            statusUIManager = new StatusUIManager();
            // Some providers get mContext and others getActivity(); once onCreate has run, both
            // give the same activity while the fragment stays attached.
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultLoadingStatusView(mContext, "loading", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultEmptyStatusView(getActivity(), "empty", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultServerErrorStatusView(mContext, "server-error", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultLogicFailStatusView(getActivity(), "logic-fail", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultNetOffStatusView(mContext, "netoff", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultLocalErrorStatusView(mContext, "local-error", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));

            // A second group of providers, named with a state_ prefix, is registered on the same
            // manager next to the default ones.
            statusUIManager.addStatusProvider(new DefaultStatusProvider.StateLoadingView(mContext, "state_loading", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.StateEmptyView(mContext, "state_empty", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.StateErrorView(mContext, "state_error", contentView, new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {

                }
            }));
        } catch (Exception e) {
            // The error is printed, not rethrown, so callers still receive a manager and cannot
            // tell that registration stopped early.
            e.printStackTrace();
        }
        return statusUIManager;
    }

    public User getUserInfo() {
        // The new instance is not kept; it is only constructed with mContext before the static
        // lookup below.
        new CacheManager(mContext);
        // The cast throws ClassCastException if the entry under "user" holds another type.
        return (User) CacheManager.get("user");
    }

    /**
     * 自定义Toast
     */
    @Override
    public void showToast(String message) {
        View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_toast, null);
        Toast toast = new Toast(mContext);
        toast.setView(toastRoot);
        // The custom layout must contain a TextView with id message; otherwise tv is null and
        // setText throws.
        TextView tv = (TextView) toastRoot.findViewById(R.id.message);
        tv.setText(message);
        toast.show();
    }



}
