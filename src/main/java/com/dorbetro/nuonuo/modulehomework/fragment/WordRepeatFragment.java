/*
 * Shows one word card, with text, phonetic, meaning, example sentence and a local image, taken
 * from the word list held by RepeatInstence. In retry mode it shows a single-entry list holding
 * only the word at pos. On SCORE_RESULT for its own index, it scales the score, shows it in a
 * colour chosen by band and plays a matching feedback sound. This fragment is that sound's
 * completion listener, so the end of the sound broadcasts NEXT_WORD. NEXT_WORD, TRY_AGAIN and
 * message 18 all hide the score again.
 */
package com.dorbetro.nuonuo.modulehomework.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.RepeatMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Sentences;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.WordDetails;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulehomework.views.LeanTextView;
import com.dorbetro.nuonuo.ui.module.resources.pointread.manager.MediaHelper;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brireza.base.manager.MessageCenter;
import com.brireza.base.ui.MyBaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 词汇复测界面
 */
public class WordRepeatFragment extends MyBaseFragment implements MediaPlayer.OnCompletionListener {
    /**
     * Image options built in onCreate: cache in memory and on disk, decode as RGB_565 and honour
     * EXIF data.
     */
    private DisplayImageOptions options;
    private int index;
    private LeanTextView iv_score;
    private TextView tv_word_name;
    private TextView tv_word_phonogram;
    private TextView tv_word_explain;
    private TextView tv_example;
    private ImageView iv_word_icon;
    private TextView tv_complete;
    private TextView tv_sum;
    private ProgressBar progressBar2;
    /**
     * Either the shared list itself or, in retry mode, this fragment's own one-element list.
     */
    private List<WordDetails> wordDetails;

    /**
     * index is the page position within the list shown; pos is the entry in the shared list used
     * when istry is true.
     */
    public static WordRepeatFragment newInstance(int index, int pos, boolean istry) {
        WordRepeatFragment f = new WordRepeatFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("pos", pos);
        args.putBoolean("istry", istry);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void handleStateMessage(Message message) {
        switch (message.what) {
            case RepeatMessageType.SCORE_RESULT:
                // arg1 names the page the score is for; any page with a different index ignores
                // it.
                if (message.arg1 == index) {
                    Log.d("WordRepeatActivity", "index--->" + index + "---message.arg1--->" + message.arg1);
                    // obj must be a Float, otherwise this cast throws.
                    float score = (float) message.obj;
                    iv_score.setVisibility(View.VISIBLE);
                    // The score is scaled by 1.1 and capped at 100. For example, 85 becomes 93.5,
                    // shows "94分" and falls in the top band. 81.8 becomes 89.98, shows "90分", but
                    // takes the second band because the comparison uses the unrounded value.
                    score *= 1.1;
                    if (score >= 100) {
                        score = 100;
                    }
                    iv_score.setText(String.valueOf(Math.round(score)) + "分");
                    iv_score.setmDegrees(15);
                    if (score >= 90) {
                        LogUtil.d(TAG, "very_good---" + score);
                        iv_score.setTextColor(Color.parseColor("#8fc31f"));
                        // Passing this fragment as the listener means onCompletion fires when the
                        // feedback sound ends.
                        MediaHelper.getInstance(getContext()).playSound(R.raw.verygood, 1, this);
                    } else if (score >= 80 && score < 90) {
                        LogUtil.d(TAG, "good---" + score);
                        iv_score.setTextColor(Color.parseColor("#8fc31f"));
                        MediaHelper.getInstance(getContext()).playSound(R.raw.good, 1, this);
                    } else if (score >= 60 && score < 80) {
                        LogUtil.d(TAG, "not_bad---" + score);
                        iv_score.setTextColor(Color.parseColor("#ffd700"));
                        MediaHelper.getInstance(getContext()).playSound(R.raw.notbad, 1, this);
                    } else {
                        LogUtil.d(TAG, "tryagain---" + score);
                        iv_score.setTextColor(Color.parseColor("#eb6877"));
                        MediaHelper.getInstance(getContext()).playSound(R.raw.tryagain, 1, this);
                    }
                }
                break;
            case 18:
            case RepeatMessageType.NEXT_WORD:
            case RepeatMessageType.TRY_AGAIN:
                // iv_score is null until the view is created, so this guard lets the message
                // arrive earlier.
                if (iv_score != null) {
                    iv_score.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void initLogics() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_word_repeat, container, false);

        initView(view);

        initData();

        return view;
    }

    private void initView(View view) {
        tv_complete = (TextView) view.findViewById(R.id.tv_complete);
        tv_sum = (TextView) view.findViewById(R.id.tv_sum);

        tv_word_name = (TextView) view.findViewById(R.id.tv_word_name);
        tv_word_phonogram = (TextView) view.findViewById(R.id.tv_word_phonogram);
        tv_word_explain = (TextView) view.findViewById(R.id.tv_word_explain);
        tv_example = (TextView) view.findViewById(R.id.tv_example);

        iv_word_icon = (ImageView) view.findViewById(R.id.iv_word_icon);
        iv_score = (LeanTextView) view.findViewById(R.id.iv_score);

        progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);
    }

    private void initData() {
        index = getArguments().getInt("index");
        int pos = getArguments().getInt("pos");
        boolean istry = getArguments().getBoolean("istry");

        // Retry mode copies only the word at pos into a cleared private list, so index must be 0
        // here. Clearing first keeps it a single entry if this runs again.
        if (istry) {
            if (wordDetails == null) {
                wordDetails = new ArrayList<>();
            }
            wordDetails.clear();
            wordDetails.add(RepeatInstence.getInstance().getWordDetailsList().get(pos));
        } else {
            wordDetails = RepeatInstence.getInstance().getWordDetailsList();
        }
        if (wordDetails != null) {
            // For example, index 2 in a list of 10 gives progress 3 of 10 and the labels "3" and
            // "/10".
            progressBar2.setMax(wordDetails.size());
            progressBar2.setProgress(index + 1);

            WordDetails bean = wordDetails.get(index);
            if (bean != null) {

                tv_complete.setText(String.valueOf(index + 1));
                tv_sum.setText("/" + wordDetails.size());

                tv_word_name.setText(bean.getContent());

                // The figure path is relative and is resolved under HN_Zip on the SD path, then
                // loaded as a file URI.
                String url = ZipUtil.getSdPath(getContext()) + File.separator +
                        "HN_Zip" + File.separator + bean.getFigure();
                File file = new File(url);
                ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), iv_word_icon, options);
                tv_word_phonogram.setText(bean.getPhonogram());
                tv_word_explain.setText(bean.getParaphrase());

                List<Sentences> list = bean.getSentences();
                // With no sentences a single space is shown; otherwise the first sentence is used,
                // and a null first sentence leaves the text as it was.
                if (list == null || list.size() <= 0) {
                    tv_example.setText(" ");
                } else {
                    Sentences sentences = list.get(0);
                    if (sentences != null) {
                        tv_example.setText(sentences.getContent());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
//        播放完成后..
        MessageCenter.getInstance().sendEmptyMessage(RepeatMessageType.NEXT_WORD);
    }

}
