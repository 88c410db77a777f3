/*
 * Shows a progress dialog with one bar and one status text line, and outside touches cannot close
 * it. Callers push updates in two ways. setProgress2 sets the bar's maximum and position together.
 * setProgress moves only the position, measured against whatever maximum was set last.
 */
package com.dorbetro.nuonuo.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

public class DownDialogView {

    Context context;
    Dialog dialog;
    TextView tv_progress2;

    ProgressBar progressBar2;

    Dialogcallback dialogcallback;




    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public interface Dialogcallback {

        void clickCancle();

    }



    public DownDialogView(Context con){
        context = con;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_down);

        tv_progress2 = (TextView) dialog.findViewById(R.id.tv_progress2);

        progressBar2 = (ProgressBar) dialog.findViewById(R.id.progressBar2);


        dialog.setCanceledOnTouchOutside(false);


    }

    public void setContent2(String content) {
        tv_progress2.setText(content);
    }

    public void setProgress2(int finish,int all){
        // The maximum goes first so that the position is clamped to the new range. For example,
        // with an old max of 100, setProgress2(150, 200) ends at 150, while the reverse order
        // would clamp to 100.
        progressBar2.setMax(all);
        progressBar2.setProgress(finish);
    }


    public void setProgress(int progress){

        // This uses the maximum from the last setProgress2 call, or the layout's maximum if none
        // was set.
        progressBar2.setProgress(progress);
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
