/*
 * Builds the same warning-tip dialog as DialogView, but neither button closes it. The left button
 * calls clickLeftBtn and the right button calls clickRightBtn on the callback registered with
 * setDialogCallback. The callback is read at tap time, so it has to be set before the dialog is
 * shown, and closing is left to that callback. Here show calls the platform dialog directly, with
 * no isShowing check.
 */
package com.dorbetro.nuonuo.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

public class DialogViewExtent {

    Context context;
    Dialog dialog;
    TextView textView;
    TextView no;
    TextView yes;
    Dialogcallback dialogcallback;

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public interface Dialogcallback {
        void clickLeftBtn();
        void clickRightBtn();
    }

    public DialogViewExtent(Context con){
        context = con;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_dialog_warntip);
        textView = (TextView) dialog.findViewById(R.id.tv_title);
        no = (TextView) dialog.findViewById(R.id.tv_cancel);
        yes = (TextView) dialog.findViewById(R.id.tv__ok);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogcallback.clickLeftBtn();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogcallback.clickRightBtn();
            }
        });

    }

    public void setContent(String content) {
        textView.setText(content);
    }

    public void setLeftBtnContent(String content){
        no.setText(content);
    }

    public void setRightBtnContent(String content){
        yes.setText(content);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void show(){
        dialog.show();
    }

    /**
     * Dialog.hide only makes the window invisible and keeps it for a later show, while dismiss
     * removes it.
     */
    public void hide(){
        dialog.hide();
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
