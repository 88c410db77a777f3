/*
 * Reads a fixed question paper from local storage on a background thread and shows the JSON of
 * selected questions in a text view. initDatas starts the thread. initQuestion unzips a fixed
 * archive into the HN_Zip folder and then calls getQuestion. getQuestion parses paper.json, keeps
 * the questions whose ids are in a fixed list, and posts their concatenated JSON through
 * MessageCenter with what 1234567. handleStateMessage shows that text, or an unzip failure text,
 * in json_tv. startTime is set when initQuestion begins, so getQuestion can log the elapsed parse
 * time.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.paper.AbstractQuestion;
import com.dorbetro.nuonuo.modulehomework.beans.paper.PaperBean;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.MyFileUtils;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.manager.MessageCenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BasicActivity {
    private Object question;
    /**
     * Set at the start of initQuestion and read at the end of getQuestion to log elapsed
     * milliseconds.
     */
    private long startTime = 0;
    private TextView json_tv;//题目内容

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // Success and unzip failure share this code; in both cases obj is a String.
            case 1234567://解析结束
                json_tv.setText((String) msg.obj);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // The layout is set here, so json_tv can be found only after this line.
        setContentView(R.layout.activity_question);
        setTitleName("答题");
        json_tv = (TextView) findViewById(R.id.json_tv);
    }

    @Override
    protected void initDatas() {
        /**
         * 解析题目
         */

        new Thread(new Runnable() {
            @Override
            public void run() {
                String beasUrl = "";
                initQuestion(beasUrl);
            }
        }).start();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initLogics() {

    }

    /**
     * 解析习题
     */
    private void initQuestion(String beasUrl) {
        startTime = System.currentTimeMillis();
        if (isDownZip(beasUrl)) {
            String path = ZipUtil.getSdPath(mContext) + File.separator + "Zip/d2cffda0-6df9-11e7-b54b-670e7adea36f.zip";
            File f = new File(path);
            if (!f.isDirectory() && f.canWrite()) {

            }
            // The unzip step runs only when both checks pass.
            if (fileIsComplete("")) {
                if (f != null) {
                    //解压
                    String fileTargetPath = ZipUtil.getSdPath(mContext) + File.separator + "/HN_Zip";
                    try {
                        ZipUtil.upZipFile(f, fileTargetPath);
                        //解析文件夹
                        getQuestion();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed unzip is reported with the same message code, so the text view
                        // shows the failure text in place of question JSON.
                        Message msg = Message.obtain();
                        msg.what = 1234567;
                        msg.obj = "解压失败";
                        MessageCenter.getInstance().sendMessage(msg);
                    }
                }
            }
        }

    }

    /**
     * 始终返回 true
     *
     * @return
     */
    private boolean isDownZip(String url) {
        return true;
    }

    /**
     * 记录目录的 MD5，始终返回 true
     *
     * @return
     */
    private boolean fileIsComplete(String md5) {
        String htmlID = "HN_Zip";
        String unitId = "unit_14987211055111881";
        String beasUrl = ZipUtil.getSdPath(mContext) + File.separator + htmlID + File.separator + unitId;
        File file = new File(beasUrl);
        // The MD5 is only logged; it is not compared with the md5 argument.
        String md5file = MyFileUtils.getFileMD5(file);
        Log.d(TAG, "md5file--->" + md5file);
        return true;
    }

    /**
     * 获取本地题目
     */
    public void getQuestion() {
        StringBuilder stringBuilder = new StringBuilder();
        String htmlID = "HN_Zip";
        String unitId = "unit_14987211055111881";
        String paperId = "paper_2017070415381799295";
        // Layout read: HN_Zip/<unitId>/<paperId>/paper.json under the SD path.
        String path1 = ZipUtil.getSdPath(mContext) + File.separator + htmlID + File.separator + unitId + File.separator + paperId + File.separator + "paper.json";
        String pageStr = MyFileUtils.readFileByLines(path1);
        //解析出paperBean
        PaperBean paperBean = JSON.parseObject(pageStr, PaperBean.class);

        /**
         * 根据请求的question解析出来
         */
        List<String> ids = new ArrayList<>();
        // Only questions whose id is in this list are kept.
        ids.add("2017062522273648207");
        ids.add("2017062522273648202");

        // A null paper, group list, group, question list or question is skipped, so the result can
        // be an empty string.
        if (paperBean != null) {
            List<AbstractQuestion> abstractQuestions = paperBean.getAbstractQuestion();
            if (abstractQuestions != null) {
                for (int i = 0; i < abstractQuestions.size(); i++) {
                    AbstractQuestion abstractQuestion = abstractQuestions.get(i);
                    if (abstractQuestion != null) {
                        List<Questions> questions = abstractQuestion.getQuestions();
                        if (questions != null) {
                            for (int j = 0; j < questions.size(); j++) {
                                Questions question = questions.get(j);
                                if (question != null) {
                                    // Matches are appended in paper order, not id-list order, with
                                    // no separator; two matches produce text such as "{...}{...}".
                                    if (ids.contains(question.getQuestionId())) {
                                        String myStr = JSON.toJSONString(question);
                                        stringBuilder.append(myStr);
                                    }
                                }
                            }

                        }
                    }

                }

            }
        }
        // Measures from the start of initQuestion, so unzip time is included.
        long parseMillis = System.currentTimeMillis() - startTime;
        Log.d(TAG, "解析时间---" + parseMillis);
        Message msg = Message.obtain();
        msg.what = 1234567;
        msg.obj = stringBuilder.toString();
        MessageCenter.getInstance().sendMessage(msg);

    }

}
