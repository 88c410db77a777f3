/*
 * Shows a full-width bottom sheet of text options with a cancel row beneath them. builder()
 * inflates the sheet layout and creates the Dialog. addSheetItem only queues an item. show() turns
 * the queue into rows and then shows the dialog. Because the Dialog is created in builder(),
 * builder() must run before setCancelable, setCanceledOnTouchOutside, show or hidden. Items may be
 * added before or after builder(), since rows are built only in show().
 */
package com.dorbetro.nuonuo.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项列表（如“从相册中选择 / 拍摄”），最下面是取消。点选项先关闭再回调。
 * 用法：new ActionSheetDialog(context).builder().addSheetItem(...).show()
 */
public class ActionSheetDialog {

    /**
     * Receives the 1-based position of the tapped row in the order items were added; the cancel
     * row never calls it.
     */
    public interface OnSheetItemClickListener {
        /** which 从1开始 */
        void onClick(int which);
    }

    /**
     * Each constant holds a "#RRGGBB" string that setSheetItems passes to Color.parseColor for the
     * row's text.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), Black("#333333");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * One queued option; color and listener may be null, and setSheetItems handles both.
     */
    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    /**
     * dialog and lLayout_content stay null until builder() runs; the fixed-size queue of items is
     * filled by addSheetItem.
     */
    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates a new Dialog on each call, so calling it again drops the previous window and its
     * settings.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_action_sheet, null);
        // Setting the minimum width to the screen width makes the sheet span the display rather
        // than wrap its content.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; no item listener is called.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // LEFT|BOTTOM with x = 0 and y = 0 pins the window to the bottom-left corner; together
            // with the full-width view, the sheet sits flush along the bottom edge.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            window.setAttributes(lp);
        }
        return this;
    }

    /**
     * Needs builder() first, because dialog is null until then.
     */
    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Duplicate names are kept as separate rows; position in the queue decides the number passed
     * to the listener.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Rebuilds every row from the queue; removeAllViews first keeps repeated show() calls from
     * stacking duplicate rows.
     */
    private void setSheetItems() {
        lLayout_content.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sheetItemList.size(); i++) {
            // Stored 1-based, so the first added item reports 1 and the third reports 3.
            final int index = i + 1;
            final SheetItem item = sheetItemList.get(i);
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            // A null color falls back to Blue.
            textView.setTextColor(Color.parseColor((item.color == null ? SheetItemColor.Blue : item.color).getColor()));
            // Each row is 48dp tall, converted with the screen density; for example, density 3.0
            // gives 144 px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (48 * density));
            // One raw pixel of bottom margin leaves a thin gap under each row.
            lp.bottomMargin = 1;
            textView.setLayoutParams(lp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs, so a listener that opens
                    // another dialog does not find this one still showing.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(index);
                    }
                }
            });
            lLayout_content.addView(textView);
        }
    }

    /**
     * Rows are built at show time, so items added after builder() still appear.
     */
    public void show() {
        setSheetItems();
        dialog.show();
    }

    /** 关闭 */
    public void hidden() {
        dialog.dismiss();
    }
}
