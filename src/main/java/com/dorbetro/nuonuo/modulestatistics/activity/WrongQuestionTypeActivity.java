/*
 * Shows one subject's wrong-question summary and its list of question types, taken from the "data"
 * and "index" extras or from a restored state bundle. setData fills the title, the corrected and
 * uncorrected counts and a fresh QuestionTypeAdapter. It runs at startup through initDatas and
 * again whenever a GETWRONGQUESTION message arrives. Tapping a row opens
 * WrongQuestionDetailActivity for that question type. When any activity result comes back, the
 * logic is asked for wrong-question data again, and a later success message picks this subject out
 * of the new data by index and redraws.
 */
package com.dorbetro.nuonuo.modulestatistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.WrongQuestionMessageType;
import com.dorbetro.nuonuo.modulestatistics.adapter.QuestionTypeAdapter;
import com.dorbetro.nuonuo.modulestatistics.beans.SubjectArrEntity;
import com.dorbetro.nuonuo.modulestatistics.beans.WrongQuestionEntity;
import com.dorbetro.nuonuo.modulestatistics.logic.IWrongQuestionLogic;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

import java.util.List;

/**
 * 描述：错题科目
 */
@AutoInjectView
@ContentView(R.layout.activity_wrongtopic_book_suject)
public class WrongQuestionTypeActivity extends BasicActivity {

    LinearLayout ll_empty;

    TextView tv_correct;

    TextView tv_error;

    TextView tv_sum;

    ListView lv_question_type;

    QuestionTypeAdapter adapter;
    SubjectArrEntity subjectArrEntity;
    IWrongQuestionLogic logic;
    /**
     * Position of this subject in the WrongQuestionEntity subject list, kept so a refreshed entity
     * can be narrowed back to the same subject.
     */
    int index;
    /**
     * Shared with the row click listener, which does nothing until setData has assigned it.
     */
    List<SubjectArrEntity.QuestionArrEntity> questionArr;

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        // Without extras, subjectArrEntity stays null and index stays 0, so setData draws nothing
        // and the list shows its empty view.
        if (bundle != null) {
            subjectArrEntity = (SubjectArrEntity) bundle.getSerializable("data");
            index = bundle.getInt("index");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            subjectArrEntity = (SubjectArrEntity) savedInstanceState
                    .getSerializable("data");
            index=savedInstanceState.getInt("index");
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // wrong question request succeeded
            case WrongQuestionMessageType.GETWRONGQUESTION:
                WrongQuestionEntity wrongQuestionEntity = (WrongQuestionEntity) msg.obj;
                // get(index) throws IndexOutOfBoundsException when the refreshed list holds fewer
                // than index + 1 subjects, for example index 2 against a list of two.
                subjectArrEntity=wrongQuestionEntity.getSubjectArr().get(index);
                setData();
                break;
            // wrong question request failed
            case WrongQuestionMessageType.GETWRONGQUESTION_ERROR:
                // On failure only the status overlay is cleared, and the counts and rows already
                // shown stay as they are.
                statusUIManager.clearStatus();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IWrongQuestionLogic.class);
    }

    @Override
    protected void initViews() {
        // The ListView shows ll_empty whenever it has no adapter or an empty one, which covers
        // both a missing subject and a subject with no question types.
        lv_question_type.setEmptyView(ll_empty);
    }

    @Override
    protected void initDatas() {
        setData();
    }

    private void setData() {
        if (subjectArrEntity != null) {
            setTitleName(subjectArrEntity.getSubjectName());
            tv_correct.setText(
                    "已订正：" + subjectArrEntity.getHaveCorrectNum() + "题");
            tv_error.setText(
                    "未订正：" + subjectArrEntity.getNoCorrectNum() + "题");
            // The two counts are added before the empty string is appended, because + works left
            // to right, so numeric counts 3 and 5 show "8" and not "35".
            tv_sum.setText(subjectArrEntity.getHaveCorrectNum()
                    + subjectArrEntity.getNoCorrectNum() + "");
            // A new adapter is built on every call, so a refresh replaces the previous rows
            // entirely.
            adapter = new QuestionTypeAdapter(mContext);
            lv_question_type.setAdapter(adapter);
            questionArr = subjectArrEntity.getQuestionArr();
            adapter.setData(questionArr);
        }

    }

    @Override
    protected void initListener() {
        lv_question_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(questionArr != null){
                    SubjectArrEntity.QuestionArrEntity questionArrEntity =
                            questionArr.get(position);
                    Intent intent = new Intent(mContext,
                            WrongQuestionDetailActivity.class);
                    intent.putExtra("questionType",questionArrEntity.getQuestionType());
                    intent.putExtra("questionTypeName",questionArrEntity.getQuestionTypeName());
                    intent.putExtra("subject",subjectArrEntity.getSubjectId());
                    intent.putExtra("noCorrectNum",questionArrEntity.getNoCorrectNum());
                    intent.putExtra("wrongNum",questionArrEntity.getWrongNum());
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning activity and every request or result code, reloading
        // wrong-question data for the user id stored under "USER_ID".
        logic.getWrongQuestion(PlatformConfig.getString(
                "USER_ID"));
    }

}
