/*
 * Holds one vocabulary practice record and the raw JSON text it came with, parsing the sound and
 * question lists only on demand. The constructor copies scalar fields from a ResultItem and stores
 * the JSON string unparsed. getSounds and getQuestions each parse the jsonContent of the instance
 * passed to them, rebuild this object's own list field and return it. A parse failure is logged
 * and gives an empty list instead of an exception.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.model;

import android.text.TextUtils;

import com.dorbetro.nuonuo.ui.module.actions.model.AnswersDatas;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体对象-点读词汇练习题
 */
public class PracticeData implements Serializable {
    public String cid;  //章节ID
    public String createtime; //创建时间
    public String id;
    public String rid;
    public String title;
    public String type;
    public String typename;
    public String total;  //挑战的分数
    public String productId; //产品ID
    public List<SoundData> sounds;
    public List<Questions> questions;
    public String jsonContent; //json原始数据

   public PracticeData(){

   }
    /**
     * jsonArray is kept as plain text; both getters parse it as a JSON object holding "sounds" and
     * "questions" arrays, so an array-shaped string would only produce empty lists.
     */
    public PracticeData(ResultItem item,String jsonArray) {
            id = item.getString("id");
            rid = item.getString("rid");
            title = item.getString("title");
            type = item.getString("type");
            typename = item.getString("typename");
            cid = item.getString("cid");
            createtime = item.getString("createtime");
            total = item.getString("total");
            productId = item.getString("productId");
            jsonContent = jsonArray;
            LogUtil.d("jsonContent="+jsonArray);
    }

    /*获取单词列表*/
    public List<SoundData> getSounds(PracticeData practiceDatas){
         // The field is replaced on every call, so repeated calls reparse and discard earlier
         // SoundData objects; the argument's jsonContent is parsed, not necessarily this object's.
         sounds = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(practiceDatas.jsonContent);
        } catch (JSONException e) {
            LogUtil.e("getSounds json数据解析异常 ==> "+e.getMessage());
            return sounds;
        }
        ResultItem json = new ResultItem(jsonObject);
        List<ResultItem> items = json.getItems("sounds");
        // A missing or empty "sounds" array leaves the list empty, never null.
        if(items!=null&&items.size()>0){
            for(int i =0 ;i<items.size();i++){
                ResultItem item = items.get(i);
                SoundData data = new SoundData(item);
                sounds.add(data);
            }
        }
        return sounds;
    }

    /*获取练习题列表*/
    public List<Questions> getQuestions(PracticeData practiceDatas2) {
        questions = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(practiceDatas2.jsonContent);
        } catch (JSONException e) {
            LogUtil.e("getQuestions json数据解析异常 ==> "+e.getMessage());
            return questions;
        }
        ResultItem json = new ResultItem(jsonObject);
        List<ResultItem> items = json.getItems("questions");
        if(items!=null&&items.size()>0){
            for(int i =0 ;i<items.size();i++){
                ResultItem item = items.get(i);
                Questions data = new Questions(item);
                // Answers are optional; a question without them keeps whatever rightAnswer and
                // answersDatas the Questions constructor gave it.
                List<ResultItem> items2 = item.getItems("answers");
                if(items2!=null&&items2.size()>0){
                    List<AnswersDatas> answersDatases = new ArrayList<>();
                    //标记正确答案
                    String positionRightAnswer = "";
                    // Each answer whose isansweer equals "1" appends its byname and a "#", so
                    // correct answers a and the build "a#the#".
                    for (ResultItem item1 : items2) {
                        AnswersDatas answersDatas = new AnswersDatas(item1);
                        answersDatases.add(answersDatas);
                        if (TextUtils.equals("1",answersDatas.isansweer)) {
                            //数据格式 【a#the】的格式
                            positionRightAnswer += answersDatas.byname+"#";

                        }

                    }
                    // Cutting the last character turns "a#the#" into "a#the"; when no answer is
                    // marked correct the string stays empty and rightAnswer is left as it was.
                    if (StringUtils.isNotEmpty(positionRightAnswer)){
                    //去掉最后一个#号
                    data.rightAnswer = positionRightAnswer.substring(0, positionRightAnswer.length() -1);
                    }
                    data.answersDatas = answersDatases;
                }
                questions.add(data);
            }
        }
        return questions;
    }
}
