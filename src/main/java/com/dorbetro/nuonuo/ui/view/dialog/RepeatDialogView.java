/*
 * Wraps a dialog whose layout must contain the views tv_repeat_follow, tv_repeat_read and
 * tv_cancel, looked up once in the constructor. The two option views report 0 or 1 to the callback
 * after closing the dialog. Cancel only closes it.
 */
package com.dorbetro.nuonuo.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

/**
 * 选择跟读方式的对话框：0 跟读（先听原音再录音），1 朗读（直接录音）。选了就关闭。
 */
public class RepeatDialogView {

    Context context;
    Dialog dialog;
    TextView tv_repeat_follow;
    TextView tv_repeat_read;
    TextView tv_cancel;
    /**
     * Optional; if it is null, a choice still closes the dialog but nothing is notified.
     */
    Dialogcallback dialogcallback;

    public interface Dialogcallback {
        void clickItem(int position);
    }

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public RepeatDialogView(Context con) {
        context = con;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_dialog_repeat);
        // If the layout lacks any of these ids, the matching setOnClickListener call below fails
        // with a NullPointerException.
        tv_repeat_follow = (TextView) dialog.findViewById(R.id.tv_repeat_follow);
        tv_repeat_read = (TextView) dialog.findViewById(R.id.tv_repeat_read);
        tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_repeat_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(0);
            }
        });
        tv_repeat_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback is made, so the caller cannot tell cancel apart from a back-key
                // dismissal.
                dismiss();
            }
        });
    }

    /**
     * Dismisses first and only then reports, so the callback can safely show another dialog.
     */
    private void choose(int position) {
        dismiss();
        if (dialogcallback != null) {
            dialogcallback.clickItem(position);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
