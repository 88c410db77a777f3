/*
 * Gives fragment-hosting activities the same base as the plain activity. onCreate registers with
 * NuoApplication, locks portrait and reads the user id and user object into static fields, and
 * finish() and onDestroy() deregister. Title-bar helpers find views by fixed ids, skip absent ones
 * and print any exception. This class adds a second-line title and a way to hide the right image.
 * The back view closes the activity after hiding the keyboard, and onResume and onPause report
 * session time to MobclickAgent.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.ui.view.dialog.CustomProgressDialog;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.ui.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class SuperBasicFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CustomProgressDialog mProgressDialog;
    private AnimationDrawable animationDrawable;
    /**
     * These static fields belong to this class alone, separate from the same-named fields in
     * SuperBasicActivity. Every onCreate here overwrites them with the latest values from
     * PlatformConfig.
     */
    public static String localUserId;
    public static User localUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isAddToStack always returns true, so this add and the removal in finish() or onDestroy()
        // always run as a pair.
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

    @Override
    protected void initLogics() {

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
        // Only the back view is handled; unlike SuperBasicActivity, no sound is stopped before
        // finishing.
        if (v.getId() == R.id.tv_back) {
            ClickUtil.consecutiveClick();
            hideInput();
            finish();
        }
    }

    /**
     * 设置标题栏名称
     *
     * @param stringId string资源id
     */
    public void setTitleName(int stringId) {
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
     * 设置二级标题
     */
    public void setTitle2Name(String string) {
        // Hides the main title before checking the second-line views. If tv_title2 or ll_title_2
        // is missing, the bar ends up showing no title at all.
        try {
            TextView title = (TextView) findViewById(R.id.tv_title);
            TextView title2 = (TextView) findViewById(R.id.tv_title2);
            LinearLayout ll_title_2 = (LinearLayout) findViewById(R.id.ll_title_2);
            if (title != null ) {
                title.setVisibility(View.GONE);
            }
            if (null != title2 && ll_title_2 != null) {
                ll_title_2.setVisibility(View.VISIBLE);
                title2.setText(string);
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
        // rl is not null-checked, so a missing rl_other throws NullPointerException, caught below.
        // The image is also made visible, which undoes an earlier hide of that view.
        try {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_other);
            final ImageView imageButton = (ImageView) findViewById(R.id.ib_other);
            rl.setVisibility(View.VISIBLE);
            if (null != imageButton) {
                imageButton.setVisibility(View.VISIBLE);
                rl.setOnClickListener(this);
                imageButton.setImageResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标题右方 图片不显示
     */
    public void setTitleRightNullImg() {
        // Hides the whole container, so its click target leaves the screen along with the image.
        try {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_other);
            if (null != relativeLayout) {
                relativeLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示标题栏左方返回按钮
     */
    public void setTitleLeftName(String titleName) {
        // titleName is not used; only the back view is made visible.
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
     * 隐藏标题栏左方返回按钮
     */
    public void setTitleLeftNullName() {
        try {
            ImageView title = (ImageView) findViewById(R.id.tv_back);
            if (null != title) {
                title.setVisibility(View.GONE);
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
        // Leaves rl_other untouched, so this text and an image set by setTitleRightImg can show
        // together.
        try {
            TextView title = (TextView) findViewById(R.id.tv_other);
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
        // finish() and onDestroy() both remove this activity, so the finish path calls
        // removeActivity twice.
        if (isAddToStack())
            NuoApplication.getInstance().removeActivity(this);

        super.finish();
    }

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
        // Passes the activity itself as the context for the toast.
        ToastUtil.showToast(this, text);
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
     * From API 21, content is drawn behind the bars and the status bar is made transparent, but
     * the LAYOUT flags do not hide the bars. On API 19 and 20, translucent flags are set instead,
     * and older versions are untouched. Exceptions are dropped silently.
     */
    protected void hideTitleAndStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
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
        // The view parameter is ignored. This is the public route to the private hideInput, which
        // acts on the focused view.
        hideInput();
    }

    // 隐藏键盘
    private void hideInput() {
        InputMethodManager inputMethodManager;
        try {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // No focused view means no window token, so the call is skipped.
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 弹出软键盘
     */
    public void showSoftInputFromWindow(EditText editText) {
        // Sets a new focus listener, replacing any listener already on editText. The keyboard is
        // requested only at the next focus gain, so a field that already has focus gets no
        // keyboard from this call.
        editText.setFocusable(true);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SuperBasicFragmentActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause pair up to measure the time spent in this activity.
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);// 统计时长
    }
}
