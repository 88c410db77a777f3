/*
 * Shows a centered text-input dialog for entering a mark of up to 500 characters. builder must be
 * called after construction and before any setter or show, because it inflates the layout, finds
 * the views and creates the Dialog they use. The text watcher strips emoji as they are typed,
 * tints the confirm button by whether text is present, enforces the length limit and shows the
 * count. Confirm hides the keyboard, dismisses the dialog and passes non-empty text to the
 * listener, while cancel only hides the keyboard and dismisses.
 */
package com.dorbetro.nuonuo.modulehomework.views;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.utils.EmojiUtil;
import com.dorbetro.nuonuo.modulehomework.utils.TDevice;

public class AddMarkDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private TextView tv_title, tv_cancel, tv_confirm, tv_num;
    private EditText et_add_mark;

    /**
     * The default display is kept so that builder can give the layout the screen's width as its
     * minimum width.
     */
    public AddMarkDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AddMarkDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_mark, null);

        // 获取自定义Dialog布局中的控件
        view.setMinimumWidth(display.getWidth()); // 设置Dialog最小宽度为手机屏幕宽度

        tv_title =  view.findViewById(R.id.tv_title);
        et_add_mark =  view.findViewById(R.id.et_add_mark);
        tv_cancel =  view.findViewById(R.id.tv_cancel);
        tv_confirm =  view.findViewById(R.id.tv_confirm);
        tv_num = view.findViewById(R.id.tv_num);
        // The watcher is attached in builder, so text later set through setEditStr is also checked
        // and counted.
        et_add_mark.addTextChangedListener(mTextWatcher);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TDevice.hideSoftKeyboard(v);
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editStr = et_add_mark.getText().toString();
                // Empty input leaves the dialog open and the listener is not called.
                if (editStr == null || "".equals(editStr)) {
                    return;
                } else {
                    TDevice.hideSoftKeyboard(v);
                    // The dialog is dismissed before the callback runs.
                    dialog.dismiss();
                    if (onConfirmClickLister != null) {
                        onConfirmClickLister.onConfirmClick(editStr);
                    }
                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Zero offsets leave the window exactly at its centered gravity position.
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);

        return this;
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        // Holds the latest text that had no emoji; after emoji are stripped, the setText below
        // runs this watcher again with the cleaned text, which then updates temp.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the text from the edit point onward is checked: inserting "x" at index 2 of
            // "abcd" checks "xcd".
            String currentEditStr = s.toString().substring(start);
            if (EmojiUtil.containsEmoji(currentEditStr)) {
                Toast.makeText(context, "不支持表情符", Toast.LENGTH_SHORT).show();
                //返回去除表情后的字符串
                et_add_mark.setText(s.toString().substring(0, start) + s.toString().substring(start + count));
                //新的光标所在位置 去除末尾
                et_add_mark.setSelection(start);
            } else {//该当前修改后的text
                temp = s;
            }

            if (temp.length() > 0) {
                tv_confirm.setBackgroundResource(R.drawable.shape_blue6_bg);
            } else {
                tv_confirm.setBackgroundResource(R.drawable.newshape_cccccc_null_6px);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
            editStart = et_add_mark.getSelectionStart();
            editEnd = et_add_mark.getSelectionEnd();
            // When the text is over 500, the character just before the cursor is removed (501
            // characters with the cursor at the end loses its last one), and setText runs the
            // watcher again so the count is worked out anew.
            if (temp.length() > 500) {
                Toast.makeText(context, "你输入的字数已经超过了限制！",
                        Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = et_add_mark.getSelectionStart();
                et_add_mark.setText(s);
                // Math.min keeps the restored cursor inside the shortened text.
                et_add_mark.setSelection(Math.min(tempSelection, et_add_mark.length()));
            } else {
                tv_num.setText(temp.length() + "/500");
            }

        }
    };




    /**
     * This setter and the ones below use views or the Dialog made in builder.
     */
    public AddMarkDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AddMarkDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AddMarkDialog setEditStr(String str){
        et_add_mark.setText(str);
        return this;
    }

    public AddMarkDialog setTitle(String str){
        tv_title.setText(str);
        return this;
    }

    public AddMarkDialog setOnConfirmClickLister(OnConfirmClickLister lister){
        this.onConfirmClickLister = lister;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnConfirmClickLister {
        void onConfirmClick(String editStr);
    }
    /**
     * A null listener means confirm only hides the keyboard and dismisses.
     */
    public  OnConfirmClickLister onConfirmClickLister;
}
