/*
 * Constants shared by the listening practice: handler message codes offset from one base value,
 * and string markers compared with server fields or used as intent and bundle keys.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice;

class PracticeContant  {

    interface ListeningPracticeC{
        int BASE=0x12000000;
        int VOICE_PALY_COMPLETE=BASE+1;
        int UPDATE_UI=BASE+2;

        String IS_CHOOSE="true";
        String TONULL="null";
        String CHOOSE_CONTENT_TYPE_TEXT="1";
        String ONE_CHOOSE="1";
        String NO_ANSWER="no_answer";

        String ANSWER_IS_TRUR="1";
        String DATA_POSITION="position";
        String TO_KEY="to_key";

    }

}
