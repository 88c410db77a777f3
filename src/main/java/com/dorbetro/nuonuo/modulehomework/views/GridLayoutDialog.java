/*
 * Shows a caller-supplied adapter in a GridView inside a full-width dialog placed near the top of
 * the screen. builder must run before any setter, show or dismiss, because it inflates the layout
 * and creates the Dialog and GridView they use. The setters return this so calls can be chained.
 */
package com.dorbetro.nuonuo.modulehomework.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.utils.ScreenUtils;

/**
 * 网格布局对话框
 */
public class GridLayoutDialog {
    private Dialog dialog;
    private Context context;
    private Display display;
    private View view;
    private GridView gridView;
    private BaseAdapter adapter;
    /**
     * This value reaches the GridView only through setNumColumns; builder does not apply it, so
     * until then the column count comes from the layout.
     */
    private int numColumns = 3; //默认3列
    private LinearLayout ll_background;

    public GridLayoutDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public GridLayoutDialog builder() {
        // 获取Dialog布局
        view = LayoutInflater.from(
                context).inflate(R.layout.dialog_grid_layout, null, false);

        // 获取自定义Dialog布局中的控件
        gridView = (GridView) view.findViewById(R.id.grid_view_dialog);
        ll_background = (LinearLayout) view.findViewById(R.id.ll_background);

        //去掉默认的点击效果
        gridView.setSelector(android.R.color.transparent);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.GridLayoutDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // With TOP gravity, lp.y is an offset down from the top edge, here 50 dp converted to
        // pixels.
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = ScreenUtils.dp2px(context, 50); // 新位置Y坐标
        // MATCH_PARENT makes the dialog window span the full width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);

        return this;
    }

    public GridLayoutDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public GridLayoutDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 设置GridView的Adapter
     * @param adapter
     * @return
     */
    public GridLayoutDialog setGridAdapter(BaseAdapter adapter) {
        // The adapter is kept in a field as well as being set on the grid.
        this.adapter = adapter;
        gridView.setAdapter(this.adapter);
        return this;
    }

    /**
     * 设置GridView的背景
     * @param drawable 背景图片
     * @return
     */
    public GridLayoutDialog setBackground(Drawable drawable) {
        // The drawable is applied to the GridView, not to ll_background.
        gridView.setBackground(drawable);
        return this;
    }

    /**
     * 设置列数
     * @param count
     * @return
     */
    public GridLayoutDialog setNumColumns(int count) {
        numColumns = count;
        gridView.setNumColumns(numColumns);
        return this;
    }
    public void show() {
        dialog.show();
    }
    public void dismiss() {
        dialog.dismiss();
    }
}
