/*
 * A settings tab that shows the local user's profile, class-binding state, cache size and version,
 * and opens the related screens from its rows. onCreateView only inflates the layout and finds the
 * views. Click listeners and data are attached later by startLoadData. That runs when
 * handleStateMessage receives message 587202562, on a pull-to-refresh, and on each onResume after
 * the first. Every row click goes through one shared listener into onClick, which picks an action
 * by view id. The user profile is shared through the static BasicActivity.localUser, which is
 * reloaded from PlatformConfig under the key LOCAL_USER_INFO.
 */
package com.dorbetro.nuonuo.ui.module.setting.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.dorbetro.nuonuo.modulehomework.activity.ResourcesCenterActivity;
import com.dorbetro.nuonuo.modulehomework.activity.SentenceRepeatActivity;
import com.dorbetro.nuonuo.modulehomework.activity.SystemNewsActivity;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Sentences;
import com.dorbetro.nuonuo.modulehomework.utils.BeanUtil;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.basic.BasicFragment;
import com.dorbetro.nuonuo.ui.module.practices.activity.PracticeRecordActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.AboutAcademyActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.BindingPhoneActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.ChatBgActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.FeedBackActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.DorbetroEducationActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.MessageNotificationActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.PersonInfoActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.UpdatePasswordActivity;
import com.dorbetro.nuonuo.ui.module.wrongbook.activity.WrongBookActivity;
import com.dorbetro.nuonuo.ui.view.CustomImageView;
import com.dorbetro.nuonuo.ui.view.dialog.RepeatDialogView;
import com.dorbetro.nuonuo.utils.DataCleanManager;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.OnDorbetroClickListener;
import com.dorbetro.nuonuo.utils.VersionUtil;
import com.location.manager.UpdateManager;
import com.brireza.base.config.PlatformConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Also acts as the SwipeRefreshLayout listener, so a pull gesture calls onRefresh on this
 * fragment.
 */
