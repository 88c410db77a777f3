/*
 * Issues the interactive-question network calls (fetching a question set, answering, finishing,
 * listing child actions and records, and their card variants) and reports each outcome as a
 * message. Most public methods follow one pattern: build a DynaRequest with an anonymous callback,
 * set the endpoint model and parameters, call exec(), then post a delayed timeout message that the
 * callback removes once the response is finished. QuestionsController carries the current action
 * id between calls. The local answer stores QuestionsUtil and QuestionsCardUtil are flagged
 * through updateIsAnswer as answers are accepted, and finishing reads getUnAnswer() to resend what
 * is left.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.common.GlobalMessageType.ActionsMessageType;
import com.dorbetro.nuonuo.logic.inf.IActionsLogic;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsCardUtil;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsUtil;
import com.dorbetro.nuonuo.ui.module.actions.model.ActionsQuestions;
import com.dorbetro.nuonuo.ui.module.actions.model.AnswersDatas;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.logic.BaseLogic;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ProtocolType.ResponseEvent;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActionsLogic extends BaseLogic implements IActionsLogic {
    public ActionsLogic(Context context) {
        super(context);
    }

    /**
     * 获取互动题目数据
     *
     * @param actionId 互动ID
     */
    @Override
    public void getActionsQuestions(final String actionId) {
        // Unlike most callbacks here, this one parses the response itself instead of forwarding
        // it. On SUCCESS it records actionId in QuestionsController, both in the static field and
        // through setActionsId, then builds an ActionsQuestions. On any other finished event it
        // forwards data as getActionsQuestions_error.
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ResponseEvent e, DynaCommonResult data) {
                // isFinish screens out non-final events, so only a finished response is handled,
                // and for each finished response the timeout message is removed.
                if (ResponseEvent.isFinish(e)) {
                    if (ResponseEvent.SUCCESS == e) {
                        QuestionsController.actionId = actionId;
                        QuestionsController.getInstance().setActionsId(actionId);

                        // analysis catches its own exceptions and can return early, so the timeout
                        // removal below still runs for parse failures and expired actions, and
                        // neither of those cases sends an error message.
                        analysis(data);
                    } else {
                        sendMessages(ActionsMessageType.getActionsQuestions_error, data);
                    }
                    removeMessage(ActionsMessageType.getActionsQuestions_time_out);
                }
            }

            // Turns the result into an ActionsQuestions with a per-question list and a remaining
            // answer time, then publishes it as getActionsQuestions_end. Only actionType "1" is
            // handled; for any other type nothing is sent.
            private void analysis(DynaCommonResult data) {
                try {
                    ResultItem result = data.data;

                    ActionsQuestions actionsQuestions = new ActionsQuestions(result);
                    int actionTime = actionsQuestions.actiontime;
                    String now = actionsQuestions.now;
                    String startTime = actionsQuestions.startTime;
                    String actionType = actionsQuestions.actionType;
                    // Both timestamps come from the server response, so this elapsed value does
                    // not depend on the device clock.
                    int serverElapsed = QuestionsController.getInstance().getIntervalTime(startTime, now);
                    // Local clock reading taken before parsing, so the time spent building the
                    // question list can also be taken off the remaining time.
                    final long startT = new Date().getTime();

                    if (TextUtils.equals("1", actionType)) {
                        // When the server-side elapsed time already exceeds the allowed time, the
                        // controller is asked to submit for this action. Parsing still continues,
                        // and the negative-time check further down then stops before the end
                        // message is sent.
                        if (serverElapsed > actionTime) {
                            QuestionsController.getInstance().setQuestionsSubmit(actionType, actionId);
                        } else {
                            actionsQuestions.actiontime = actionTime - serverElapsed;
                        }

                        // A null or empty questions array ends analysis with nothing sent and no
                        // toast.
                        List<ResultItem> questions = data.data.getItems("questions");
                        if (questions != null && questions.size() > 0) {
                            List<Questions> questionsList = new ArrayList<>();

                            for (ResultItem resultItem : questions) {
                                Questions questions1 = new Questions(resultItem);
                                // Collects each answer option whose isansweer is "1" as its byname
                                // followed by "#", and the trailing separator is cut afterwards.
                                // Example: options A, B, C with A and C flagged give "A#C#",
                                // stored as "A#C".
                                String rightAnswer = "";

                                List<ResultItem> answersDatas = resultItem.getItems("answersDatas");
                                if (answersDatas != null && answersDatas.size() > 0) {
                                    List<AnswersDatas> answersDatasList = new ArrayList<>();

                                    for (ResultItem answersDatasItem : answersDatas) {
                                        AnswersDatas datas = new AnswersDatas(answersDatasItem);

                                        answersDatasList.add(datas);

                                        if (TextUtils.equals("1", datas.isansweer)) {
                                            rightAnswer = rightAnswer + datas.byname + "#";
                                        }
                                    }

                                    // If no option is flagged, rightAnswer is not assigned here.
                                    if (StringUtils.isNotEmpty(rightAnswer)) {
                                        questions1.rightAnswer = rightAnswer.substring(0, rightAnswer.length() - 1);
                                    }
                                    // A question without answersDatas is still added to the list,
                                    // with answersDatas and rightAnswer not assigned here.
                                    questions1.answersDatas = answersDatasList;
                                }
                                questionsList.add(questions1);
                            }

                            if (questionsList.size() > 0) {
                                actionsQuestions.questions = questionsList;

                                long endT = new Date().getTime();
                                int parseElapsed = QuestionsController.getInstance().getIntervalTime(startT, endT);
                                // Remaining time is the allowed time minus the server elapsed time
                                // minus the local parse time, all in the units getIntervalTime
                                // returns. Example: actiontime 60, serverElapsed 10 and
                                // parseElapsed 1 give 49. actiontime 60 with serverElapsed 65
                                // gives a negative value, and the method returns.
                                actionsQuestions.actiontime = actionTime - serverElapsed - parseElapsed;

                                if (actionsQuestions.actiontime < 0) {
                                    LogUtil.e("互动时间小于0,互动已经结束,不进入互动界面");
                                    return;
                                }
                                // Posted straight through MessageCenter with the parsed
                                // ActionsQuestions as obj, whereas the other callbacks forward the
                                // raw DynaCommonResult through sendMessages.
                                Message msg = new Message();
                                msg.what = ActionsMessageType.getActionsQuestions_end;
                                msg.obj = actionsQuestions;

                                MessageCenter.getInstance().sendMessage(msg);
                            } else {
                                ToastUtil.showToast(mContext, "未获取到题目数据～");
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure while reading the response, including null data (data.data would
                    // throw), shows this toast. No error message is posted.
                    ToastUtil.showToast(mContext, "题目数据获取异常～");
                    e.printStackTrace();
                }
            }
        });

        request.setModel("v1/actions/getActionsQuestions");
        request.addParam("actionId", actionId);
        request.exec();

        // Delayed timeout message, paired with the removeMessage call the callback makes once the
        // response finishes.
        sendEmptyMessageDelay(ActionsMessageType.getActionsQuestions_time_out, GlobalConstants.TIME_OUT_INT);
    }

    /**
     * Submits one answer. bid and id are optional and are only sent when non-empty, while answer,
     * actiontime, objectId and objectType are always sent. On success the local question is
     * flagged by id, not by bid, through updateIsAnswer(1, id), and then answerQuestion_end is
     * sent. Failures log the inputs and send answerQuestion_error.
     */
    @Override
    public void answerQuestion(final String bid, final String answer, final int actiontime, final String objectId,
                               final String objectType, final String id) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ResponseEvent e, DynaCommonResult data) {
                if (ResponseEvent.isFinish(e)) {
                    QuestionsUtil questionsUtil = QuestionsUtil.getInstanceDao();
                    QuestionsController.getInstance().getActionsId();
                    if (ResponseEvent.SUCCESS == e) {
                        questionsUtil.updateIsAnswer(1, id);
                        sendMessages(ActionsMessageType.answerQuestion_end, data);
                    } else {
                        LogUtil.d("失败后再次请求\nbid=" + bid + ",answer" + answer
                                + ",actiontime" + actiontime);

                        sendMessages(ActionsMessageType.answerQuestion_error, data);
                    }
                    removeMessage(ActionsMessageType.answerQuestion_time_out);
                }
            }
        });

        request.setModel("v1/actions/answerQuestion");

        if (StringUtils.isNotEmpty(bid)) {
            request.addParam("bid", bid);
        }

        request.addParam("answer", answer);
        request.addParam("actiontime", actiontime);
        request.addParam("objectId", objectId);
        request.addParam("objectType", objectType);

        if (StringUtils.isNotEmpty(id)) {
            request.addParam("id", id);
        }

        request.exec();

        sendEmptyMessageDelay(ActionsMessageType.answerQuestion_time_out, GlobalConstants.TIME_OUT_INT);
    }

    private void repetitionAnswerQuestion(final String bid, final String answer, final int actiontime) {
        invokeAsync(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("bid=" + bid + ",answer" + answer + ",actiontime" + actiontime);
                answerQuestionRequest(bid, answer, actiontime, 0);
            }
        });
    }

    private void answerQuestionRequest(final String bid, final String answer, final int actiontime, final int count) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ResponseEvent e, DynaCommonResult data) {
                if (ResponseEvent.isFinish(e)) {
                    QuestionsUtil questionsUtil = QuestionsUtil.getInstanceDao();
                    QuestionsController.getInstance().getActionsId();
                    if (ResponseEvent.SUCCESS == e) {
                        LogUtil.d("再次请求成功bid=" + bid + ",answer" + answer + ",actiontime" + actiontime);

                        questionsUtil.updateIsAnswer(1, bid);
                    } else {
                        int i = count;
                        if (i < 3) {
                            LogUtil.d("count=" + i);
                            i++;
                            answerQuestionRequest(bid, answer, actiontime, i);
                        } else {
                            sendEmptyMessageDelay(ActionsMessageType.answerQuestion_time_out, GlobalConstants.TIME_OUT_INT);
                        }
                    }
                }
            }
        });

        request.setModel("v1/actions/answerQuestion");
        request.addParam("bid", bid);
        request.addParam("answer", answer);
        request.addParam("actiontime", actiontime);
        request.exec();
    }

    /**
     * Resends locally unanswered questions, then asks the server to close the action.
     * answerQuestions only hands its resend loop to invokeAsync, so the finish request is built
     * and sent without waiting on the results of those answers.
     */
    @Override
    public void finsihQuestion(String actionId) {
        answerQuestions(actionId);

        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ResponseEvent e, DynaCommonResult data) {
                if (ResponseEvent.isFinish(e)) {
                    if (ResponseEvent.SUCCESS == e) {
                        sendMessages(ActionsMessageType.finsihQuestion_end, data);
                    } else {
                        sendMessages(ActionsMessageType.finsihQuestion_error, data);
                    }
                    removeMessage(ActionsMessageType.finsihQuestion_time_out);
                }
            }
        });

        request.setModel("v1/actions/finsihQuestion");
        request.addParam("actionId", actionId);
        request.exec();

        sendEmptyMessageDelay(ActionsMessageType.finsihQuestion_time_out, GlobalConstants.TIME_OUT_INT);
    }

    /**
     * Card counterpart of finsihQuestion. It uses the same resend step over QuestionsUtil's
     * unanswered list, then calls the cardActions finish endpoint with its own
     * finsihQuestionCard_* message types.
     */
    @Override
    public void finsihQuestionCard(String actionId) {
        answerQuestions(actionId);

        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ResponseEvent e, DynaCommonResult data) {
                if (ResponseEvent.isFinish(e)) {
                    if (ResponseEvent.SUCCESS == e) {
                        sendMessages(ActionsMessageType.finsihQuestionCard_end, data);
                    } else {
                        sendMessages(ActionsMessageType.finsihQuestionCard_error, data);
                    }
                    removeMessage(ActionsMessageType.finsihQuestionCard_time_out);
                }
            }
        });

        request.setModel("v1/cardActions/finsihQuestion");
        request.addParam("actionId", actionId);
        request.exec();

        sendEmptyMessageDelay(ActionsMessageType.finsihQuestionCard_time_out, GlobalConstants.TIME_OUT_INT);
    }

    /**
     * Public, and also called by answerQuestions for each unanswered question. On success the
     * question with this bid is flagged answered in QuestionsUtil before answerQuestionSync_end is
     * sent. Every call posts the same answerQuestionSync_time_out type, so several requests in
     * flight share one timeout message type.
     */
    @Override
    public void answerQuestionSync(final String bid, final String answer, final int actiontime) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ResponseEvent e, DynaCommonResult data) {
                if (ResponseEvent.isFinish(e)) {
                    if (ResponseEvent.SUCCESS == e) {
                        QuestionsUtil questionsUtil = QuestionsUtil.getInstanceDao();
                        questionsUtil.updateIsAnswer(1, bid);

                        sendMessages(ActionsMessageType.answerQuestionSync_end, data);
                    } else {
                        sendMessages(ActionsMessageType.answerQuestionSync_error, data);
                    }
                    removeMessage(ActionsMessageType.answerQuestionSync_time_out);
                }
            }
        });

        request.setModel("v1/actions/answerQuestionSync");
        request.addParam("bid", bid);
        request.addParam("answer", answer);
        request.addParam("actiontime", actiontime);
        request.exec();

        sendEmptyMessageDelay(ActionsMessageType.answerQuestionSync_time_out, GlobalConstants.TIME_OUT_INT);
    }

    /**
     * Inside the invokeAsync runnable, reads the unanswered questions from QuestionsUtil and sends
     * each one's bid, answer and actiontime through answerQuestionSync, one request per question.
     * A null or empty list sends nothing.
     */
    private void answerQuestions(String actionsId) {
        invokeAsync(new Runnable() {
            @Override
            public void run() {
                QuestionsUtil questionsUtil = QuestionsUtil.getInstanceDao();
                List<Questions> unAnswer = questionsUtil.getUnAnswer();
                if (unAnswer != null && unAnswer.size() > 0) {
                    for (int i = 0; i < unAnswer.size(); i++) {
                        Questions questions = unAnswer.get(i);

                        String bid = questions.bid;
                        String answer = questions.answer;
                        int actiontime = questions.actiontime;

                        answerQuestionSync(bid, answer, actiontime);

                        LogUtil.d("bid=" + bid + ",answer" + answer + ",actiontime" + actiontime);
                    }
                }
            }
        });
    }

    /**
     * Paged listing for one child, where subject is optional and is only sent when non-empty. No
     * timeout message is posted here. A SUCCESS with null data counts as an error, and the error
     * is sent without a payload.
     */
    @Override
    public void getChildActions(String pageIndex, String pageSize, String childId, String subject) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ResponseEvent e, DynaCommonResult data) {
                if (ResponseEvent.isFinish(e)) {
                    if (ResponseEvent.SUCCESS == e && data != null) {
                        sendMessages(ActionsMessageType.getChildActions_end, data);
                    } else {
                        sendEmptyMessage(ActionsMessageType.getChildActions_error);
                    }
                }
            }
        });
        request.setModel("v1/actions/getChildActions");
        request.addParam("pageIndex", pageIndex);
        request.addParam("pageSize", pageSize);
        request.addParam("childId", childId);

        if (StringUtils.isNotEmpty(subject)) {
            request.addParam("subject", subject);
        }

        request.exec();
    }

    /**
     * Fetches answer records for one action and child, with onlyWrong passed through as a boolean
     * parameter. It has the same shape as getChildActions: no timeout, and either failure or null
     * data sends an empty getQuestionRecord_error.
     */
    @Override
    public void getQuestionRecord(String actionId, String childId, boolean onlyWrong) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ResponseEvent e, DynaCommonResult data) {
                if (ResponseEvent.isFinish(e)) {
                    if (ResponseEvent.SUCCESS == e && data != null) {
                        sendMessages(ActionsMessageType.getQuestionRecord_end, data);
                    } else {
                        sendEmptyMessage(ActionsMessageType.getQuestionRecord_error);
                    }
                }
            }
        });
        request.setModel("v1/actions/getQuestionRecord");
        request.addParam("actionId", actionId);
        request.addParam("childId", childId);
        request.addParam("onlyWrong", onlyWrong);
        request.exec();
    }

    /**
     * Card counterpart of getActionsQuestions. It also stores actionId in QuestionsController, but
     * only on SUCCESS with non-null data. It forwards the raw result as getActionQuestion_end
     * instead of parsing it here.
     */
    @Override
    public void getActionQuestion(final String actionId) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ResponseEvent e, DynaCommonResult data) {
                if (ResponseEvent.isFinish(e)) {
                    if (ResponseEvent.SUCCESS == e && data != null) {

                        QuestionsController.actionId = actionId;
                        QuestionsController.getInstance().setActionsId(actionId);

                        sendMessages(ActionsMessageType.getActionQuestion_end, data);
                    } else {
                        sendEmptyMessage(ActionsMessageType.getActionQuestion_error);
                    }
                    removeMessage(ActionsMessageType.getActionQuestion_time_out);
                }
            }
        });

        request.setModel("v1/cardActions/getActionQuestion");
        request.addParam("actionId", actionId);
        request.exec();

        sendEmptyMessageDelay(ActionsMessageType.getActionQuestion_time_out, GlobalConstants.TIME_OUT_INT);
    }

    /**
     * Card answer submission, with all four parameters always sent. It flags the answer in
     * QuestionsCardUtil by bid. It reuses the answerQuestion_end, _error and _time_out message
     * types of the six-argument answerQuestion, so a listener cannot tell the two apart by message
     * type.
     */
    @Override
    public void answerQuestion(final String bid, final String answer, final int actiontime, final String objectId) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ResponseEvent e, DynaCommonResult data) {
                if (ResponseEvent.isFinish(e)) {
                    QuestionsCardUtil questionsUtil = QuestionsCardUtil.getInstance();
                    QuestionsController.getInstance().getActionsId();
                    if (ResponseEvent.SUCCESS == e) {
                        questionsUtil.updateIsAnswer(1, bid);
                        sendMessages(ActionsMessageType.answerQuestion_end, data);
                    } else {
                        sendMessages(ActionsMessageType.answerQuestion_error, data);
                    }
                    removeMessage(ActionsMessageType.answerQuestion_time_out);
                }
            }
        });

        request.setModel("v1/cardActions/answerQuestion");
        request.addParam("bid", bid);
        request.addParam("answer", answer);
        request.addParam("actiontime", actiontime);
        request.addParam("objectId", objectId);
        request.exec();

        sendEmptyMessageDelay(ActionsMessageType.answerQuestion_time_out, GlobalConstants.TIME_OUT_INT);
    }

}
