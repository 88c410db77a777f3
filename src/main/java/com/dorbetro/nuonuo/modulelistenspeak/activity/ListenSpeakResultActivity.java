/*
 * Shows the total answering time and summed score of answers passed in the intent, and submits
 * them in steps. submitAnswer packs the answers through SubmitAnswerDao into a local package. On
 * success it stores the packed Answer and uploads the package file. The upload result comes back
 * to handleStateMessage, which fills in the package URL and work details and calls finishSpeak. A
 * successful submission broadcasts a refresh and closes the screen. The submit button stays
 * disabled while a step is pending and is re-enabled on each failure path. Pressing back while
 * isSubmited is false asks for confirmation first.
 */
package com.dorbetro.nuonuo.modulelistenspeak.activity;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.ListenSpeakMessageType;
import com.google.gson.reflect.TypeToken;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulelistenspeak.bean.Answer;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ListenspeakAnswerInfo;
import com.dorbetro.nuonuo.modulelistenspeak.bean.WorkAnswers;
import com.dorbetro.nuonuo.modulelistenspeak.logic.IListenSpeakLogic;
import com.dorbetro.nuonuo.modulelistenspeak.util.BaseCallBack;
import com.dorbetro.nuonuo.modulelistenspeak.util.ListenSpeakUtil;
import com.dorbetro.nuonuo.modulelistenspeak.util.SubmitAnswerDao;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListenSpeakResultActivity extends BasicActivity {

    private static final int REQ_CODE_TO_JOIN_CLASS = 0x01;

    private static final int REQ_CODE_TO_SELECT_WORK = 0x02;

    private boolean isFromMark;

    private String intentWorkId = "0";

    /**
     * Seconds or other unit as sent in INTENT_FLAG_WORK_TIME; it is both displayed and submitted
     * as the work duration.
     */
    private int totalTime;

    private IListenSpeakLogic iListenSpeakLogic;

    private String uuid;

    private int position;

    /**
     * Per-question answers from the intent; each element's score is summed for display and for the
     * submitted actual score.
     */
    private List<WorkAnswers<ListenspeakAnswerInfo>> userAnswerseList;

    private TextView tvTime;

    /**
     * Packed answer set by the pack callback; the UPLOAD_ANSWER case needs it non-null to complete
     * the submission.
     */
    private Answer answer;

    private Button btnSubmit;
    private boolean isSubmited = false;
    private Handler handler = new Handler();
    private TextView tvScore;

    @Override
    protected void initViews() {
        setContentView(R.layout.listen_speak_result);
        tvTime = (TextView) findViewById(R.id.show_total_time);
        btnSubmit = (Button) findViewById(R.id.submit_btn);
        tvScore = (TextView)findViewById(R.id.ls_result_score);
    }

    @Override
    protected void initDatas() {
        setTitleName("答题结果");
        position = getIntent().getIntExtra("INTENT_FLAG_POSITION", 0);
        isFromMark = getIntent().getBooleanExtra("INTENT_FLAG_ACTION", false);
        String workId = getIntent().getStringExtra("INTENT_FLAG_WORK_ID");
        // The default "0" is replaced only by a non-empty work id extra.
        if (!TextUtils.isEmpty(workId)) {
            intentWorkId = workId;
        }
        totalTime = getIntent().getIntExtra("INTENT_FLAG_WORK_TIME", 0);
        uuid = getIntent().getStringExtra("INTENT_FLAG_STR");
        // If this extra is absent, the list is null and the score loop below throws
        // NullPointerException.
        userAnswerseList = (List<WorkAnswers<ListenspeakAnswerInfo>>) getIntent().getSerializableExtra("INTENT_FLAG_OBJ_LIST");
        tvTime.setText(ListenSpeakUtil.formatWorkLong(this, totalTime));
        float score = 0f;
        for(WorkAnswers<ListenspeakAnswerInfo> w:userAnswerseList){
            score += w.getScore();
        };
        String text = getString(R.string.speech_word_score, ListenSpeakUtil.formatScore(score));
        SpannableString spannableString = new SpannableString(text);
        // The span covers every character except the last, so with a six-character text,
        // characters 0 to 4 are drawn at double size and the final one at normal size.
        spannableString.setSpan(new RelativeSizeSpan(2), 0, spannableString.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvScore.setText(spannableString);

    }

    @Override
    protected void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Until submission is marked done, back goes through the confirmation dialog instead of
        // closing directly.
        if (!isSubmited) {
            showConfirmEndDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showConfirmEndDialog() {
        DialogView dialogView = new DialogView(this);
        dialogView.setContent("确定放弃提交作业吗？");
        dialogView.setDialogCallback(new DialogView.Dialogcallback() {
            @Override
            public void clickYes() {
                // Confirming closes the screen without submitting anything.
                finish();
            }
        });
        dialogView.show();
    }

    private void submitAnswer(boolean isShowSubmitingDialog) {
        showLoadingDialog("交作业...");
        // Disabling the button blocks a second submission while packing, upload or finishSpeak is
        // pending.
        btnSubmit.setEnabled(false);
        Answer answer = new Answer();
        // The score is summed again from the list, giving the same total as the displayed one.
        float score = 0f;
        for(WorkAnswers<ListenspeakAnswerInfo> w:userAnswerseList){
            score += w.getScore();
        };
        answer.setActualScore(score);//给出分数
        answer.setWorkLong(totalTime);//作业时长
        // The anonymous TypeToken subclass captures the full generic list type, which a plain
        // class literal would lose.
        Type type = new TypeToken<List<WorkAnswers<ListenspeakAnswerInfo>>>() {
        }.getType();
        SubmitAnswerDao
                .getInstance()
                .packSubmitAnswer(uuid,answer,userAnswerseList,type,position, true, new BaseCallBack() {

                    @Override
                    public void success(Object obj) {
                        // Kept in the field so the later UPLOAD_ANSWER message can add the
                        // uploaded URL to this same object.
                        ListenSpeakResultActivity.this.answer = (Answer) obj;
                        // The outcome of the upload is handled in handleStateMessage under
                        // UPLOAD_ANSWER or UPLOAD_ANSWER_ERROR.
                        iListenSpeakLogic.upload(new File(
                                ListenSpeakResultActivity.this.answer.getDoWorkLocalPath()));
                    }

                    @Override
                    public void failed(int errorCode, Object obj) {
                        dismissDialog();
                        // A null failure object falls back to a generic unknown-error text.
                        showToast(obj != null ? obj.toString() : "未知错误");
                        btnSubmit.setEnabled(true);
                    }
                });
    }

    @Override
    protected void initLogics() {
        iListenSpeakLogic = LogicFactory.getLogicByClass(IListenSpeakLogic.class);
    }



    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // 提交作业成功
            case ListenSpeakMessageType.SUBMIT_LISTEN_SPEAK:
                // Lets other screens showing finished papers reload before this one closes.
                MessageCenter.getInstance().sendEmptyMessage(
                        HomeWorkMessageType.FINISHPAPER_REFRESH);
                dismissDialog();
                showToast("提交作业成功！");
                finish();
                break;
            // 提交作业失败
            case ListenSpeakMessageType.SUBMIT_LISTEN_SPEAK_ERROR:
                dismissDialog();
                showToast("提交作业失败！");
                btnSubmit.setEnabled(true);
                break;
            // 作业包上传成功，obj 为上传后的地址
            case ListenSpeakMessageType.UPLOAD_ANSWER:
                // Both the packed answer and the returned address are needed; otherwise the user
                // is told the upload is empty.
                if (answer != null && msg.obj != null) {
                    String url = msg.obj.toString();
                    answer.setDoWorkPackageUrl(url);
                    // Once the remote package URL is set, the local path is cleared so only the
                    // URL is submitted.
                    answer.setDoWorkLocalPath(null);
                    // Read straight from the intent, not from intentWorkId, so this is null when
                    // the extra is missing.
                    answer.setWorkId(getIntent().getStringExtra("INTENT_FLAG_WORK_ID"));
                    answer.setVersionId(getIntent().getStringExtra("INTENT_FLAG_VERSION_ID"));
                    answer.setRefAnswer("refAnswer.json");
                    answer.setResourceName(getIntent().getStringExtra("INTENT_FLAG_WORK_NAME"));

                    // Assumes toString yields JSON text; the parse below depends on that.
                    String answerStr = answer.toString();
                    // 把 "workAnswers" 字段重新以 JSON 数组写入
                    try {
                        JSONObject jsonObject = new JSONObject(answerStr);
                        String keyName = "workAnswers";
                        if(jsonObject.has(keyName)){
                            JSONArray orgin = new JSONArray(answer.getWorkAnswers());
                            // Removing the key before put makes sure the rebuilt array fully
                            // replaces the old value.
                            jsonObject.remove(keyName);
                            jsonObject.put(keyName, orgin);
                            answerStr = jsonObject.toString();
                        }
                    } catch (Exception e) {
                        btnSubmit.setEnabled(true);
                        e.printStackTrace();
                    }

                    // The result of submission is handled under SUBMIT_LISTEN_SPEAK or
                    // SUBMIT_LISTEN_SPEAK_ERROR.
                    iListenSpeakLogic.finishSpeak(answerStr);

                } else {
                    dismissDialog();
                    showToast("上传作业为空！");
                    btnSubmit.setEnabled(true);
                }
                break;
            // 作业包上传失败
            case ListenSpeakMessageType.UPLOAD_ANSWER_ERROR:
                dismissDialog();
                showToast("上传作业失败！");
                btnSubmit.setEnabled(true);
                break;

        }
    }



}