public class SettingTabFragment extends BasicFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private ImageView iv_user_photo;
    private TextView tv_name;
    private TextView tv_hnno;

    private LinearLayout ll_personal_info;
    private LinearLayout ll_clear_cache;
    private TextView mTvCacheSize;
    private LinearLayout ll_version_info;
    private TextView mTvVersionInfo;

    private LinearLayout ll_binding_teacher_phone;
    private LinearLayout ll_message_notification;
    private LinearLayout ll_update_pwd;

    private LinearLayout ll_about_academy;
    private LinearLayout ll_dorbetro_education;
    private LinearLayout ll_feedback;
    private LinearLayout ll_chat_bg;
    private LinearLayout ll_my_resources;
    private LinearLayout ll_wrong_book;
    private LinearLayout ll_learning_situation;
    private TextView tv_binding_state;
    private SwipeRefreshLayout refreshLayout;
    private View view;
    private Context mContext;
    private AlertDialog dialog;
    /**
     * Created once with the fragment. It is initialised again with the context on every
     * version-row click, before updateConfig runs.
     */
    private UpdateManager updateManager = new UpdateManager();
    /**
     * Stays false until the first onResume ends. It is never reset, so every later resume of this
     * instance reloads the tab.
     */
    private boolean flag = false;
    private LinearLayout ll_actions_record;
    private LinearLayout ll_system_news;

    public SettingTabFragment() {
    }

    /**
     * Reacts to app-wide state messages by msg.what. Only the first case loads data and listeners.
     * The user cases re-read the stored user and update one view each, and the group cases only
     * switch the binding label.
     */
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // Until this message arrives, or a refresh or repeat resume happens, the rows have no
            // listeners and the labels keep their layout text.
            case 587202562:
                LogUtil.d("COCOS2D_LOAD_FINISH", "设置Fragment");
                startLoadData();
                break;
            case UserMessageType.UPDATE_USERNAME:
                // Re-reads the stored user so the static cache matches what was saved, then shows
                // the new name.
                BasicActivity.localUser = (User) PlatformConfig.getObject("LOCAL_USER_INFO");
                tv_name.setText(BasicActivity.localUser.name);
                break;
            case UserMessageType.UPDATE_USERPHOTO:
                LogUtil.d("userPhoto", "更新头像");
                BasicActivity.localUser = (User) PlatformConfig.getObject("LOCAL_USER_INFO");
                // The image loader puts the photo URL into the round photo view, using the
                // app-wide icon display options.
                NuoApplication.imageLoader.displayImage(BasicActivity.localUser.userPhoto, iv_user_photo,
                        NuoApplication.iconOptions);
                break;
            // These cases set only the label text. Other user data is left untouched.
            case GroupMessageType.bounded:
                tv_binding_state.setText("已绑定");
                break;
            case GroupMessageType.unbounded:
                tv_binding_state.setText("未绑定");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_settingtab, container, false);
        // Kept so onClick and the dialogs have a context. onClick returns at once while it is
        // null.
        mContext = getActivity();
        // Only binds views here. Listeners and data wait for startLoadData.
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation skips the reload, because the load is expected from the
        // state message. Later resumes, such as coming back from a screen opened here, call
        // onRefresh to show edited name, photo, binding or cache size.
        if (flag == true) {
            onRefresh();
        }
        flag = true;
    }

    /**
     * Listeners come first, then data. Running this again is fine for the rows, because
     * setOnClickListener replaces the previous listener rather than adding another.
     */
    private void startLoadData() {
        initEvent();
        initData();
    }

    private void initView() {
        // The layout holds a CustomImageView, which is kept through the plain ImageView field.
        iv_user_photo = (CustomImageView) view.findViewById(R.id.iv_user_photo);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_hnno = (TextView) view.findViewById(R.id.tv_hnno);
        mTvCacheSize = (TextView) view.findViewById(R.id.tv_cache_size);
        mTvVersionInfo = (TextView) view.findViewById(R.id.tv_version_info);

        ll_binding_teacher_phone = (LinearLayout) view.findViewById(R.id.ll_binding_teacher_phone);
        ll_actions_record = (LinearLayout) view.findViewById(R.id.ll_actions_record);
        ll_personal_info = (LinearLayout) view.findViewById(R.id.ll_personal_info);
        ll_message_notification = (LinearLayout) view.findViewById(R.id.ll_message_notification);
        ll_update_pwd = (LinearLayout) view.findViewById(R.id.ll_update_pwd);

        ll_chat_bg = (LinearLayout) view.findViewById(R.id.ll_chat_bg);
        ll_clear_cache = (LinearLayout) view.findViewById(R.id.ll_clear_cache);
        ll_version_info = (LinearLayout) view.findViewById(R.id.ll_version_info);

        ll_about_academy = (LinearLayout) view.findViewById(R.id.ll_about_academy);
        ll_dorbetro_education = (LinearLayout) view.findViewById(R.id.ll_dorbetro_education);
        ll_feedback = (LinearLayout) view.findViewById(R.id.ll_feedback);
        ll_my_resources = (LinearLayout) view.findViewById(R.id.ll_my_resources);
        ll_wrong_book = (LinearLayout) view.findViewById(R.id.ll_wrong_book);
        tv_binding_state = (TextView) view.findViewById(R.id.tv_binding_state);
        ll_learning_situation = (LinearLayout) view.findViewById(R.id.ll_learning_situation);
        ll_system_news = (LinearLayout) view.findViewById(R.id.ll_system_news);
        // The refresh spinner uses a fixed green scheme colour, and a pull calls onRefresh.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(Color.parseColor("#51AF49"));
        refreshLayout.setOnRefreshListener(this);
    }

    private void initEvent() {
        // Every row gets the same wrapper listener, which forwards to onClick. A new row needs
        // both a line here and a case in onClick.
        ll_binding_teacher_phone.setOnClickListener(clickListener);
        ll_actions_record.setOnClickListener(clickListener);
        ll_personal_info.setOnClickListener(clickListener);
        ll_message_notification.setOnClickListener(clickListener);
        ll_update_pwd.setOnClickListener(clickListener);
        ll_chat_bg.setOnClickListener(clickListener);
        ll_clear_cache.setOnClickListener(clickListener);
        ll_version_info.setOnClickListener(clickListener);
        ll_about_academy.setOnClickListener(clickListener);
        ll_dorbetro_education.setOnClickListener(clickListener);
        ll_feedback.setOnClickListener(clickListener);
        ll_my_resources.setOnClickListener(clickListener);
        ll_wrong_book.setOnClickListener(clickListener);
        ll_learning_situation.setOnClickListener(clickListener);
        ll_system_news.setOnClickListener(clickListener);
    }

    private void initData() {
        try {
            // Fills the static cache from storage only when it is empty. If it is still null,
            // name, number and photo keep their previous text.
            if (BasicActivity.localUser == null)
                BasicActivity.localUser = (User) PlatformConfig.getObject("LOCAL_USER_INFO");

            if (BasicActivity.localUser != null) {
                tv_name.setText(BasicActivity.localUser.name);
                tv_hnno.setText(BasicActivity.localUser.HNNO);
                NuoApplication.imageLoader.displayImage(BasicActivity.localUser.userPhoto, iv_user_photo,
                        NuoApplication.iconOptions);

            }
            // The binding label depends only on whether class info is stored, not on the user
            // object. The group messages later flip it directly.
            if (PlatformConfig.getObject("LOCAL_CLASS_INFO") != null) {
                tv_binding_state.setText("已绑定");
            } else {
                tv_binding_state.setText("未绑定");
            }
            // Shows the size of the external cache directory only, although clearing empties both
            // the external and internal caches.
            mTvCacheSize.setText(DataCleanManager.getCacheSize(mContext.getExternalCacheDir()));
            mTvVersionInfo.setText(VersionUtil.getVersionName(mContext));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first. The guard then stops navigation before the view has
        // been created.
        super.onClick(v);
        if (mContext == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_personal_info:
                Intent intent = new Intent();
                intent.setClass(mContext, PersonInfoActivity.class);
                startActivity(intent);
                break;
            //绑定老师手机号
            case R.id.ll_binding_teacher_phone:
                // Logs the analytics event before opening the phone binding screen.
                MobclickAgent.onEvent(mContext, "binding_teacher_phone_number");
                startActivity(new Intent(mContext, BindingPhoneActivity.class));
                break;
            case R.id.ll_system_news://系统消息
                Intent intent2 = new Intent(mContext, SystemNewsActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_actions_record://动作记录
                // Shows a selection dialog. Only the item callback below does any work.
                RepeatDialogView diloag = new RepeatDialogView(mContext);
                diloag.setDialogCallback(new RepeatDialogView.Dialogcallback() {
                    @Override
                    public void clickItem(int position) {
                        // The paper and unit ids are fixed here, so every item opens the same
                        // exercise.
                        String paperId = "20170811161230333190";//试卷id
                        String unitId = "20170811074812672767";//单元id
                        RepeatBean repeatBean = BeanUtil.getRepeat(mContext, unitId, paperId);
                        // If no repeat data is found for those ids, nothing opens and the dialog's
                        // callback simply ends.
                        if (repeatBean != null) {
                            List<Sentences> list = repeatBean.getSentences();
                            // The sentence list goes to the RepeatInstence singleton, not into the
                            // intent. The intent carries only the paper id and a placeholder
                            // title.
                            RepeatInstence.getInstance().setSentences(list);
                            Intent intent = new Intent(mContext, SentenceRepeatActivity.class);
                            intent.putExtra("paperId", paperId);
                            intent.putExtra("getTitle", "----");
                            // Started through the stored context rather than the fragment's
                            // startActivity.
                            mContext.startActivity(intent);
                        }
                    }
                });
                diloag.show();
                break;
            case R.id.ll_wrong_book://错题本
                startActivity(new Intent(mContext, WrongBookActivity.class));
                break;
            case R.id.ll_my_resources://我的资源
                Intent intent5 = new Intent(mContext, ResourcesCenterActivity.class);
                // Opens the resource centre with the boolean extra isMyResouce set to true.
                intent5.putExtra("isMyResouce", true);
                startActivity(intent5);
                break;
            case R.id.ll_learning_situation://学习情况
                Intent intent4 = new Intent(mContext, PracticeRecordActivity.class);
                // Passes an empty product id to the practice record screen.
                intent4.putExtra("productId", "");
                startActivity(intent4);
                break;
            case R.id.ll_message_notification:
                Intent intent1 = new Intent();
                intent1.setClass(mContext, MessageNotificationActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_update_pwd:
                Intent intent6 = new Intent();
                intent6.setClass(mContext, UpdatePasswordActivity.class);
                startActivity(intent6);
                break;
            case R.id.ll_chat_bg:
                Intent intent7 = new Intent();
                intent7.setClass(mContext, ChatBgActivity.class);
                startActivity(intent7);
                break;
            case R.id.ll_clear_cache:
                cleanCache();
                break;
            case R.id.ll_version_info:
                // Each tap runs init and then updateConfig, so the update check is triggered again
                // on every tap.
                updateManager.init(mContext, "updateManger");
                updateManager.updateConfig();
                break;
            case R.id.ll_about_academy:
                Intent intent8 = new Intent();
                intent8.setClass(mContext, AboutAcademyActivity.class);
                startActivity(intent8);
                break;
            case R.id.ll_dorbetro_education:
                Intent intent9 = new Intent();
                intent9.setClass(mContext, DorbetroEducationActivity.class);
                startActivity(intent9);
                break;
            case R.id.ll_feedback:
                Intent intent10 = new Intent();
                intent10.setClass(mContext, FeedBackActivity.class);
                startActivity(intent10);
                break;

            default:
                break;
        }
    }

    /**
     * Built when the fragment is constructed, so it already exists when initEvent attaches it to
     * the rows.
     */
    private OnDorbetroClickListener clickListener = new OnDorbetroClickListener() {

        @Override
        public void onHClick(View v) {
            SettingTabFragment.this.onClick(v);
        }
    };

    /**
     * Shows a confirm dialog. The clearing happens only in the OK handler, and the cancel button
     * just closes the dialog.
     */
    private void cleanCache() {
        try {

            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.dialog_alert, null);
            // The field is reassigned on every call, and both button handlers dismiss through it,
            // so they close the most recently created dialog.
            dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
            TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

            title1.setText("确定要清空示例应用所有的\n缓存记录?");
            // The dialog is shown before its window is sized and given the custom view, so the
            // custom layout replaces the one the AlertDialog built.
            dialog.show();

            WindowManager.LayoutParams layoutParams = dialog.getWindow()
                    .getAttributes();
            // The size comes from the display. For example, a 1080 by 1920 display gives a dialog
            // 864 pixels wide (1080 × 0.8) and 480 high (1920 × 0.25), with the fractions cut to
            // an int.
            layoutParams.width = (int) (getActivity().getWindowManager()
                    .getDefaultDisplay().getWidth() * 0.8);
            layoutParams.height = (int) (getActivity().getWindowManager()
                    .getDefaultDisplay().getHeight() * 0.25);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setContentView(view);
            tv_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Both caches are cleared before the label is set. If either call throws,
                        // the label keeps its old size, but the dialog is still dismissed.
                        DataCleanManager.cleanExternalCache(mContext);
                        DataCleanManager.cleanInternalCache(mContext);
                        // Sets a fixed zero label instead of measuring the cache again. The next
                        // load shows the measured size.
                        mTvCacheSize.setText("0KB");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        startLoadData();
        refreshLayout.setRefreshing(false);
    }

}
