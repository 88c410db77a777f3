/*
 * Shows one homework question in a WebView, taking the question at a given position from the
 * shared HtmlQuestionInstence list. initData reads the fragment arguments, fills the header views,
 * picks one of two asset pages and registers WebAPPInterface under the name "android". The page
 * calls back through that bridge to get the question as JSON, to write an edited question back
 * into the shared list, and to send navigation messages through MessageCenter. handleStateMessage
 * answers broadcast messages by calling page functions. onDestroyView destroys the WebView and
 * nulls it, so the later null checks on wv skip all page calls.
 */
package com.dorbetro.nuonuo.modulehomework.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.activity.EvaluateActivity;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlQuestionInstence;
import com.dorbetro.nuonuo.modulehomework.beans.paper.QuestionType;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import com.dorbetro.nuonuo.modulehomework.utils.PaperUtils;
import com.brireza.base.manager.MessageCenter;
import com.brireza.base.ui.MyBaseFragment;

import java.util.List;

public class HomeworkHtmlDetailFragment extends MyBaseFragment {
    /**
     * Kept so initData can hand its context to the JavaScript bridge.
     */
    protected View view = null;


    private WebView wv;
    private WebAPPInterface mInterface;
    /**
     * Zero-based position in the shared question list; RIGHT_ANSWER and ANSWER_PARSE messages act
     * only when their arg1 equals it.
     */
    private int index;
    /**
     * A value of 1 shows the answer-state badge; 1 or 4 load automatedDetail.html and use
     * setAutomatedDetail, while any other value uses index.html and getJavaScript.
     */
    private int html_type;
    /**
     * Question taken from the shared list at index; startFunction stamps its position and total on
     * it before turning it into JSON.
     */
    protected Questions htmldetail;
    private List<Questions> list;
    private TextView tv_question_type;
    private TextView tv_answer_state;
    private TextView tv_num;
    private LinearLayout ll_look_cotent;
    private Boolean isOnResume = false;
    /**
     * Null unless the three-argument factory was used; only logged in startFunction.
     */
    private String sIndex;

    /**
     * Omits sIndex, so getString in initData returns null for it.
     */
    public static HomeworkHtmlDetailFragment newInstance(int index, int html_type) {
        HomeworkHtmlDetailFragment f = new HomeworkHtmlDetailFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("html_type", html_type);
        f.setArguments(args);
        return f;
    }

