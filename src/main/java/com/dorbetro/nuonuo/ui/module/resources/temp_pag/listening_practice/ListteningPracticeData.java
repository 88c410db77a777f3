/*
 * Turns the server's question items into practice models and holds the static state shared with
 * the practice screen. That state is the question map it reads, and the currently chosen answer,
 * which the screen submits and then resets.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice;

import com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice.PracticeContant.ListeningPracticeC;
import com.dorbetro.nuonuo.utils.DirTraversal;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ListteningPracticeData {

    /**
     * Read by StartWorkUI, which looks questions up with keys "0", "1", … so entries must use
     * those string keys.
     */
    static Map<String,ListteningPracticeModel> getData =new LinkedHashMap<>();
    /**
     * The option chosen for the question on screen; StartWorkUI submits it when the countdown ends
     * and then resets it to "".
     */
    static String chooseAswer="";
    static HashMap<String,ListeningPracticeAnswerModel> answerResult=new HashMap<>();//存储答案结果
    //从接口中获取数据
    static Map<String,ListteningPracticeModel> getData( List<ResultItem> resultItems) {
        // Insertion order is kept so iterating the keys yields questions in server order.
        Map<String,ListteningPracticeModel> mapData  =new LinkedHashMap<>();

        for (int i=0;i<resultItems.size();i++){

            ListteningPracticeModel listteningPracticeModel=new ListteningPracticeModel();

            ResultItem resultItem = resultItems.get(i);
            listteningPracticeModel.qId=resultItem.getString("id");
            // Display number is 1-based, while the map key below is the 0-based index.
            listteningPracticeModel.choosePosition=""+(i+1);
            listteningPracticeModel.chooseTitle=resultItem.getString("title");
            listteningPracticeModel.chooseType=resultItem.getString("type");
            listteningPracticeModel.subjectId=resultItem.getString("subject");
            // The server's "video" value is appended to the base resource URL.
            listteningPracticeModel.voiceUrl= DirTraversal.getBaseResouresUrl()+resultItem.getString("video");

            List<ListteningPracticeItemModel> listteningPracticeItemModels=new ArrayList<>();
            List<ResultItem> cListR=resultItem.getItems("answers");

            // Collects the bynames of options flagged as correct in list order, e.g. options A and
            // C flagged gives "AC", none gives "".
            String chooseStatus="";
            for (ResultItem resultItemc:cListR) {
                ListteningPracticeItemModel listteningPracticeItemModel =new ListteningPracticeItemModel();
                listteningPracticeItemModel.chooseChar=resultItemc.getString("byname");
                listteningPracticeItemModel.chooseContent=resultItemc.getString("content");
                listteningPracticeItemModel.id=resultItemc.getString("id");
                listteningPracticeItemModel.qid=resultItemc.getString("qid");
                // The numeric type becomes a string so it can be compared with the text-type
                // marker "1".
                listteningPracticeItemModel.chooseContentType=resultItemc.getInt("type")+"";
                // getString must return non-null here, since equals is called on it.
                if (resultItemc.getString("isansweer").equals(ListeningPracticeC.ONE_CHOOSE)){
                    chooseStatus+=resultItemc.getString("byname");
                }

                listteningPracticeItemModels.add(listteningPracticeItemModel);
            }
            listteningPracticeModel.trueAnswer=chooseStatus;
            listteningPracticeModel.listteningPracticeItemModels=listteningPracticeItemModels;


            // Key is the 0-based index i, the form StartWorkUI uses for lookups.
            mapData.put(""+i,listteningPracticeModel);
        }

        return mapData;
    }
}
