/*
 * Shows a two-stage download dialog with two progress bars, each paired with a text line, plus a
 * cancel text button. The constructor looks up all views and stops outside touches from closing
 * the dialog. It routes the cancel tap to clickCancle on the registered callback without
 * dismissing, so the caller decides whether to stop the work and close. The first bar is updated
 * only through setProgress, with a new maximum each time. The second bar uses setProgress2 with a
 * maximum, or setNewProgess2 for the position alone.
 */
package com.dorbetro.nuonuo.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

public class DownZipDialogView {

    Context context;
    Dialog dialog;
    TextView no;
    TextView tv_progress;
    TextView tv_progress2;
    Dialogcallback dialogcallback;
    ProgressBar progressBar;
    ProgressBar progressBar2;

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public interface Dialogcallback {
        void clickCancle();
    }

    public DownZipDialogView(Context con){
        context = con;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_dialog_down);
        tv_progress = (TextView) dialog.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        tv_progress2 = (TextView) dialog.findViewById(R.id.tv_progress2);
        progressBar2 = (ProgressBar) dialog.findViewById(R.id.progressBar2);
        no = (TextView) dialog.findViewById(R.id.tv_cancel);
        dialog.setCanceledOnTouchOutside(false);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback must be registered before the cancel button can be tapped, because
                // the field is read at click time.
                dialogcallback.clickCancle();

            }
        });

    }

    public void setContent(String content) {
        tv_progress.setText(content);
    }

    public String getText() {
        return tv_progress.getText().toString();
    }

    public void setProgress(int finish,int all){
        // The maximum is set before the position so the value is clamped to the new range. For
        // example, setProgress(150, 200) after a max of 100 shows 150 of 200; the opposite order
        // would leave 100.
        progressBar.setMax(all);
        progressBar.setProgress(finish);
    }
    public void setContent2(String content) {
        tv_progress2.setText(content);
    }

    public void setProgress2(int finish,int all){
        progressBar2.setMax(all);
        progressBar2.setProgress(finish);
    }

    public void setNewProgess2(int progess2){
        // The position is measured against the maximum from the last setProgress2 call.
        progressBar2.setProgress(progess2);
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
