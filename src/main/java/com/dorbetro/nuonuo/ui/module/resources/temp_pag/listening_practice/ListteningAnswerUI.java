/*
 * Result screen for a listening practice. It reads the shared answer records from
 * ListteningPracticeData.answerResult, counts those marked correct, shows a score out of ten and
 * the total time, and lists every record in a grid. Records are looked up by the keys "1" up to
 * the map size, so question positions must be numbered from 1 without gaps. Destroying the screen
 * clears the shared answer map, the chosen answer and the fragment's questionId.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice;

import android.widget.GridView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListteningAnswerUI extends BasicActivity {
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_other;
    private GridView answerResult;
    private TextView personFen;
    private TextView useTime;

    @Override
    protected void initLogics() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_listtening_answer);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_other = (TextView) findViewById(R.id.tv_other);
        personFen = (TextView) findViewById(R.id.person_fen);
        useTime = (TextView) findViewById(R.id.use_time);
        answerResult = (GridView) findViewById(R.id.gv_answer_results);

    }

    @Override
    protected void initDatas() {
        tv_back.setText("关闭");
        tv_title.setText("听力练习");
        int count = ListteningPracticeData.answerResult.size();
        tv_other.setText(count + "/" + count);
        int answerTrue = 0;
        List<ListeningPracticeAnswerModel> listeningPracticeAnswerModels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ListeningPracticeAnswerModel data = ListteningPracticeData.answerResult.get((i + 1) + "");
            if (data.answerTrue != null && data.answerTrue.length() > 0) {
                if (data.answerTrue.equals("1")) {
                    answerTrue++;
                }
            }
            listeningPracticeAnswerModels.add(data);
        }
        // The score is the correct ratio rounded to one decimal, formatted with US symbols so
        // parseDouble accepts the text, then multiplied by ten: 2 of 4 correct gives 0.5, then
        // ".5", then the text "5.0".
        double b = ((double) answerTrue) / ((double) count);
        DecimalFormat decimalFormat = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
        double c = Double.parseDouble(decimalFormat.format(b));
        personFen.setText(10.0 * c + "");
        // Elapsed seconds come from the "to_key" int extra, or 0 when the extra is absent.
        int userTime = getIntent().getIntExtra("to_key", 0);
        useTime.setText(mTs(userTime));
        answerResult.setAdapter(new ListteningAserAdapter(this, listeningPracticeAnswerModels));


    }

    private String mTs(int time) {
        String ms;
        // Seconds are split into minutes and seconds, e.g. 125 becomes "2分5秒"; under 60 seconds
        // the minutes show as 0.
        if (time < 60) {
            ms = "0分" + time + "秒";
        } else {
            int min = time / 60;
            int sec = time % 60;
            ms = min + "分" + sec + "秒";
        }
        return "总用时：" + ms;
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListteningPracticeData.answerResult.clear();
        ListteningPracticeData.chooseAswer = "";
        ListeningPracticeFragment.questionId = "";
    }
}
