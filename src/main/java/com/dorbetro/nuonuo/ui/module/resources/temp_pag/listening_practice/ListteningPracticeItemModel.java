/*
 * Serializable record of one answer option of a question, filled from the server's answers list.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice;

import java.io.Serializable;

class ListteningPracticeItemModel implements Serializable {
    String id;
    String qid;
    String chooseChar;
    String chooseContent;
    String chooseContentType;//1:文字
}
