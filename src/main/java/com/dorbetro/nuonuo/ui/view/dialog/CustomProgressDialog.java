/*
 * Wraps the loading layout in a dialog that neither the back key nor an outside touch can close.
 */
package com.dorbetro.nuonuo.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dorbetro.nuonuo.R;

/**
 * 进度对话框：转圈加提示文字，不可取消。
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.include_loading_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
