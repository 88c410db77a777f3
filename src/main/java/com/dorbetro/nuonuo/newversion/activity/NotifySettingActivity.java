/*
 * Edits four reminder flags: sound and vibration for general messages, and the same pair under the
 * _WORK keys. initDatas copies each stored flag into its switch. onCheckedChanged writes a
 * switch's new state back under its key as soon as it is toggled, so there is no separate save
 * step.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.config.PlatformConfig;

/**
 * 消息提醒设置: 声音和震动开关, 保存在 PlatformConfig(未设置时为开), 收到消息时按这些键提醒
 */
@AutoInjectView
@ContentView(R.layout.activity_notify_setting)
public class NotifySettingActivity extends BasicActivity implements CompoundButton.OnCheckedChangeListener {

    Switch voiceSwitch;
    Switch shakeSwitch;
    Switch voiceWorkSwitch;
    Switch shakeWorkSwitch;

    @Override
    protected void initLogics() {
    }

    @Override
    protected void initViews() {
        setTitle("消息提醒");
    }

    @Override
    protected void initDatas() {
        voiceSwitch.setChecked(PlatformConfig.getBoolean("VOICE_REMIND_STATE", true));
        shakeSwitch.setChecked(PlatformConfig.getBoolean("SHAKE_REMIND_STATE", true));
        voiceWorkSwitch.setChecked(PlatformConfig.getBoolean("VOICE_REMIND_STATE_WORK", true));
        shakeWorkSwitch.setChecked(PlatformConfig.getBoolean("SHAKE_REMIND_STATE_WORK", true));
    }

    @Override
    protected void initListener() {
        // 先设置初始状态再加监听, 初始化不写回
        voiceSwitch.setOnCheckedChangeListener(this);
        shakeSwitch.setOnCheckedChangeListener(this);
        voiceWorkSwitch.setOnCheckedChangeListener(this);
        shakeWorkSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch id selects the key, so each switch must carry one of these ids. A toggle from
        // any other id saves nothing.
        switch (buttonView.getId()) {
            case R.id.voiceSwitch:
                PlatformConfig.setValue("VOICE_REMIND_STATE", isChecked);
                break;
            case R.id.shakeSwitch:
                PlatformConfig.setValue("SHAKE_REMIND_STATE", isChecked);
                break;
            case R.id.voiceWorkSwitch:
                PlatformConfig.setValue("VOICE_REMIND_STATE_WORK", isChecked);
                break;
            case R.id.shakeWorkSwitch:
                PlatformConfig.setValue("SHAKE_REMIND_STATE_WORK", isChecked);
                break;
            default:
                break;
        }
    }
}
