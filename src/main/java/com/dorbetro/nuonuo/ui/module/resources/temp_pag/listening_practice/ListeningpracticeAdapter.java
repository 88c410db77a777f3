/*
 * Lists the answer options of one listening question and records the learner's choice in shared
 * state. Each option row shows its letter and either text or an image. Tapping a row updates the
 * selection map and the answer string, decides correctness against the comma-separated trueAnswer,
 * then calls notifyDataSetChanged. Each row drawn writes the current answer record into
 * ListteningPracticeData.answerResult under the question's position and copies the answer to
 * ListteningPracticeData.chooseAswer, so a tap's result is stored on the redraw that follows it.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ListeningpracticeAdapter extends BaseAdapter {
    private Context context;
    private List<ListteningPracticeItemModel> listteningPracticeItemModels;
    private boolean isOneChoose;
    /**
     * Option indices currently selected in multiple-choice mode; single-choice taps do not touch
     * it.
     */
    private Set<Integer> clickPosition;
    /**
     * Maps each option index, as a string key, to "true" when selected and "null" otherwise; the
     * constructor fills every index, so getView never reads a missing key.
     */
    private Map<String, String> chooseStatus;
    private String[] trueAnswer;
    private String choosePosition;
    private ListeningPracticeAnswerModel listeningPracticeAnswerModel;
    /**
     * Letters of the chosen options joined without separators, e.g. "AC"; it stays empty until the
     * first tap.
     */
    private String myAnswer="";

    ListeningpracticeAdapter(Context context, ListteningPracticeModel listteningPracticeModel) {
        this.context = context;
        this.listteningPracticeItemModels = listteningPracticeModel.listteningPracticeItemModels;
        this.isOneChoose = isOneChoose(listteningPracticeModel.chooseType);
        choosePosition = listteningPracticeModel.choosePosition;
        // Splitting on commas turns "A,C" into ["A","C"] and a single answer "B" into ["B"].
        trueAnswer = listteningPracticeModel.trueAnswer.split(",");
        chooseStatus = new HashMap<>();
        clickPosition = new HashSet<>();
        listeningPracticeAnswerModel = new ListeningPracticeAnswerModel();
        for (int i = 0; i < listteningPracticeItemModels.size(); i++) {//初始化数据
            chooseStatus.put(i + "", "null");
        }
    }

    @Override
    public int getCount() {
        return listteningPracticeItemModels.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_listener_practice_item, null);
            holder = new ViewHolder();
            holder.choose_answer = (LinearLayout) convertView.findViewById(R.id.choose_answer);
            holder.choose_text_content = (TextView) convertView.findViewById(R.id.choose_text_content);
            holder.choose_name = (TextView) convertView.findViewById(R.id.choose_name);
            holder.choose_img_content = (ImageView) convertView.findViewById(R.id.choose_img_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final int nowPosition = position;
        final ListteningPracticeItemModel listteningPracticeItemModel = listteningPracticeItemModels.get(position);
        holder.choose_name.setText(listteningPracticeItemModel.chooseChar);
        // Content type "1" means text; any other value is loaded as an image URL through the
        // application's image loader.
        if (listteningPracticeItemModel.chooseContentType.equals("1")) {
            holder.choose_text_content.setVisibility(View.VISIBLE);
            holder.choose_img_content.setVisibility(View.GONE);
            holder.choose_text_content.setText(listteningPracticeItemModel.chooseContent);
        } else {
            holder.choose_text_content.setVisibility(View.GONE);
            holder.choose_img_content.setVisibility(View.VISIBLE);
            NuoApplication.imageLoader.displayImage(listteningPracticeItemModel.chooseContent, holder.choose_img_content, NuoApplication.iconOptions);
        }
        if (chooseStatus.get(position + "").equals("true")) {//用户是否点击选项
            holder.choose_name.setTextColor(ContextCompat.getColor(context,R.color.white_text));
            holder.choose_name.setBackgroundResource(R.drawable.shape_circular_solid_green_bg);
        } else {
            holder.choose_name.setTextColor(ContextCompat.getColor(context,R.color.green_text));
            holder.choose_name.setBackgroundResource(R.drawable.shape_circular_stroke_green_bg);
        }
        // isAnswer is "no_answer" while nothing is chosen and "null" once an answer exists.
        if (myAnswer.isEmpty()){
            listeningPracticeAnswerModel.isAnswer="no_answer";
        }else{
            listeningPracticeAnswerModel.isAnswer="null";
        }
        listeningPracticeAnswerModel.myAnswer=myAnswer;
        ListteningPracticeData.chooseAswer = myAnswer;
        // Every getView call overwrites the record for this question, keyed by choosePosition;
        // because each tap ends in notifyDataSetChanged, that redraw is what stores the updated
        // answer.
        ListteningPracticeData.answerResult.put(choosePosition, listeningPracticeAnswerModel);
        holder.choose_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOneChoose) {//判断是单选还是多选
                    // Single choice marks only the tapped index as selected and replaces myAnswer
                    // with its letter; correctness compares it with the first correct answer only.
                    for (String key : chooseStatus.keySet()) {
                        if (key.equals(nowPosition + "")) {
                            chooseStatus.put(key, "true");
                            myAnswer=listteningPracticeItemModel.chooseChar;
                        } else {
                            chooseStatus.put(key, "null");
                        }
                    }
                    if (trueAnswer[0].equals(myAnswer)){
                        listeningPracticeAnswerModel.answerTrue="1";
                    }else{
                        listeningPracticeAnswerModel.answerTrue="null";
                    }

                } else {//多选
                    // Multiple choice toggles the tapped option; appending "#" and then removing
                    // the last character leaves just the letter appended, so selecting A then C
                    // gives "AC".
                    if (!clickPosition.contains(nowPosition)) {
                        clickPosition.add(nowPosition);//保存选中的选项
                        chooseStatus.put(nowPosition + "", "true");
                        myAnswer=myAnswer+listteningPracticeItemModel.chooseChar+"#";
                        myAnswer=myAnswer.substring(0,myAnswer.length()-1);
                    } else {
                        clickPosition.remove(nowPosition);
                        chooseStatus.put(nowPosition + "", "null");
                        if (myAnswer.contains(listteningPracticeItemModel.chooseChar)){
                            // Unselecting removes the option's letter from the answer string, e.g.
                            // "AC" without A gives "C".
                            myAnswer=myAnswer.replace(listteningPracticeItemModel.chooseChar,"");
                        }
                    }
                    // A multiple-choice answer is correct only when the answer string's length
                    // equals the number of correct answers and every correct answer appears in it.
                    // With trueAnswer ["A","C"], "CA" counts as correct, while "AB" and "A" do
                    // not.
                    if (trueAnswer.length==myAnswer.length()) {
                        boolean isT=false;
                        for (String s:trueAnswer){
                            if (myAnswer.contains(s)){
                                isT=true;
                            }else{
                                isT=false;
                                break;
                            }
                        }
                        if (isT){
                            listeningPracticeAnswerModel.answerTrue="1";
                        }else{
                            listeningPracticeAnswerModel.answerTrue="null";
                        }
                    }else{
                        listeningPracticeAnswerModel.answerTrue = "null";
                    }

                }
                // Redrawing rebuilds the option colors from chooseStatus and, through getView,
                // writes the new answer record to the shared result map.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private boolean isOneChoose(String isOne) {
        if (isOne.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    class ViewHolder {
        LinearLayout choose_answer;
        TextView choose_text_content;
        TextView choose_name;
        ImageView choose_img_content;
    }
}
