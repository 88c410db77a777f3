/*
 * Settings screen with two switches, one for scoring and one for playback, each backed by a
 * boolean key in PlatformConfig that reads as true when unset. The toggles are found in initViews,
 * set from the stored values in initDatas and wired in initListener, so the views must exist
 * before the other two steps run. onToggle then writes each change back under its key.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.activity;

import android.view.View;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.config.PlatformConfig;
import com.zcw.togglebutton.ToggleButton;

public class ToReadSettingActivity extends BasicActivity implements
	ToggleButton.OnToggleChanged {
    private ToggleButton tb_score, tb_playback;

    @Override
    protected void initLogics() {
    }

    @Override
    protected void initViews() {
	setContentView(R.layout.activity_to_read_setting);
	setTitleName("跟读设置");
	tb_score = (ToggleButton) findViewById(R.id.tb_score);
	tb_playback = (ToggleButton) findViewById(R.id.tb_playback);
    }

    @Override
    protected void initDatas() {
	// Unset keys default to true, so both switches start on for a user who has never changed them.
	tb_score.setState(PlatformConfig.getBoolean("TO_READ_SCORE", true));
	tb_playback.setState(PlatformConfig
		.getBoolean("TO_READ_PLAYBACK", true));
    }

    @Override
    protected void initListener() {
	tb_score.setOnToggleChanged(tb_score, this);
	tb_playback.setOnToggleChanged(tb_playback, this);
    }

    @Override
    public void onToggle(View view, boolean on) {
	switch (view.getId()) {
	case R.id.tb_score:
	    // Each toggle id maps to its own key, so toggles with other ids change nothing.
	    if (on) {
		PlatformConfig.setValue("TO_READ_SCORE", true);
	    } else {
		PlatformConfig.setValue("TO_READ_SCORE", false);
	    }
	    break;
	case R.id.tb_playback:
	    if (on) {
		PlatformConfig.setValue("TO_READ_PLAYBACK", true);
	    } else {
		PlatformConfig.setValue("TO_READ_PLAYBACK", false);
	    }
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {
	case R.id.rl_score:
	    // A row click sets the switch to the opposite of the stored value: if the stored value is
	    // true, the switch is shown off.
	    tb_score.setState(PlatformConfig.getBoolean("TO_READ_SCORE", true) ? false
		    : true);
	    break;
	case R.id.rl_playback:
	    tb_playback.setState(PlatformConfig.getBoolean("TO_READ_PLAYBACK",
		    true) ? false : true);
	    break;
	default:
	    break;
	}
    }
}
