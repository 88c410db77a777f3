/*
 * Gives activities a shared base. onCreate registers the activity with NuoApplication, locks it to
 * portrait and copies the stored user id and user object from PlatformConfig into static fields;
 * finish() and onDestroy() take it off the list again. Title-bar helpers look up views by fixed
 * ids and wrap each step in try/catch, so a layout without a title bar only prints errors. onClick
 * closes the activity from the back view, and the keyboard helpers act on the focused view.
 * onResume and onPause report session time to MobclickAgent.
 */
package com.dorbetro.nuonuo.ui.basic;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.ui.view.dialog.CustomProgressDialog;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.SoundUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class SuperBasicActivity extends BaseActivity implements View.OnClickListener {

    private CustomProgressDialog mProgressDialog;
    private AnimationDrawable animationDrawable;
    /**
     * Static and shared by every instance. Each onCreate overwrites both fields from
     * PlatformConfig, so they hold the values read by the most recently created activity.
     */
    public static String localUserId;
    public static User localUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isAddToStack always returns true, so every instance is added here and removed in
        // finish() or onDestroy(). Keep the calls paired.
        if (isAddToStack())
            NuoApplication.getInstance().addActivity(this);
        banLandscape();
        initParams();
    }

    private void initParams() {
        localUserId = PlatformConfig.getString("USER_ID");
        localUser = (User) PlatformConfig.getObject("LOCAL_USER_INFO");
    }
    @Override
    protected void handleStateMessage(Message message) {
    }

    protected boolean isCurrentActivity() {
        return NuoApplication.getInstance().isCurrentActivity(this);
    }

    /**
     * 是否已登录
     */
    protected boolean isLogined() {
        // Returns false unless a subclass overrides it.
        return false;
    }

    /**
     * Accepts null and dismisses only a dialog that is showing.
     */
    protected void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 统一的onClick事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Only the back view is handled here. Other ids are ignored, including rl_other, which
        // setTitleRightImg wires to this listener. The keyboard is hidden while the focused view
        // still exists, then playback is stopped, and then the activity finishes.
        if (v.getId() == R.id.tv_back) {
            ClickUtil.consecutiveClick();
            hideInput();
            SoundUtil.getInstance().stopMediaPlayer();
            finish();
        }
    }

    /**
     * 设置标题栏名称
     *
     * @param stringId string资源id
     */
    public void setTitleName(int stringId) {
        // An unknown string id makes getString throw; the exception is caught and printed, and the
        // title keeps its old text.
        try {
            TextView title = (TextView) findViewById(R.id.tv_title);
            if (null != title) {
                title.setText(getResources().getString(stringId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置标题栏名称
     *
     * @param titleName String
     */
    public void setTitleName(String titleName) {
        try {
            TextView title = (TextView) findViewById(R.id.tv_title);
            if (null != title) {
                title.setText(titleName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏标题栏左方返回按钮
     */
    public void setTitleLeftNullName() {
        try {
            // A found view that is not an ImageView throws ClassCastException, which is caught and
            // printed.
            ImageView title = (ImageView) findViewById(R.id.tv_back);
            if (null != title) {
                title.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置标题栏其他编辑按钮 资源图片
     *
     * @param resId 资源文件id
     */
    public void setTitleRightImg(int resId) {
        // rl is used without a null check, so a layout lacking rl_other throws
        // NullPointerException, which is caught. The click listener goes on the container, not on
        // the image.
        try {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_other);
            final ImageView imageButton = (ImageView) findViewById(R.id.ib_other);
            rl.setVisibility(View.VISIBLE);
            if (null != imageButton) {
                rl.setOnClickListener(this);
                imageButton.setImageResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示标题栏左方返回按钮
     */
    public void setTitleLeftName(String titleName) {
        // titleName is not used; the method only makes the back view visible.
        try {
            ImageView title = (ImageView) findViewById(R.id.tv_back);
            if (null != title) {
                title.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置标题栏右方名称
     *
     * @param titleName 初始名称
     */
    public void setTitleRightName(String titleName) {
        // The image container is hidden before the text is shown, so the right side shows either
        // text or an image, not both.
        try {
            TextView title = (TextView) findViewById(R.id.tv_other);
            RelativeLayout rl_other = (RelativeLayout) findViewById(R.id.rl_other);
            if (rl_other != null){
                rl_other.setVisibility(View.GONE);
            }
            if (null != title) {
                title.setVisibility(View.VISIBLE);
                title.setText(titleName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏标题栏右方名称
     */
    public void setTitleRightNullName() {
        try {
            TextView title = (TextView) findViewById(R.id.tv_other);
            if (null != title) {
                title.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void finish() {
        // Removal from NuoApplication's list happens here and in onDestroy(), matching the add in
        // onCreate.
        if (isAddToStack())
            NuoApplication.getInstance().removeActivity(this);

        super.finish();
    }

    /**
     * Also runs after finish(), so on that path removeActivity is called twice. It also covers an
     * activity that is destroyed without finish() being called.
     */
    @Override
    protected void onDestroy() {
        if (isAddToStack())
            NuoApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }


    /**
     * Toast提示
     *
     * @param text string
     */
    public void toast(String text) {
        // Uses the application context, so the toast holds no reference to this activity.
        ToastUtil.showToast(getApplicationContext(), text);
    }

    /**
     * 是否加入新的监听队列中去
     *
     * @return true加入，false不加入
     */
    private boolean isAddToStack() {
        return true;
    }


    /**
     * 设置手机横竖屏
     */
    private void banLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * From API 21, the content is laid out behind the status and navigation bars and the status
     * bar is made transparent. On API 19 and 20, translucent window flags are used instead, and
     * older versions are left unchanged. Any exception is dropped without logging.
     */
    protected void hideTitleAndStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // These LAYOUT flags only extend the content under the bars; the bars themselves
                // stay visible.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
                    Window window = getWindow();
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputFromWindow(View view) {
        // The view parameter is not used; the keyboard is hidden for whatever view currently has
        // focus.
        hideInput();
    }

    // 隐藏键盘
    public void hideInput() {
        InputMethodManager inputMethodManager;
        try {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view there is no window token to pass, so nothing is hidden.
            if (getCurrentFocus() != null){
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出软键盘
     */
    public void showSoftInputFromWindow(EditText editText) {
        // The keyboard is requested now if the field already has focus, and otherwise the next
        // time it gains focus. Any focus listener already set on editText is still called.
        editText.setFocusable(true);
        final View.OnFocusChangeListener previousListener = editText.getOnFocusChangeListener();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (previousListener != null) {
                    previousListener.onFocusChange(v, hasFocus);
                }
                // Each later focus gain asks the window to keep the keyboard visible.
                if (hasFocus) {
                    SuperBasicActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        if (editText.hasFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are paired, so session time is measured between them.
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);// 统计时长
    }
}
