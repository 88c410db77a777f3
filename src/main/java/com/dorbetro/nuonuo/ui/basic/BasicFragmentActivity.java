/*
 * Base activity that runs a fixed start-up sequence in onCreate. It remembers itself as instance
 * and context, lets the subclass read its arguments from saved state or from the Intent, then runs
 * annotation injection, which may set the layout from @ContentView. onSaveInstanceState copies the
 * Intent extras into the saved Bundle, so the saved-state path sees the same arguments after
 * recreation. It also keeps at most one loading dialog and builds a StatusUIManager with six
 * default status views for a given content view.
 */
package com.dorbetro.nuonuo.ui.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.dorbetro.nuonuo.newversion.inject.ViewInjectUtils;
import com.dorbetro.nuonuo.utils.LoadingDialog;

import org.torbevo.view.status.DefaultStatusProvider;
import org.torbevo.view.status.StatusProvider;
import org.torbevo.view.status.StatusUIManager;

import java.io.Serializable;
import java.util.Set;

/***
 * FragmentActivity 基类：读 Intent 参数、注解注入（@ContentView / @AutoInjectView / @OnEvent）、
 * 加载框和缺页 UI。布局和数据由子类在自己的 onCreate 中完成。
 */
public abstract class BasicFragmentActivity extends SuperBasicFragmentActivity {
    /**
     * The same object as this, kept for subclasses and anonymous inner classes.
     */
    protected Activity instance;
    protected Context mContext;
    protected LoadingDialog mLoadingDialog;
    /** 缺页UI */
    protected StatusUIManager statusUIManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.instance = this;
        this.mContext = this;
        // A non-null Bundle means the activity is being recreated, so arguments come from what
        // onSaveInstanceState stored; otherwise the subclass reads getIntent().
        if (savedInstanceState != null) {
            getIntentForSavedInstanceState(savedInstanceState);
        } else {
            getIntentForBundle();
        }
        // Runs after both argument hooks, so annotated views and @OnEvent handlers are bound by
        // the time the subclass's onCreate continues after super.onCreate.
        ViewInjectUtils.inject(this);//初始化注解框架
    }

    /**
     * Empty by default; override it to read arguments back from the restored Bundle.
     */
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
    }

    protected void getIntentForBundle() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Intent 的参数存进 outState，重建时由 getIntentForSavedInstanceState 读回
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Types are tested in order, so a value that is both Parcelable and Serializable is
            // stored as Parcelable. Any value without its own branch, such as a Double, goes
            // through putSerializable, other objects are stored as their toString() text, and null
            // values are dropped.
            Bundle bundle = getIntent().getExtras();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object object = bundle.get(key);
                if (object instanceof String) {
                    outState.putString(key, (String) object);
                } else if (object instanceof Integer) {
                    outState.putInt(key, (Integer) object);
                } else if (object instanceof Boolean) {
                    outState.putBoolean(key, (Boolean) object);
                } else if (object instanceof Long) {
                    outState.putLong(key, (Long) object);
                } else if (object instanceof Parcelable) {
                    outState.putParcelable(key, (Parcelable) object);
                } else if (object instanceof Serializable) {
                    outState.putSerializable(key, (Serializable) object);
                } else if (object != null) {
                    outState.putString(key, object.toString());
                }
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 加载框
     */
    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    /**
     * Any dialog still held is dismissed first, so only one loading dialog is kept; exceptions
     * from building or showing it are printed, not rethrown.
     */
    public void showLoadingDialog(String msg) {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = new LoadingDialog(this.mContext);
            mLoadingDialog.setTextTip(msg);
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        // Does nothing once the activity is finishing.
        if (!isFinishing()) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss2();
            }
        }
    }

    @Override
    public void finish() {
        // Must run before super.finish(), because afterwards isFinishing() is true and
        // dismissDialog would skip the dialog.
        dismissDialog();
        super.finish();
    }

    /**
     * 初始化缺页UI
     *
     * @param contentView 被缺页UI替换的内容view
     */
    protected StatusUIManager initStatusUI(View contentView) {
        // Each provider is registered under a string key (loading, empty, server-error,
        // logic-fail, netoff, local-error) with a callback that does nothing. Each call replaces
        // statusUIManager. On an exception the error is printed and the manager filled so far is
        // returned, which may lack the later providers.
        try {
            statusUIManager = new StatusUIManager();
            StatusProvider.OnStatusViewCreateCallback none = new StatusProvider.OnStatusViewCreateCallback() {
                @Override
                public void onCreate(int status, View statusView) {
                }
            };
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultLoadingStatusView(mContext, "loading", contentView, none));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultEmptyStatusView(mContext, "empty", contentView, none));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultServerErrorStatusView(mContext, "server-error", contentView, none));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultLogicFailStatusView(mContext, "logic-fail", contentView, none));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultNetOffStatusView(mContext, "netoff", contentView, none));
            statusUIManager.addStatusProvider(new DefaultStatusProvider.DefaultLocalErrorStatusView(mContext, "local-error", contentView, none));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusUIManager;
    }
}
