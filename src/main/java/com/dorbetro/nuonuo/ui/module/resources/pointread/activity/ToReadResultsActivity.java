/*
 * Shows the results of a read-along practice: the average of all sound scores, a pass or fail
 * style chosen at 60, and a list of each sound's score through ReadScoreAdapter. initViews binds
 * the views, initDatas reads PracticeData and the "flag" extra from the intent and computes the
 * average, and onClick uses the same PracticeData to restart the practice in the activity that
 * "flag" picks.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.resources.pointread.adapter.ReadScoreAdapter;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.PracticeData;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.SoundData;
import com.brireza.utils.NumberUtils;

import java.util.List;

/**
 * 点读成绩
 */
public class ToReadResultsActivity extends BasicActivity {

	private PracticeData practiceData;
	private List<SoundData> dataList;

	private LinearLayout ll_scores;
	private TextView tv_score, tv_content;
	private ListView lv_read_score;
	private Button btn_again_doing;
	/**
	 * Chooses the activity that restarts the practice: "word" opens WordReadActivity, anything
	 * else, null included, opens SentenceReadActivity.
	 */
	private String flag;

	@Override
	protected void initViews() {
		hideTitleAndStatusBar();
		setContentView(R.layout.activity_to_read_results);

		ll_scores = (LinearLayout) findViewById(R.id.ll_scores);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_content = (TextView) findViewById(R.id.tv_content);
		lv_read_score = (ListView) findViewById(R.id.lv_read_score);
		btn_again_doing = (Button) findViewById(R.id.btn_again_doing);

		lv_read_score.setDivider(null);
	}

	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getStringExtra("flag");
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				practiceData = (PracticeData) bundle
						.getSerializable("practiceData");
				if (practiceData != null) {
					dataList = practiceData.sounds;
					lv_read_score.setAdapter(new ReadScoreAdapter(mContext,
							dataList));

					// A score that is not a number counts as 0 but its sound is still in the
					// divisor; for example "80", "x" and "70" sum to 150 and average 50.0.
					int totalScore = 0;
					for (SoundData data : dataList) {
						int score = 0;
						try {
							score = Integer.parseInt(data.score);
						} catch (NumberFormatException e) {
						}
						totalScore += score;
					}

					// Division happens only for a non-zero total, so an all-zero or empty list
					// shows 0 without dividing.
					double avgSocre = 0;
					if (totalScore != 0) {
						avgSocre = (double) totalScore / dataList.size();
					}

					// The value is rounded to one decimal place with NumberUtils.round, and the
					// rounded value is both shown and compared against 60.
					avgSocre = NumberUtils.round(avgSocre, 1);
					tv_score.setText(avgSocre + "分");

					// At 60 or above the screen uses the green style and hides the retry button;
					// below 60 it uses red and shows it.
					if (avgSocre >= 60) {
						ll_scores.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_good));
						tv_score.setTextColor(ContextCompat.getColor(mContext, R.color.right_green));
						tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.right_green));
						tv_content.setText("做的太棒了，继续加油！");
						btn_again_doing.setVisibility(View.GONE);
					} else {
						ll_scores.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_bad));
						tv_score.setTextColor(ContextCompat.getColor(mContext, R.color.wrong_red));
						tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.light_red_text2));
						tv_content.setText("做的不太好，多多努力吧！");
						btn_again_doing.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initLogics() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_again_doing:
			if (practiceData != null) {
				Intent intent = new Intent();
				// The same PracticeData goes back under "practiceData", the key the practice
				// activities read, and this screen finishes so it is not left behind them.
				if ("word".equals(flag)) {
					intent.setClass(mContext, WordReadActivity.class);
				} else {
					intent.setClass(mContext, SentenceReadActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("practiceData", practiceData);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

}
