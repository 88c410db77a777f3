/*
 * Plays each word's pronunciation in turn, three times per word with pauses, and shows progress as
 * a counter and a progress bar. The title comes from the launch extras or saved state, and the
 * words come from the RepeatInstence holder. rl_btn turns play mode (flag) on and off. cotroller
 * plays the current word, and when the audio ends it posts a delayed DICATION_COMPLETE to replay
 * or NEXTWORD to advance; handleStateMessage routes both back here, which keeps playback looping.
 * Previous and next clear those queued messages before moving. Passing the last word opens
 * WordRepeatListActivity.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.WordDetails;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulehomework.logic.MediaLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.manager.MessageCenter;

import java.io.File;
import java.util.List;

public class DictationActivity extends BasicActivity {

    private String title;
    private TextView tv_complete;
    private TextView tv_sum;
    private ImageView iv_cotent;
    private ImageView iv_previous;
    private ImageView iv_next;
    private ProgressBar progressBar2;
    private ImageView iv_audio_icon;
    private RelativeLayout rl_btn;
    private TextView tv_other;

    private List<WordDetails> wordDetails;
    /**
     * Zero-based position in wordDetails; the screen shows index + 1.
     */
    private int index = 0;
    /**
     * Number of times the current word has played; it is reset to 0 whenever the word changes.
     */
    private int playNum = 0;
    /**
     * True while play mode is on; cotroller does nothing while it is false.
     */
    private Boolean flag = false;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // Both messages come from the delayed sends in cotroller's completion listener, so
        // handling them continues the play loop.
        switch (msg.what) {
            case HomeWorkMessageType.DICATION_COMPLETE:
                cotroller();
                break;
            case HomeWorkMessageType.NEXTWORD:
                nextWord();
                break;
        }
    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.title = bundle.getString("title");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        // This path reads savedInstanceState without a null check, so it needs a non-null bundle.
        this.title = savedInstanceState.getString("title");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dictation);
        tv_complete = findViewById(R.id.tv_complete);
        tv_sum = findViewById(R.id.tv_sum);
        iv_cotent = findViewById(R.id.iv_cotent);
        iv_previous = findViewById(R.id.iv_previous);
        iv_next = findViewById(R.id.iv_next);
        progressBar2 = findViewById(R.id.progressBar2);
        iv_audio_icon = findViewById(R.id.iv_audio_icon);
        rl_btn = findViewById(R.id.rl_btn);
        tv_other = findViewById(R.id.tv_other);
    }


    @Override
    protected void initDatas() {
        setTitleName(title);
        setTitleRightName("查看列表");

        iv_previous.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        wordDetails = RepeatInstence.getInstance().getWordDetailsList();
        // For a 10-word list this shows "1" and "/10", with progress at 1 of a maximum of 10.
        if (wordDetails != null) {
            tv_complete.setText(String.valueOf(index + 1));
            tv_sum.setText("/" + wordDetails.size());
            progressBar2.setMax(wordDetails.size());
            progressBar2.setProgress(index + 1);
        }
    }

    @Override
    protected void initListener() {
        iv_next.setOnClickListener(this);
        iv_previous.setOnClickListener(this);
        rl_btn.setOnClickListener(this);
        tv_other.setOnClickListener(this);
    }

    @Override
    protected void initLogics() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_other:
                // Audio stops before the list screen opens with the same title and type 8 that
                // nextWord sends at the end.
                MediaLogic.getInstance().stopPlay();
                Intent intent = new Intent(mContext, WordRepeatListActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", 8);
                startActivity(intent);
                break;
            case R.id.iv_previous:
                //取消消息监听
                MessageCenter.getInstance().removeMessage(HomeWorkMessageType.DICATION_COMPLETE);
                MessageCenter.getInstance().removeMessage(HomeWorkMessageType.NEXTWORD);
                previous();
                break;
            case R.id.rl_btn:
                // The first press starts cotroller with the current playNum. The second press
                // removes the queued replay and advance messages so a delayed one cannot restart
                // audio, then stops playback.
                if (!flag) {
                    flag = true;
                    iv_audio_icon.setImageResource(R.drawable.icon_pause_blue_120);
                    cotroller();
                } else {
                    flag = false;
                    iv_audio_icon.setImageResource(R.drawable.icon_play_blue_120);
                    // Pending replay and advance messages are removed along with stopping playback.
                    MessageCenter.getInstance().removeMessage(HomeWorkMessageType.DICATION_COMPLETE);
                    MessageCenter.getInstance().removeMessage(HomeWorkMessageType.NEXTWORD);
                    MediaLogic.getInstance().stopPlay();
                }
                break;
            case R.id.iv_next:
                //取消消息监听
                MessageCenter.getInstance().removeMessage(HomeWorkMessageType.DICATION_COMPLETE);
                MessageCenter.getInstance().removeMessage(HomeWorkMessageType.NEXTWORD);
                nextWord();
                break;
        }
    }

    /**
     * playNum is incremented before playing, so the listener sees a count that includes this play.
     * Plays 1 and 2 post DICATION_COMPLETE after 1500 ms to replay. Play 3 posts NEXTWORD after
     * 1500 ms.
     */
    public void cotroller() {
        if (flag) {
            playNum++;
            WordDetails bean = wordDetails.get(index);
            // The completion listener is attached to the MediaPlayer that playLocAudio returns for
            // this word's file.
            MediaPlayer mediaPlayer = MediaLogic.getInstance().playLocAudio(getFilePath(bean.getPronunciation()));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    if (playNum < 3) {
                        MessageCenter.getInstance().sendEmptyMessageDelay(HomeWorkMessageType.DICATION_COMPLETE, 1500L);
                    } else {
                        MessageCenter.getInstance().sendEmptyMessageDelay(HomeWorkMessageType.NEXTWORD, 1500L);
                    }
                }
            });
        }
    }

    /**
     * Moves back one word and plays it if play mode is on. At the first word it leaves index at 0
     * and switches play mode off.
     */
    private void previous() {
        MediaLogic.getInstance().stopPlay();
        if (index > 0) {
            index--;
            tv_complete.setText(String.valueOf(index + 1));
            tv_sum.setText("/" + wordDetails.size());
            progressBar2.setProgress(index+1);
            playNum = 0;
            cotroller();
        } else {
            Toast.makeText(this, "已是第一个单词", Toast.LENGTH_SHORT).show();
            flag = false;
            iv_audio_icon.setImageResource(R.drawable.icon_play_blue_120);
            playNum = 0;
        }
    }

    /**
     * At the last index (9 in a 10-word list) index stays put, play mode is switched off, and the
     * list screen opens instead of advancing.
     */
    private void nextWord() {
        MediaLogic.getInstance().stopPlay();
        if (index < wordDetails.size() - 1) {
            index++;
            tv_complete.setText(String.valueOf(index + 1));
            tv_sum.setText("/" + wordDetails.size());
            progressBar2.setProgress(index+1);
            playNum = 0;
            cotroller();
        } else {
            flag = false;
            iv_audio_icon.setImageResource(R.drawable.icon_play_blue_120);
            playNum = 0;
            Intent intent = new Intent(mContext, WordRepeatListActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", 8);
            startActivity(intent);
        }
    }

    /**
     * Joins ZipUtil's base directory with the word's pronunciation file name using the platform
     * separator.
     */
    public String getFilePath(String name) {
        String path = ZipUtil.getBaseUrl(mContext) + File.separator + name;

        return path;
    }
}
