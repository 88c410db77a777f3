/*
 * Shows a dialog with a title text and two text buttons, whose taps go to clickNo and clickYes on
 * the callback from setDialogCallback. Neither button dismisses the dialog, so the callback has to
 * close it with dismiss or hide. The callback is read when a button is tapped, so it needs to be
 * set before show.
 */
package com.dorbetro.nuonuo.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

public class SaveDialogView {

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
        void clickNo();
        void clickYes();
    }

    public SaveDialogView(Context con){
        context = con;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_dialog_save);
        textView = (TextView) dialog.findViewById(R.id.tv_title);
        no = (TextView) dialog.findViewById(R.id.tv_cancel);
        yes = (TextView) dialog.findViewById(R.id.tv__ok);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left view, tv_cancel, maps to clickNo, and the right view, tv__ok, maps to
                // clickYes.
                dialogcallback.clickNo();

            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogcallback.clickYes();
            }
        });

    }

    public void setContent(String content) {
        textView.setText(content);
    }

    public String getText() {
        // Returns the current title text, either as set by setContent or as it came from the
        // layout.
        return textView.getText().toString();
    }

    public void show(){
        dialog.show();
    }

    public void hide(){
        dialog.hide();
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
