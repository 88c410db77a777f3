/*
 * Serializable question record handed to each page fragment in a Bundle; trueAnswer joins the
 * bynames of its correct options.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice;

import java.io.Serializable;
import java.util.List;

class ListteningPracticeModel implements Serializable {
    String qId;
    String choosePosition;
    String chooseTitle;
    String chooseType;
    List<ListteningPracticeItemModel> listteningPracticeItemModels;
    String trueAnswer;
    String subjectId;
    String voiceUrl;
}
