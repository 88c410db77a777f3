/*
 * Shows a dialog that neither the back key nor outside touches can close. It has a title and a
 * confirm button that forwards to clickYes on the registered callback. Only the confirm button
 * gets a listener here. Because the dialog is not cancelable, it stays on screen until the
 * callback or other code calls dismiss or hide.
 */
package com.dorbetro.nuonuo.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

public class TokenOutDialogView {

    Context context;
    Dialog dialog;
    TextView textView;
    View yesAndNo;
    TextView no;
    TextView yes;
    Dialogcallback dialogcallback;

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public interface Dialogcallback {
         void clickYes();
    }

    public TokenOutDialogView(Context con){
        context = con;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.token_out_dialog);
        textView = (TextView) dialog.findViewById(R.id.tv_title);
        yes = (TextView) dialog.findViewById(R.id.tv__ok);
        no = (TextView) dialog.findViewById(R.id.tv_cancel);
        yesAndNo = dialog.findViewById(R.id.yes_and_no);
        // With cancelable off, the back key and outside touches both leave the dialog open.
        dialog.setCancelable(false);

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

    public void setButonContent(String content){
        // This changes only the confirm button's text.
        yes.setText(content);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void show(){
        // Any exception from Dialog.show is caught and dropped. If showing fails, for example when
        // the window token is no longer valid, the dialog stays hidden and the caller gets no
        // error.
        try {
            dialog.show();
        }
        catch (Exception e){

        }

    }

    public void hide(){
        dialog.hide();
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
