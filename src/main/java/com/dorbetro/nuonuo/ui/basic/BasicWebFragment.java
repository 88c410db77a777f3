/*
 * Gives web fragments a shared setup. Subclasses fill debugUrl and releaseUrl in two hooks, and
 * onCreate copies one of them into webUrl according to GlobalConstants.DEBUG_MODE. onCreateView
 * inflates the layout and configures its WebView, and onDestroy tears the WebView down. Nothing in
 * this class loads webUrl; that is left to subclasses.
 */
package com.dorbetro.nuonuo.ui.basic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.brireza.base.ui.MyBaseFragment;

public abstract class BasicWebFragment extends MyBaseFragment {

    protected View contentView;
    protected Context context;
    protected WebView web_view;
    protected String webUrl;

    protected String debugUrl;
    protected String releaseUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Must assign debugUrl; onCreate calls it, then setReleaseUrl, before choosing webUrl.
     */
    protected abstract void setDebugUrl();

    protected abstract void setReleaseUrl();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDebugUrl();
        setReleaseUrl();
        // If the hook for the chosen mode leaves its field unset, webUrl stays null.
        if (GlobalConstants.DEBUG_MODE) {
            webUrl = debugUrl;
        } else {
            webUrl = releaseUrl;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_basic_web, container, false);
        web_view = (WebView) contentView.findViewById(R.id.web_view);

        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDefaultTextEncodingName("utf-8");
        // Cached resources are used when present, even if expired, and the network is used only
        // when they are not.
        web_view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        return contentView;
    }

    @Override
    protected void initLogics() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy without onCreateView. Loading is stopped before destroy,
        // and clearing the field prevents a second destroy.
        if (web_view != null) {
            web_view.stopLoading();
            web_view.removeAllViews();
            web_view.destroy();
            web_view = null;
        }
    }

}
