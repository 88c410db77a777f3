/*
 * Wraps an Android Dialog built from the warning-tip layout, which has a title text and two text
 * buttons, and offers setters for their text along with show, hide and dismiss. The constructor
 * inflates the layout and wires both buttons, and every other method uses the views it looked up.
 * By default the left button only dismisses the dialog. The right button forwards to the callback
 * from setDialogCallback and does not close the dialog. setOnClickNo replaces the left button's
 * listener with one that dismisses first and then runs the caller's listener.
 */
package com.dorbetro.nuonuo.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

public class DialogView {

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
         void clickYes();
    }

    public DialogView(Context con){
        context = con;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_dialog_warntip);
        textView = (TextView) dialog.findViewById(R.id.tv_title);
        no = (TextView) dialog.findViewById(R.id.tv_cancel);
        yes = (TextView) dialog.findViewById(R.id.tv__ok);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback field is read at tap time, so setDialogCallback has to run before
                // the user can tap. The dialog stays open unless clickYes dismisses or hides it.
                dialogcallback.clickYes();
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
        // Showing is skipped when the dialog is already visible, so repeated show calls do nothing
        // extra.
        if ((dialog != null)&&(!dialog.isShowing())) {
            dialog.show();
        }
    }

    public void hide(){
        dialog.hide();
    }

    public void dismiss(){
        dialog.dismiss();
    }
    public Dialog getDialog(){
        return dialog;
    };

    /**
     * This replaces the default dismiss-only listener from the constructor rather than adding to
     * it.
     */
    public void setOnClickNo(final View.OnClickListener clickListener) {
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the caller's listener, so the listener runs while the dialog
                // is already closing.
                dismiss();
                clickListener.onClick(v);
            }
        });
    }

    public void setYesText(int strResId){
        yes.setText(strResId);
    }

    public void setNoText(int strResId){
        no.setText(strResId);
    }
}
