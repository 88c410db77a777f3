/*
 * Shows a full-width bottom dialog of share targets and tells an ImageMenuListener which one was
 * tapped, using one of the string constants below. builder() inflates the layout, registers this
 * object as the click handler for five targets and a close button, and creates the Dialog.
 * setCancelable, setCanceledOnTouchOutside, show, dismiss and isShowing all use that Dialog, so
 * builder() must run before any of them.
 */
package com.dorbetro.nuonuo.modulestatistics.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulestatistics.inf.ImageMenuListener;

public class SharePopWindw implements View.OnClickListener{

    private Display display;
    private Context context;
    private Dialog dialog;
    private ImageMenuListener itemsOnClick;

    public static final String QQ = "qq";
    public static final String QQ_SPACE = "qq_space";
    public static final String WEICHAT = "weichat";
    public static final String WEICHAT_CIRCLE = "weichat_circle";
    public static final String SINA_WEIBO = "sina_weibo";


    /**
     * The callback is stored as given and is called from onClick for each tap on a target.
     */
    public SharePopWindw(Context context, ImageMenuListener callBack) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.itemsOnClick = callBack;
    }

    public SharePopWindw builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.share_pop_window, null);

        // 设置Dialog最小宽度为屏幕宽度

        view.setMinimumWidth(display.getWidth());

        // One handler serves all six views, and onClick tells them apart by id.
        view.findViewById(R.id.more_window_local).setOnClickListener(this);
        view.findViewById(R.id.more_window_online).setOnClickListener(this);
        view.findViewById(R.id.more_window_delete).setOnClickListener(this);
        view.findViewById(R.id.more_window_collect).setOnClickListener(this);
        view.findViewById(R.id.more_window_auto).setOnClickListener(this);
        view.findViewById(R.id.center_music_window_close).setOnClickListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // The attributes object is changed here and then handed back through setAttributes, which
        // applies it to the window.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标

        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Both setters return this so that they can be chained after builder().
     */
    public SharePopWindw setCancelable(boolean cancel) {

        dialog.setCancelable(cancel);
        return this;
    }

    public SharePopWindw setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {

        // Each target id sends a fixed constant. The mapping follows this switch rather than the
        // id names; for example, more_window_local sends WEICHAT_CIRCLE. Tapping a target leaves
        // the dialog open, and only the close button dismisses it here. Any other id is ignored.
        switch (v.getId()){

            case R.id.more_window_local:
                itemsOnClick.onMenuClick(WEICHAT_CIRCLE);
                break;

            case R.id.more_window_online:
                itemsOnClick.onMenuClick(WEICHAT);
                break;

            case R.id.more_window_delete:
                itemsOnClick.onMenuClick(SINA_WEIBO);
                break;

            case R.id.more_window_collect:
                itemsOnClick.onMenuClick(QQ);
                break;

            case R.id.more_window_auto:
                itemsOnClick.onMenuClick(QQ_SPACE);
                break;

            case R.id.center_music_window_close:
                dialog.dismiss();
                break;
        }
    }
}
