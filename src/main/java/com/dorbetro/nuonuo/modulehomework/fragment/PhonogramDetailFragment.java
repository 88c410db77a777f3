/*
 * Shows one question of a phonogram homework set, taken from a serialized PhonogramBean and an
 * index passed in the arguments. The stem text, the first image, the first audio attachment, the
 * options (through OptAdapter) and a collapsible correct answer are all filled from that bean.
 * Attachment paths are resolved under a local HN_Zip folder. One MediaPlayer field and one
 * Timer/TimerTask pair are shared by stem audio and option audio, so starting any clip first
 * releases the previous one, and a 50 ms timer drives the progress widgets on the UI thread. An
 * option click writes the user's answer back into the shared question entity and broadcasts NEXT.
 */
package com.dorbetro.nuonuo.modulehomework.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.adapter.OptAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.phonogram.OptionsPhonogram;
import com.dorbetro.nuonuo.modulehomework.beans.phonogram.PhonogramBean;
import com.dorbetro.nuonuo.modulehomework.beans.phonogram.QuestionPhonogram;
import com.dorbetro.nuonuo.modulehomework.beans.phonogram.StemPhonogram;
import com.dorbetro.nuonuo.modulehomework.beans.phonogram.TypePhonogram;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulehomework.utils.BeanUtil;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brireza.base.manager.MessageCenter;
import com.brireza.base.ui.MyBaseFragment;
import com.brireza.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：音标题详情的Fragment
 */
public class PhonogramDetailFragment extends MyBaseFragment {
    /** 时间 */
    private Timer timer;
    /**
     * One timer and one task are shared by startTimer and startTimer2. stopTimer nulls both, so
     * the next start builds fresh ones, because a cancelled Timer cannot schedule again.
     */
    private TimerTask timerTask;

    /**
     * Stem audio widgets: the play button, the progress bar, the elapsed-time label and the
     * "/total" label.
     */
    private ImageView iv_pause;
    private ProgressBar progressBar;
    private TextView tv_complete;
    private TextView tv_sum;

    /**
     * Root of the inflated layout; initView must run after it is set, since every lookup goes
     * through it.
     */
    private View view = null;
    /** 题型 */
    private TextView tv_question_type;
    /** 序号 */
    private TextView tv_num;
    /**
     * Holds the correct answer text; changeView shows or hides it when ll_answer is tapped.
     */
    private TextView tv_answer;
    private TextView tv_answer_state;  //回答状态
    /** 正确答案布局 */
    private LinearLayout ll_answer;
    /** 选项 */
    private ListView lv_opt;

    /**
     * Type id of the question. A value of 3 switches both the option list building and the answer
     * recording in clickItem.
     */
    private int questionType;

    private OptAdapter adapter;

    private ImageView iv_icon;
    private ImageView iv_arrow;
    private ScrollView scrollView;

    /** 题干 */
    private TextView tv_stem;
    /** 题干图片 */
    private ImageView iv_stem;
    /** 题干语音 */
    private LinearLayout voice_stem;
    /** 附件的本地根路径 */
    private String basePath;
    /**
     * The only player in this fragment. It is shared by stem and option playback and is null
     * whenever nothing is prepared; initMedia and stopMedia are the only places that replace or
     * release it.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Position of this question in the bean's list. It is used for the "n/total" label and for the
     * page number sent with NEXT.
     */
    private int index;
    /**
     * The question entity that is also handed to the adapter; clickItem writes the chosen answer
     * into its question object.
     */
    private PhonogramBean.QuestionsEntity questionsEntity;

    /**
     * 是否展开
     */
    private boolean isExpend;
    private List<StemPhonogram.AttachmentsEntity> attachments;

