/*
 * Shows one wrong-question page in a WebView and bridges it to the native app. Each instance is
 * tied to one position in the list held by the WrongQuestionInstence singleton. When the page
 * calls startFunction, the entry at that position is serialized with fastjson and pushed back into
 * the page. getStudentAnswer writes the page's edited entry back into the same slot. The previous
 * and next calls post an openOnePage message with the neighbouring position, followed by
 * GET_STUDENT_ANSWER, through MessageCenter, and end by asking the page to stop its audio.
 */
package com.dorbetro.nuonuo.modulestatistics.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.WrongQuestionMessageType;
import com.dorbetro.nuonuo.modulehomework.activity.BookDetailsActivity;
import com.dorbetro.nuonuo.modulestatistics.beans.CorrectInfoBean;
import com.dorbetro.nuonuo.modulestatistics.beans.WrongQuestionInstence;
import com.dorbetro.nuonuo.ui.basic.BasicWebFragment;
import com.brireza.base.manager.MessageCenter;

import java.util.List;

/**
 * Describe: 错题训练 web fragment
 *
 */
public class WrongQuestionWebFragment extends BasicWebFragment {
    /**
     * Position of this page's entry in the shared list, read from the arguments in
     * onActivityCreated and used for reading, writing back and working out the neighbouring
     * positions.
     */
    private int index;
    private AndroidWebJsInterface jsInterface;
    /**
     * Taken from WrongQuestionInstence in onActivityCreated; startFunction reads from it, while
     * getStudentAnswer writes through the singleton's updateList instead.
     */
    private List<CorrectInfoBean> list;
    private Context context;

    /**
     * The position goes into the arguments bundle under "index" so the framework keeps it when the
     * fragment is recreated; onActivityCreated reads it back with the same key.
     */
    public static WrongQuestionWebFragment newInstance(int index) {
        WrongQuestionWebFragment fragment = new WrongQuestionWebFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // index and list are set before the bridge is added and the page is loaded, so any call
        // from the page finds both already in place.
        this.index = getArguments().getInt("index");

        list = WrongQuestionInstence.getInstance().getList();

        jsInterface = new WrongQuestionWebFragment.AndroidWebJsInterface();
        // Added before loadUrl because a WebView exposes an added interface only to pages loaded
        // after it; the page's script reaches these methods through the name "android".
        web_view.addJavascriptInterface(jsInterface, "android");
        web_view.loadUrl(webUrl);
    }

    @Override
    protected void setDebugUrl() {
        debugUrl = "http://192.168.1.99:8080/hn_app_web/queMistakes.html"; //错题
    }

    @Override
    protected void setReleaseUrl() {
        releaseUrl = GlobalConstants.Common.WEBVIEW_URL + "queMistakes.html"; //错题
    }

    @Override
    protected void handleStateMessage(Message msg) {

    }

    /**
     * Bridge methods run on a WebView background thread, and WebView calls must come from the UI
     * thread, so the JavaScript call is posted there; the null check skips it once the view is
     * gone.
     */
    public void closeMp3(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (web_view != null)
                    web_view.loadUrl("javascript:closeMp3()");
            }
        });
    }

    /**
     * Called by the page's JavaScript off the main thread, which is why every use of web_view here
     * goes through runOnUiThread.
     */
    private class AndroidWebJsInterface {

        @JavascriptInterface
        public void clickToBuy(String bookId){
            Log.d(TAG, "bookId-->" + bookId);
            // Opens book details for the id the page passed, then stops the page's audio so it
            // does not keep playing behind the new screen.
            Intent intent = new Intent(getContext(), BookDetailsActivity.class);
            intent.putExtra("bookId", bookId);
            startActivity(intent);
            closeMp3();
        }

        @JavascriptInterface
        public void startFunction() {
            // The entry at this page's position is sent as a JSON object literal in the first
            // argument of getQueMistakes, followed by 1 and the client id.
            CorrectInfoBean bean = list.get(index);

            final String jsonString = JSON.toJSONString(bean);
            Log.d("WrongQuestion--->", jsonString);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    web_view.loadUrl("javascript:getQueMistakes(" + jsonString + ",1," + GlobalConstants.CLIENT_ID + ")");
                }
            });
        }

        @JavascriptInterface
        public void getStudentAnswer(String jsonStr) {
            Log.d(TAG, "HttpR---保存Answer---+" + index + jsonStr);
            // The page's answer JSON is parsed back into a bean, and that bean replaces the entry
            // at this page's position in the singleton's list.
            CorrectInfoBean bean = JSON.parseObject(jsonStr, CorrectInfoBean.class);
            WrongQuestionInstence.getInstance().updateList(bean, index);
            closeMp3();
        }

        /**
         * 跳到下一题,发送消息
         */
        @JavascriptInterface
        public void nextQuestion() {
            Log.d(TAG, index + "---nextQuestion");
            Message msg = Message.obtain();
            // arg1 carries the target position, so for index 2 the receiver of openOnePage is
            // asked to open position 3.
            msg.arg1 = index + 1;
            msg.what = WrongQuestionMessageType.openOnePage;
            MessageCenter.getInstance().sendMessage(msg);
            // A GET_STUDENT_ANSWER message with no data follows the page change, and the audio is
            // stopped last.
            MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.GET_STUDENT_ANSWER);
            closeMp3();
        }

        @JavascriptInterface
        public void previousQuestion() {
            Log.d(TAG, index + "---previousQuestion");
            Message msg = Message.obtain();
            // Mirror of nextQuestion with arg1 set to index - 1, so index 3 asks for position 2.
            msg.arg1 = index - 1;
            msg.what = WrongQuestionMessageType.openOnePage;
            MessageCenter.getInstance().sendMessage(msg);
            MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.GET_STUDENT_ANSWER);
            closeMp3();
        }
    }

}
