/*
 * Shows a guide dialog that holds one picture and a close icon. The constructor inflates the
 * layout with the dialogGuide style and stops outside touches from closing it. It wires the close
 * icon to dismiss and starts loading a bundled drawable into the picture through setRoundedImage.
 * Loading therefore begins before show is ever called.
 */
package com.dorbetro.nuonuo.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.utils.ScreenUtils;
import com.dorbetro.nuonuo.modulestatistics.views.FlexibleRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DialogViewGuide {

    Context context;
    Dialog dialog;
    ImageView iv_icon;
    Dialogcallback dialogcallback;
    ImageView iv_cancle ;


    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public interface Dialogcallback {
        void clickYes();
    }

    public DialogViewGuide(Context con){
        context = con;
        dialog = new Dialog(context, R.style.dialogGuide);
        dialog.setContentView(R.layout.layout_dialog_guide);
        iv_cancle = (ImageView)dialog.findViewById(R.id.iv_cancle);
        iv_icon=(ImageView)dialog.findViewById(R.id.iv_icon);
        dialog.setCanceledOnTouchOutside(false);

        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        setRoundedImage("drawable://" + R.drawable.guide_picture,ScreenUtils.dp2px(con,10),2,R.drawable.nopic,iv_icon);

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


    /**
     * The one placeholder resource covers the loading, stub, empty-URI and failure states. Options
     * cache in memory and on disk and draw the bitmap through FlexibleRoundedBitmapDisplayer with
     * the given radius and uint. displayImage then loads asynchronously into imageView.
     */
    public void setRoundedImage(String url, int radius, int uint, int image, ImageView imageView) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(image)
                .showStubImage(image)
                .showImageForEmptyUri(image)
                .showImageOnFail(image)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new FlexibleRoundedBitmapDisplayer(radius, uint))
                .build();
        imageLoader.displayImage(url, imageView, options);
    }
}