    public static HomeworkHtmlDetailFragment newInstance(int index,int html_type,String sIndex) {
        HomeworkHtmlDetailFragment f = new HomeworkHtmlDetailFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("html_type", html_type);
        args.putString("sIndex",sIndex);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void handleStateMessage(Message message) {
        switch (message.what) {
            case HomeWorkMessageType.RIGHT_ANSWER:
                // Only the fragment whose index matches arg1 runs the page function; the wv check
                // skips it once onDestroyView has run.
                if ((index == message.arg1) && wv != null) {
                    Log.d("", "RIGHT_ANSWER+" + message.arg1);
                    wv.loadUrl("javascript:setAnswer()");
                }
                break;
            case HomeWorkMessageType.ANSWER_PARSE:
                if ((index == message.arg1) && wv != null) {
                    Log.d("", "RIGHT_ANSWER+" + message.arg1);
                    wv.loadUrl("javascript:setIdeas()");
                }
                break;
            case HomeWorkMessageType.GET_STUDENT_ANSWER:
                // Unlike the two cases above, this one has no index filter, so any fragment
                // receiving it asks its page for the current value and stops audio.
                if (wv != null) {
                    Log.d(TAG, "HttpR---getValue---+" + index);
                    wv.loadUrl("javascript:getValue()");
                    wv.loadUrl("javascript:closeMp3()");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_homeworkhtmldetail, container, false);
        wv = (WebView) view.findViewById(R.id.wv);
        tv_question_type = (TextView) view.findViewById(R.id.tv_question_type);
        tv_answer_state = (TextView) view.findViewById(R.id.tv_answer_state);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        ll_look_cotent = (LinearLayout) view.findViewById(R.id.ll_look_cotent);

        // Runs after every view is bound, because initData writes into those views.
        initData();
        return view;
    }

    private void initData() {
        index = getArguments().getInt("index");
        html_type = getArguments().getInt("html_type");
        sIndex = getArguments().getString("sIndex");

        // When the shared list is null nothing below runs, so the WebView never loads a page and
        // the bridge is never registered.
        list = HtmlQuestionInstence.getInstance().getList();
        if (null != list) {
            htmldetail = getQuestions(list, index);

            // Position is shown one-based, e.g. index 2 in a list of 10 shows "3/10".
            tv_num.setText((index + 1) + "/" + list.size());
            //根据题目设置相应的答案状态
            QuestionType questionType = htmldetail.getQuestionType();
            if (questionType != null) {
                int id = questionType.getId();
                String type = questionType.getName();

                tv_question_type.setText("同步检测-" + type);

                // Badge by type id: ids 1 to 3 show right or wrong from getIsRight. Id 4 shows
                // "主观" with the look button when mode is 1, otherwise right or wrong. Id 5 shows
                // "主观" with the button, and any other id shows "主观" without it. E.g. id 4 with
                // mode 0 and isRight 1 gives the green "答对" badge with the button left as the
                // layout sets it.
                if (html_type == 1) {
                    tv_answer_state.setVisibility(View.VISIBLE);
                    switch (id) {
                        case 1:
                        case 2:
                        case 3:
                            ll_look_cotent.setVisibility(View.GONE);
                            if (htmldetail.getIsRight() == 1) {
                                tv_answer_state.setText("答对");
                                tv_answer_state.setBackgroundResource(R.drawable.shape_green_radius2);
                            } else {
                                tv_answer_state.setText("答错");
                                tv_answer_state.setBackgroundResource(R.drawable.shape_red_radius2);
                            }
                            break;
                        case 4:
                            //判断客观还是主观题目
                            if (htmldetail.getMode() == 1) {
                                //主观题
                                tv_answer_state.setText("主观");
                                tv_answer_state.setBackgroundResource(R.drawable.shape_origin_radius2);
                                ll_look_cotent.setVisibility(View.VISIBLE);
                            } else {
                                //客观题
                                if (htmldetail.getIsRight() == 1) {
                                    tv_answer_state.setText("答对");
                                    tv_answer_state.setBackgroundResource(R.drawable.shape_green_radius2);
                                } else {
                                    tv_answer_state.setText("答错");
                                    tv_answer_state.setBackgroundResource(R.drawable.shape_red_radius2);
                                }
                            }
                            break;
                        case 5:
                            //主观题
                            ll_look_cotent.setVisibility(View.VISIBLE);
                            tv_answer_state.setText("主观");
                            tv_answer_state.setBackgroundResource(R.drawable.shape_origin_radius2);
                            break;
                        default:
                            ll_look_cotent.setVisibility(View.GONE);
                            tv_answer_state.setText("主观");
                            tv_answer_state.setBackgroundResource(R.drawable.shape_origin_radius2);
                            break;
                    }
                } else {
                    tv_answer_state.setVisibility(View.GONE);
                }
            }


            // JavaScript has to be enabled for the page scripts and the bridge calls to run.
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setDefaultTextEncodingName("utf-8");

            if (html_type != 1 && html_type != 4) {
                wv.loadUrl("file:///android_asset/index.html");
            } else {
                wv.loadUrl("file:///android_asset/automatedDetail.html");
            }

            // The page scripts reach the inner class methods through the name "android".
            mInterface = new WebAPPInterface(view.getContext());
            wv.addJavascriptInterface(mInterface, "android");

            // Back steps through the WebView history while there is one; returning false otherwise
            // lets the key go on to the host.
            wv.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
                        wv.goBack();
                        return true;
                    }
                    return false;
                }
            });

