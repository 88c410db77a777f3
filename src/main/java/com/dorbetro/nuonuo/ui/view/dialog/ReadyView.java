/*
 * Shows a frame-by-frame loading animation in a dialog that outside touches cannot close. The
 * constructor only builds the dialog. The animation starts only when startAnima is called, and
 * show has to be called separately to make the dialog visible.
 */
package com.dorbetro.nuonuo.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.utils.animutils.AnimationsContainer;

public class ReadyView {

    Context context;
    Dialog dialog;
    ImageView iv_ready;


    public ReadyView(Context con){
        context = con;
        dialog = new Dialog(context, R.style.dialog2);
        dialog.setContentView(R.layout.layout_dialog_ready);
        iv_ready = (ImageView) dialog.findViewById(R.id.iv_ready);
        dialog.setCanceledOnTouchOutside(false);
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

    public void startAnima() {
        // Posting to the image view puts the animation setup on the UI thread, after the current
        // work. Each call builds and starts a new animation from the loading_anim frame array,
        // with 25 as the second argument.
        iv_ready.post(new Runnable() {
            @Override public void run() {

                AnimationsContainer.FramesSequenceAnimation anim = AnimationsContainer.getInstance(R.array.loading_anim, 25).createProgressDialogAnim(iv_ready);
                anim.start();

            }
        });
    }

}