    /**
     * Every page receives the whole bean plus its own index. The bean travels through
     * putSerializable, so it must be Serializable.
     */
    public static PhonogramDetailFragment newInstance(PhonogramBean data, int index) {
        PhonogramDetailFragment f = new PhonogramDetailFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("data", data);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void handleStateMessage(Message message) {
        // On STOPMEDIA, releases the player; stopMedia then also cancels the progress timer.
        switch (message.what) {
            case HomeWorkMessageType.STOPMEDIA:
                stopMedia();
                break;
        }
    }

    @Override
    protected void initLogics() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Order matters: initData needs the views found by initView, and initEvent needs the
        // adapter that initData creates.
        view = inflater.inflate(R.layout.fragment_phonogramdetail, container, false);
        initView();

        initData();

        initEvent();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Releasing here keeps timer ticks from calling getActivity().runOnUiThread after the view
        // is gone.
        stopMedia();
        stopTimer();
        super.onDestroyView();
    }

    private void initView() {
        tv_question_type = (TextView) view.findViewById(R.id.tv_question_type);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_answer = (TextView) view.findViewById(R.id.tv_answer);
        tv_answer_state = (TextView) view.findViewById(R.id.tv_answer_state);
        ll_answer = (LinearLayout) view.findViewById(R.id.ll_answer);
        lv_opt = (ListView) view.findViewById(R.id.lv_opt);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        tv_stem = (TextView) view.findViewById(R.id.tv_stem);

        tv_complete = (TextView) view.findViewById(R.id.tv_complete);
        tv_sum = (TextView) view.findViewById(R.id.tv_sum);
        iv_stem = (ImageView) view.findViewById(R.id.iv_stem);
        iv_pause = (ImageView) view.findViewById(R.id.iv_pause);

        voice_stem = (LinearLayout) view.findViewById(R.id.voice_stem);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    private void initData() {
        final PhonogramBean phonogramBean = (PhonogramBean) getArguments().getSerializable("data");
        index = getArguments().getInt("index");
        List<PhonogramBean.QuestionsEntity> questions = phonogramBean.getQuestions();
        if (questions != null) {
            // index must lie within the list, otherwise get throws.
            questionsEntity = questions.get(index);
            final QuestionPhonogram data = questionsEntity.getQuestion();

            // A bean type of 0 hides the right/wrong mark. Any other value shows it, chosen by
            // isRight: 1 gives the right icon and "答对", anything else gives the wrong icon and
            // "答错".
            if (phonogramBean.getType() == 0) {
                iv_icon.setVisibility(View.GONE);
                tv_answer_state.setVisibility(View.GONE);
            } else {
                iv_icon.setVisibility(View.VISIBLE);
                tv_answer_state.setVisibility(View.VISIBLE);

                if (data.getIsRight() == 1) {
                    iv_icon.setImageResource(R.drawable.icon_list_dandui_yellow_normal_40);
                    tv_answer_state.setText("答对");
                } else {
                    iv_icon.setImageResource(R.drawable.icon_list_dancuo_red_normal_40);
                    tv_answer_state.setText("答错");
                }
            }

            // For example, index 0 in a list of 5 shows "1/5".
            tv_num.setText((index + 1) + "/" + questions.size());
            // Attachment urls are relative; each is appended to this folder under the SD path to
            // form a local file path.
            basePath = ZipUtil.getSdPath(getContext()) + File.separator + "HN_Zip" + File.separator;
            TypePhonogram typePhonogram = data.getType();
            if (typePhonogram != null) {
                tv_question_type.setText(typePhonogram.getName());
            }

            StemPhonogram stem = data.getStem();
            if (stem != null) {
                String content = stem.getContent();
                if (StringUtils.isNotEmpty(content)) {
                    tv_stem.setVisibility(View.VISIBLE);
                    tv_stem.setText(content);
                }

                attachments = stem.getAttachments();
                if (attachments != null) {
                    // Records the file types already shown. Only the first type-1 (image) and the
                    // first type-2 (audio) attachment are used; later ones of the same type, and
                    // any other type, are skipped.
                    List<Integer> type = new ArrayList<>();
                    for (int i = 0; i < attachments.size(); i++) {
                        StemPhonogram.AttachmentsEntity attachmentsEntity = attachments.get(i);
                        if (attachmentsEntity != null) {
                            int fileType = attachmentsEntity.getFileType();
                            if (!type.contains(fileType)) {
                                if (fileType == 1) {//1、图片
                                    type.add(fileType);

                                    iv_stem.setVisibility(View.VISIBLE);
                                    File file = new File(basePath + attachmentsEntity.getUrl());
                                    ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), iv_stem);
                                } else if (fileType == 2) {//2、音频
                                    type.add(fileType);
                                    voice_stem.setVisibility(View.VISIBLE);

                                    final String url = basePath + attachmentsEntity.getUrl();
                                    // The player is prepared right away so its duration can set
                                    // the bar's maximum and the total label. If prepare fails, the
                                    // player is null and both stay unset.
                                    initMedia(url);

                                    if (mMediaPlayer != null) {
                                        progressBar.setMax(mMediaPlayer.getDuration());
                                        tv_sum.setText("/" + TimeUtil.formatmsTime(mMediaPlayer.getDuration()));
                                    }

                                    iv_pause.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Each tap builds and prepares a new player from the
                                            // url, so playback starts again from the beginning
                                            // rather than resuming.
                                            initMedia(url);
                                            if (mMediaPlayer == null) return;
                                            start();
                                            // On completion the timer stops first. The label and
                                            // bar are then set to the full duration, so they end
                                            // at the end even if the last 50 ms tick missed it.
                                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    stopTimer();
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mMediaPlayer != null) {
                                                                try {
                                                                    tv_complete.setText(TimeUtil.formatmsTime(mMediaPlayer.getDuration()));
                                                                    progressBar.setProgress(mMediaPlayer.getDuration());
                                                                } catch (Exception e) {

                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                            startTimer();

                                        }
                                    });

                                }
                            }
                        }
                    }
                }

            }

            // The adapter gets the question type and the bean type before its data, so both are in
            // place when rows are built.
            adapter = new OptAdapter(getContext());

            lv_opt.setAdapter(adapter);
            TypePhonogram dataType = data.getType();

            // id and questionType both come from the type id; the type is dereferenced here
            // without a null check.
            int id = dataType.getId();
            questionType = data.getType().getId();
            adapter.setType(questionType);
            adapter.setState(phonogramBean.getType());
            // 题型3：选项翻倍显示，第一项内容为"1"表示正确
            if (id == 3) {
                List<OptionsPhonogram> options = data.getOptions();
                List<OptionsPhonogram> newOpt = new ArrayList<>();
                newOpt.addAll(options);
                newOpt.addAll(options);
                adapter.setData(newOpt, questionsEntity);

                OptionsPhonogram option = options.get(0);
                List<OptionsPhonogram.ContentsEntity> contents = option.getContents();
                if ("1".equals(contents.get(0).getContent())) {
                    tv_answer.setText("正确");
                } else {
                    tv_answer.setText("错误");
                }

            } else {
                adapter.setData(data.getOptions(), questionsEntity);

                List<OptionsPhonogram> options = data.getOptions();
                // The answer label shows the letter from BeanUtil.getSelectStr for the option
                // marked isAnswer == 1. If several are marked, the last one wins; if none is
                // marked, tv_answer keeps its layout text.
                for (int i = 0; i < options.size(); i++) {
                    OptionsPhonogram optionsPhonogram = options.get(i);
                    int isAnswer = optionsPhonogram.getIsAnswer();
                    if (isAnswer == 1) {
                        tv_answer.setText(BeanUtil.getSelectStr(i));
                    }
                }

            }

        }
    }

    private void initEvent() {
        // Relies on the adapter created in initData.
        adapter.setAdapterClickListener(new OptAdapter.AdapterClickListener() {

            @Override
            public void clickItem(int position, OptionsPhonogram optionsPhonogram) {
                // For type 3, row 0 records answer id 1 and any other row records -2; other types
                // record the chosen option's id.
                if (questionType == 3) {
                    if (position == 0) {
                        questionsEntity.getQuestion().setUserAnswerId(1);
                    } else {
                        questionsEntity.getQuestion().setUserAnswerId(-2);
                    }
                } else {
                    questionsEntity.getQuestion().setUserAnswerId(optionsPhonogram.getId());
                }
                adapter.notifyDataSetChanged();

                // Asks for the page after this one, whose index is index + 1.
                MessageCenter.getInstance().sendMessage(HomeWorkMessageType.NEXT, index + 1);
            }

            @Override
            public void clickPlay(final int position, List<View> list, final String path) {
                // Picks the row view whose tag under key R.id.lv_opt equals position; if several
                // match, the last one wins. The view's plain tag must be an OptAdapter.ViewHolder,
                // whose label and bar then show progress.
                View view = null;
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if ((int) list.get(i).getTag(R.id.lv_opt) == position) {
                            view = list.get(i);
                        }
                    }

                }
                if (view != null) {
                    final OptAdapter.ViewHolder viewHolder = (OptAdapter.ViewHolder) view.getTag();
                    // initMedia stops any stem or option clip already playing and cancels its
                    // timer, so only one clip plays at a time.
                    initMedia(path);
                    if (mMediaPlayer == null) return;
                    start();

                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            stopTimer();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mMediaPlayer != null) {
                                        try {
                                            viewHolder.tv_complete.setText(TimeUtil.formatmsTime(mMediaPlayer.getDuration()));
                                            viewHolder.progressBar.setProgress(mMediaPlayer.getDuration());
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                        }
                    });
                    // Uses the same shared timer fields as startTimer, but updates this row's
                    // label and bar instead of the stem widgets.
                    startTimer2(viewHolder.tv_complete, viewHolder.progressBar);
                }
            }
        });

        ll_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpend = !isExpend;

                changeView();
            }
        });

    }

    private void changeView() {
        if (isExpend) {
            iv_arrow.setImageResource(R.drawable.icon_list_zhankai_blue_normal_36);
            tv_answer.setVisibility(View.VISIBLE);

            // Posting defers the scroll until after the now-visible tv_answer has been laid out,
            // so fullScroll reaches the new bottom.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });

        } else {
            iv_arrow.setImageResource(R.drawable.icon_list_shouqii_blue_normal_36);
            tv_answer.setVisibility(View.GONE);

        }

    }

    /**
     * Always releases the old player first, then prepares the new one synchronously. Only
     * IOException is caught; in that case the player is released and left null, which callers
     * check before start().
     */
    public void initMedia(String path) {
        stopMedia();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();// 重置多媒体
            mMediaPlayer.setDataSource(path);// 为多媒体对象设置播放路径
            mMediaPlayer.prepare();// 准备播放
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 停止播放
     */
    public void stopMedia() {
        // The timer is cancelled only here, inside the null check, so calling this with no player
        // leaves any running timer alone.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            stopTimer();
        }
    }

    /**
     * 播放方法
     */
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * Ticks start at once and repeat every 50 ms on a Timer thread; each tick posts to the UI
     * thread to copy the current position into the label and bar. Scheduling a task that is
     * already scheduled throws IllegalStateException, which the catch swallows.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mMediaPlayer != null) {
                                    tv_complete.setText(TimeUtil.formatmsTime(mMediaPlayer.getCurrentPosition()));
                                    progressBar.setProgress(mMediaPlayer.getCurrentPosition());
                                }
                            } catch (Exception e) {

                            }

                        }
                    });

                }
            };
        }
        try {
            if (timer != null && timerTask != null) //主要是防止初始化失败的问题
                timer.schedule(timerTask, 0, 50);
        } catch (Exception e) {

        }
    }

    /**
     * Same as startTimer, but it writes to the widgets passed in.
     */
    private void startTimer2(final TextView textView, final ProgressBar progressBar2) {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mMediaPlayer != null) {
                                    textView.setText(TimeUtil.formatmsTime(mMediaPlayer.getCurrentPosition()));
                                    progressBar2.setProgress(mMediaPlayer.getCurrentPosition());
                                }
                            } catch (Exception e) {

                            }

                        }
                    });

                }
            };
        }
        try {
            if (timer != null && timerTask != null) //主要是防止初始化失败的问题
                timer.schedule(timerTask, 0, 50);
        } catch (Exception e) {

        }
    }

    /**
     * A cancelled Timer cannot be reused, so both fields are nulled and the next start creates new
     * ones.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

}