            if (ll_look_cotent != null) {
                // Opens the evaluation screen for this question with sub-index -1;
                // correctQuesBtnClick is the page-driven form that passes a real sub-index.
                ll_look_cotent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), EvaluateActivity.class);
                        intent.putExtra("type",22);
                        intent.putExtra("position",index);
                        intent.putExtra("sIndex",-1);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is stopped, emptied and destroyed, then nulled so handleStateMessage and
        // startFunction skip it afterwards.
        super.onDestroyView();
        wv.stopLoading();
        wv.removeAllViews();
        wv.destroy();
        wv = null;
    }

    @Override
    protected void initLogics() {

    }


    class WebAPPInterface {
        public Context mContext;

        public WebAPPInterface(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void startFunction() {
            // WebView calls must run on the UI thread, so serializing and pushing the question is
            // posted there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Position and total are set before serializing so the page receives them in
                    // the same JSON.
                    htmldetail.setQue_index(index);

                    if (null != list) {
                        htmldetail.setQue_total(list.size());
                    }
                    String json = JSON.toJSONString(htmldetail);
                    Log.d(TAG, "HttpR---startFunction--" + index + "--" + json);
                    if (wv != null && json != null) {
                        if (html_type != 1 && html_type != 4) {
                            // Content goes through replayContent only once: getStudentAnswer flags
                            // questions that came back from the page as replaced, so they are not
                            // processed again.
                            if (!htmldetail.getIsReplaced()) {
                                json = PaperUtils.getIstance().replayContent(json, mContext);
                            }

                            Log.d(TAG, "HttpR---replayContent--" + index + "--" + json);

                            // The JSON is placed directly in the call as a JavaScript object
                            // literal, followed by the argument 1.
                            wv.loadUrl("javascript:getJavaScript(" + json + ",1)");
                        } else {
                            Log.d(TAG, sIndex + "," + htmldetail.getIsMarked() + ")" + json);
                            wv.loadUrl("javascript:setAutomatedDetail(" + json + ")");
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void getStudentAnswer(String jsonContent) {
            Log.d(TAG, "HttpR---保存Answer---+" + index + jsonContent);
            Questions question = JSON.parseObject(jsonContent, Questions.class);
            question.setIsReplaced(true);
            HtmlQuestionInstence.getInstance().updateList(question, index);
        }

        @JavascriptInterface
        public void nextQuestion() {
            // OPENWORK carries the target position in arg1, e.g. index 3 gives 4.
            // GET_STUDENT_ANSWER then goes to every listener so open pages report their answers.
            Message message = Message.obtain();
            message.arg1 = index + 1;
            message.what = HomeWorkMessageType.OPENWORK;
            MessageCenter.getInstance().sendMessage(message);
            MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.GET_STUDENT_ANSWER);
        }

        @JavascriptInterface
        public void previousQuestion() {
            // Same as nextQuestion but targets index - 1, e.g. 3 gives 2.
            Message message = Message.obtain();
            message.arg1 = index - 1;
            message.what = HomeWorkMessageType.OPENWORK;
            MessageCenter.getInstance().sendMessage(message);
            MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.GET_STUDENT_ANSWER);
        }

        @JavascriptInterface
        public void correctQuesBtnClick(String sIndex) {
            Intent intent = new Intent(mContext, EvaluateActivity.class);
            intent.putExtra("type", 22);
            intent.putExtra("position", index);
            intent.putExtra("sIndex",Integer.parseInt(sIndex));
            startActivity(intent);
        }

    }

    /**
     * Returns null when the list is null or index is at or past its size; a negative index is not
     * checked and reaches list.get.
     */
    public Questions getQuestions(List<Questions> list, int index) {
        Questions question = null;
        if (null != list && index < list.size()) {
            question = list.get(index);
        }
        return question;
    }

}
