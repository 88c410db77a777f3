/*
 * Shows one question from a shared list as a page: its number, type label, counter, indented
 * title, an optional image and voice prompt, the answer options and, depending on static flags on
 * QuestionsActivity, the user's answer, the right answer and an analysis. onCreateView inflates
 * the layout, initView binds the views, and initData then fills them, so initView must run first.
 * The callback object is static and shared by every instance; setCallBack must be called before
 * any page resumes, because onResume reports a start time through it. A tap on the voice row
 * toggles playback using the flag field, and onPause stops local sound and resets that flag.
 */
package com.dorbetro.nuonuo.ui.module.actions.frag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.interfaces.VoiceOnClickListener;
import com.dorbetro.nuonuo.logic.RecordLogic;
import com.dorbetro.nuonuo.ui.basic.BasicSupportFragment;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsActivity;
import com.dorbetro.nuonuo.ui.module.actions.adapter.QuestionsOptionAdapter;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.ui.module.actions.inf.QuestionsFragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.dorbetro.nuonuo.ui.module.chat.activity.SpaceImageDetailActivity;
import com.dorbetro.nuonuo.ui.module.resources.pointread.manager.MediaHelper;
import com.dorbetro.nuonuo.ui.view.ExpandListView;
import com.dorbetro.nuonuo.ui.view.GifTextView;
import com.dorbetro.nuonuo.utils.DirTraversal;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.brireza.utils.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class QuestionsFragment extends BasicSupportFragment implements VoiceOnClickListener {

    private QuestionsOptionAdapter questionAdapter;
    private List<Questions> questions;
    private TextView tv_question_position;
    private TextView tv_question_type;
    private TextView tv_question_no;
    private TextView tv_question_title;
    private ImageView iv_question_title_img;
    private ExpandListView lv_question_content;
    private View view;
    /**
     * Index of the shown question in questions; it is the only state written to and restored from
     * the saved-instance bundle.
     */
    private int mPosition;
    private Context mContext;
    private static final String KEY_POSITION = "QuestionsFragment:POSITION";
    private LinearLayout ll_question_title_img;
    private LinearLayout ll_question_title_voice;
    private TextView tv_user_answers;
    private TextView tv_answers;
    private LinearLayout ll_analysis;
    private TextView tv_analysis;
    private RelativeLayout rl_voice;
    private GifTextView gif_voice_bo;
    private TextView tv_voice_time;
    /**
     * Created in initData; downloads remote voice files and plays or stops them for the remote
     * branch of the voice tap handler.
     */
    private RecordLogic logic;
    /**
     * Written by the background download thread in initData and read later on the UI thread when
     * the voice row is tapped.
     */
    private File voiceFile;
    /**
     * Background animation of the voice icon, captured when local playback starts so it can be
     * stopped on completion, on a second tap or in onPause.
     */
    private AnimationDrawable ad = null;

    /**
     * True when no playback was started by this page, so the next tap starts playback; false means
     * the next tap stops it.
     */
    private boolean flag = true;

    /**
     * Static, so one callback serves every page, including pages created before it was set.
     */
    private static QuestionsFragmentCallBacks questionFragmentCallBacks;

    /**
     * Replaces the callback for all instances at once, since the field is static.
     */
    public static void setCallBack(QuestionsFragmentCallBacks QuestionsGoFrag) {
        questionFragmentCallBacks = QuestionsGoFrag;
    }

    public QuestionsFragment() {
    }

    /**
     * Only mPosition is saved in onSaveInstanceState; a page recreated through the empty
     * constructor has a null list, and initData then returns early.
     */
    public QuestionsFragment(int mPosition, List<Questions> questions) {
        this.mPosition = mPosition;
        this.questions = questions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_POSITION)) {
            mPosition = savedInstanceState.getInt(KEY_POSITION);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_POSITION, mPosition);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 加载页卡内容
        view = inflater.inflate(R.layout.fragment_choice_question, container, false);
        // The host activity; toSpaceImageDetail casts it to Activity, so this fragment must be
        // attached to one.
        mContext = getActivity();
        initView();
        initData();
        return view;
    }

    private void initView() {
        tv_question_position = (TextView) view.findViewById(R.id.tv_question_position);
        tv_question_type = (TextView) view.findViewById(R.id.tv_question_type);
        tv_question_no = (TextView) view.findViewById(R.id.tv_question_no);
        tv_question_title = (TextView) view.findViewById(R.id.tv_question_title);
        iv_question_title_img = (ImageView) view.findViewById(R.id.iv_question_title_img);
        rl_voice = (RelativeLayout) view.findViewById(R.id.rl_voice);
        gif_voice_bo = (GifTextView) view.findViewById(R.id.gif_voice_bo);
        tv_voice_time = (TextView) view.findViewById(R.id.tv_voice_time);
        lv_question_content = (ExpandListView) view.findViewById(R.id.lv_question_content);
        ll_question_title_img = (LinearLayout) view.findViewById(R.id.ll_question_title_img);
        ll_question_title_voice = (LinearLayout) view.findViewById(R.id.ll_question_title_voice);
        // Clearing the divider removes the separators between option rows.
        lv_question_content.setDivider(null);
        ll_analysis = (LinearLayout) view.findViewById(R.id.ll_analysis);
        tv_user_answers = (TextView) view.findViewById(R.id.tv_user_answers);
        tv_answers = (TextView) view.findViewById(R.id.tv_answers);
        tv_analysis = (TextView) view.findViewById(R.id.tv_analysis);
    }

    /**
     * Opens the image detail screen with the image address in the "url" extra, then replaces the
     * default transition animation.
     */
    private void toSpaceImageDetail(String url) {
        Intent intent = new Intent();
        intent.setClass(mContext, SpaceImageDetailActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(0, 1);
    }

    private void initData() {
        // Created before the empty-list check so the voice logic exists even when there is nothing
        // to show.
        logic = new RecordLogic(mContext, this, tv_voice_time);
        if (questions == null || questions.size() <= 0) {
            return;
        }
        int pos = mPosition;
        final Questions question = questions.get(mPosition);
        // The index is zero-based, so position 0 shows as "1." and the counter below as "1/N".
        String q_position = (pos + 1) + ".";
        String q_type = QuestionsController.getInstance().getQuestionType(question.TYPE);
        String typeSpace = q_position + q_type;
        // Indent the title past the position and type labels; multi-byte characters get wider padding
        String space = " ";
        try {
            for (int i = 0; i < typeSpace.length(); i++) {
                String itemStr = typeSpace.substring(i, i + 1);
                int count = itemStr.getBytes().length;
                if(count > 1) {
                    space = space+"   ";
                }else{
                    space = space+"  ";
                }
            }
        } catch (Exception e) {
            // If measuring fails, a fixed run of spaces is used instead.
            space = "                ";
        }
        // Concatenating with a String uses the parsed HTML's toString, so only its text reaches
        // the title view.
        space = space + Html.fromHtml(question.title);

        tv_question_position.setText(q_position);
        tv_question_type.setText(q_type);
        tv_question_no.setText((pos + 1) + "/" + questions.size());
        tv_question_title.setText(space);
        // displayType 4 always hides the answer section; otherwise it shows after submission or
        // for displayType 5.
        if(QuestionsActivity.displayType == 4) {
            ll_analysis.setVisibility(View.GONE);
        }else if(QuestionsActivity.isSubmit || QuestionsActivity.displayType == 5) {
            ll_analysis.setVisibility(View.VISIBLE);
            // TextUtils.equals treats two nulls as equal, so an unanswered question with a null
            // right answer is coloured as correct.
            if(TextUtils.equals(question.selectAnswer,question.rightAnswer)) {
                tv_user_answers.setTextColor(ContextCompat.getColor(mContext,R.color.right_green));
            }else {
                tv_user_answers.setTextColor(ContextCompat.getColor(mContext,R.color.wrong_red));
            }
            if(StringUtils.isNotEmpty(question.selectAnswer)) {
                String userAnswer = question.selectAnswer;
                // Every '#' is stripped before display, so a stored "A#C" shows as "AC"; the right
                // answer below gets the same treatment.
                if(userAnswer.contains("#")) {
                    userAnswer = userAnswer.replace("#","");
                }
                tv_user_answers.setText(userAnswer);
            }else {
                // An empty or null selection shows the fixed "not answered" label.
                tv_user_answers.setText("未作答");
            }
            String answer = question.rightAnswer;
            // rightAnswer must be non-null here, because contains is called on it directly.
            if(answer.contains("#")) {
                answer = answer.replace("#","");
            }
            tv_answers.setText(answer);
            tv_analysis.setText(question.answer);
        }else{
            ll_analysis.setVisibility(View.GONE);
        }

        String pic = question.pic;
        String voice = question.video;
        // When StringUtils.isNEmpty accepts the picture, the image row is shown; a value without
        // "http" is treated as a path under the base resource directory and loaded as a file URI.
        if(StringUtils.isNEmpty(pic)){
            ll_question_title_img.setVisibility(View.VISIBLE);
            if (!pic.contains("http")) {
                pic = "file://" + DirTraversal.getBaseResouresUrl() + question.pic;
            }
            LogUtil.d("pic ==> " + pic);
            NuoApplication.imageLoader.displayImage(pic,iv_question_title_img, NuoApplication.options);
        }else{
            ll_question_title_img.setVisibility(View.GONE);
        }

        // A remote voice is downloaded on a new thread into voiceFile; a local one is turned into
        // a full path under the base resource directory.
        if(StringUtils.isNEmpty(voice)){
            ll_question_title_voice.setVisibility(View.VISIBLE);
            if(voice.contains("http")){
                final String voiceUrl = voice;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        voiceFile = logic.voiceFromNet(voiceUrl);
                    }
                }).start();
            }else{
                voice = DirTraversal.getBaseResouresUrl() + voice;
            }
            LogUtil.d("voice ==> " + voice);
        }else{
            ll_question_title_voice.setVisibility(View.GONE);
        }

        // The adapter gets the question, the shared callback and the page position, so option
        // handling reports through the same callback as this page.
        questionAdapter = new QuestionsOptionAdapter(mContext, question, questionFragmentCallBacks,
                mPosition);
        lv_question_content.setAdapter(questionAdapter);

        // Only remote images open the detail screen; taps on local images do nothing.
        iv_question_title_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (question.pic.contains("http")) {
                    toSpaceImageDetail(question.pic);
                }
            }
        });

        // A final copy is needed for the anonymous listener, and it holds either the URL or the
        // resolved local path.
        final String voiceSource = voice;
        rl_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The remote branch passes RecordLogic only the file name after the last '/',
                    // so ".../cache/a.mp3" becomes "a.mp3", and does nothing if the downloaded
                    // file does not exist yet.
                    if (voiceSource.contains("http")) {
                        if(voiceFile.exists()) {
                            int tempPosition = voiceFile.getPath().lastIndexOf("/");
                            String fileName = voiceFile.getPath().substring(tempPosition+1, voiceFile.getPath().length());
                            if(flag) {
                                logic.playRecord(fileName, gif_voice_bo);
                                flag = false;
                            }else {
                                logic.stopRecord();
                                flag = true;
                            }
                        }
                    } else {
                        // Local playback goes through MediaHelper; its completion listener resets
                        // the flag, stops the animation and restores the static icon, as a second
                        // tap does.
                        if (flag) {
                            flag = false;
                            MediaHelper.getInstance(mContext).playSound(voiceSource, 1,
                                    new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            flag = true;
                                            if (ad != null) {
                                                ad.stop();
                                            }
                                            gif_voice_bo
                                                    .setBackground(ContextCompat.getDrawable(mContext,
                                                            R.drawable.audio_list_white_l));
                                            MediaHelper.getInstance(mContext).stopSound();
                                        }
                                    });
                            // The icon's background must be an AnimationDrawable here, or the cast
                            // throws and the catch below ends the tap handling.
                            ad = (AnimationDrawable) gif_voice_bo.getBackground();
                            if (ad != null) {
                                ad.start();
                            }
                        } else {
                            flag = true;
                            if (ad != null) {
                                ad.stop();
                            }
                            gif_voice_bo.setBackground(ContextCompat.getDrawable(mContext,
                                    R.drawable.audio_list_white_l));
                            MediaHelper.getInstance(mContext).stopSound();
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the tap handler is only printed, leaving the flag in whatever
                    // state it reached.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume time in milliseconds goes to the shared callback, so the callback must be set
        // before the page becomes visible.
        Date date = new Date();
        long time = (date.getTime());
        questionFragmentCallBacks.setStartTime(time);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page stops MediaHelper sound and the icon animation and resets the flag, so
        // the next tap starts playback again.
        MediaHelper.getInstance(mContext).stopSound();
        if (ad != null) {
            ad.stop();
        }
        flag = true;
    }

    /**
     * Results from the voice logic are ignored; the method only satisfies VoiceOnClickListener.
     */
    @Override
    public void onCallback(String result) {
    }
}
