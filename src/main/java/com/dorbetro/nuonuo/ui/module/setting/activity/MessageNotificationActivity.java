/*
 * Manages four on/off settings, voice and shake reminders each in a normal and a "_WORK" variant,
 * stored as PlatformConfig booleans that default to true. initDatas copies the stored values onto
 * the ToggleButtons, onToggle writes each change back under the key matching the button's view id,
 * and a click on a row (rl_*) flips its button. The same key strings appear in all three methods
 * and must match exactly.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.view.View;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.config.PlatformConfig;
import com.zcw.togglebutton.ToggleButton;

/**
 * @Title: 消息通知
 */
public class MessageNotificationActivity extends BasicActivity implements ToggleButton.OnToggleChanged {
    /**
     * One toggle per stored key; each is matched to its key by view id in onToggle.
     */
    private ToggleButton tb_voice_remind;
    private ToggleButton tb_shake_remind;
    private ToggleButton tb_voice_remind_work;
    private ToggleButton tb_shake_remind_work;


    @Override
    protected void initLogics() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_message_notifiction);
        setTitleName(R.string.title_message_notifiction);

        tb_voice_remind = (ToggleButton) findViewById(R.id.tb_voice_remind);
        tb_shake_remind = (ToggleButton) findViewById(R.id.tb_shake_remind);
        tb_voice_remind_work = (ToggleButton) findViewById(R.id.tb_voice_remind_work);
        tb_shake_remind_work = (ToggleButton) findViewById(R.id.tb_shake_remind_work);
    }

    @Override
    protected void initDatas() {
        // A missing key reads as true, so on first launch all four toggles show on.
        boolean voiceState = PlatformConfig.getBoolean("VOICE_REMIND_STATE", true);
        tb_voice_remind.setState(voiceState);

        boolean shakeState = PlatformConfig.getBoolean("SHAKE_REMIND_STATE", true);
        tb_shake_remind.setState(shakeState);

        boolean voiceWorkState = PlatformConfig.getBoolean("VOICE_REMIND_STATE_WORK", true);
        tb_voice_remind_work.setState(voiceWorkState);

        boolean shakeWorkState = PlatformConfig.getBoolean("SHAKE_REMIND_STATE_WORK", true);
        tb_shake_remind_work.setState(shakeWorkState);
    }

    @Override
    protected void initListener() {
        // Each button passes itself as the view, which lets the shared onToggle switch on its id.
        tb_voice_remind.setOnToggleChanged(tb_voice_remind, this);
        tb_shake_remind.setOnToggleChanged(tb_shake_remind, this);
        tb_voice_remind_work.setOnToggleChanged(tb_voice_remind_work, this);
        tb_shake_remind_work.setOnToggleChanged(tb_shake_remind_work, this);
    }

    //按钮
    public void onToggle(View toggleID, boolean on) {
        switch (toggleID.getId()) {
            case R.id.tb_voice_remind:
                if (on) {
                    PlatformConfig.setValue("VOICE_REMIND_STATE", true);
                } else {
                    PlatformConfig.setValue("VOICE_REMIND_STATE", false);
                }
                break;
            case R.id.tb_shake_remind:
                if (on) {
                    PlatformConfig.setValue("SHAKE_REMIND_STATE", true);
                } else {
                    PlatformConfig.setValue("SHAKE_REMIND_STATE", false);
                }
                break;
            case R.id.tb_voice_remind_work:
                if (on) {
                    PlatformConfig.setValue("VOICE_REMIND_STATE_WORK", true);
                } else {
                    PlatformConfig.setValue("VOICE_REMIND_STATE_WORK", false);
                }
                break;
            case R.id.tb_shake_remind_work:
                if (on) {
                    PlatformConfig.setValue("SHAKE_REMIND_STATE_WORK", true);
                } else {
                    PlatformConfig.setValue("SHAKE_REMIND_STATE_WORK", false);
                }
                break;
        }
    }

    //选择按钮的点击事件
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_voice_remind:
                boolean voiceState = PlatformConfig.getBoolean("VOICE_REMIND_STATE", true);
                tb_voice_remind.setState(!voiceState);
                break;
            case R.id.rl_shake_remind:
                boolean shakeState = PlatformConfig.getBoolean("SHAKE_REMIND_STATE", true);
                tb_shake_remind.setState(!shakeState);
                break;
            case R.id.rl_voice_remind_work:
                boolean voiceWorkState = PlatformConfig.getBoolean("VOICE_REMIND_STATE_WORK", true);
                tb_voice_remind_work.setState(!voiceWorkState);
                break;
            case R.id.rl_shake_remind_work:
                boolean shakeWorkState = PlatformConfig.getBoolean("SHAKE_REMIND_STATE_WORK", true);
                tb_shake_remind_work.setState(!shakeWorkState);
                break;
        }
    }
}
