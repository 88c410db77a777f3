/*
 * Runs one answer-card interaction. It loads the questions for the "actionId" extra, shows each
 * card with lettered options and counts down the remaining time in the title. Each tap rebuilds
 * the card's selectAnswer and sends it at once through IActionsLogic. The server's replies come
 * back as state messages in handleStateMessage, which refreshes the list, reports failures or
 * closes the screen. The cards list is shared with QuestionsCardUtil, so answered flags set there
 * show up in this adapter.
 */
package com.dorbetro.nuonuo.ui.module.actions.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.common.GlobalMessageType.ActionsMessageType;
import com.dorbetro.nuonuo.logic.inf.IActionsLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsCardUtil;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.ui.module.actions.model.ActionsQuestions;
import com.dorbetro.nuonuo.ui.module.actions.model.QuestionsCard;
import com.dorbetro.nuonuo.ui.module.actions.view.MyCountDownTimer;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 答题卡互动: 老师在课上出题, 学生在卡片上选答案(v1/cardActions/getActionQuestion)。
 * 每次选择即提交(cardActions/answerQuestion), 交卷或倒计时结束时结束互动(cardActions/finsihQuestion);
 * 老师结束互动或开始新的互动时关闭。
 */
public class CardActivity extends BasicActivity {

    /**
     * Option letters in display order. Judgement cards use only the first two.
     */
    private static final String[] OPTIONS = {"A", "B", "C", "D"};

    private TextView tv_title;
    private ListView lv_card;
    private Button btn_submit;
    private IActionsLogic iActionsLogic;
    private String actionId;
    /**
     * Final list that is filled again in place on each load. The same instance is handed to the
     * adapter and to QuestionsCardUtil.
     */
    private final List<QuestionsCard> cards = new ArrayList<QuestionsCard>();
    private CardAdapter adapter;
    private MyCountDownTimer mc;
    /**
     * Device time in milliseconds, taken when the cards are shown. It is the base for the seconds
     * sent with each answer.
     */
    private long startTime;

    @Override
    protected void initLogics() {
        iActionsLogic = LogicFactory.getLogicByClass(IActionsLogic.class);
    }

    @Override
    protected void initViews() {
        // Keeps the display on for the length of the timed interaction.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_card);
        setTitleLeftNullName();
        // Placeholder title. The countdown timer later writes into tv_title.
        setTitleName("00:00:00");
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_card = (ListView) findViewById(R.id.lv_card);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initDatas() {
        // The adapter is set before the actionId check, so the list has an adapter even when
        // nothing is requested.
        initStatusUI(findViewById(R.id.root));
        actionId = getIntent().getStringExtra("actionId");
        adapter = new CardAdapter();
        lv_card.setAdapter(adapter);
        // Without an actionId no request is sent and only the empty state is shown.
        if (TextUtils.isEmpty(actionId)) {
            statusUIManager.showDefault("empty");
            return;
        }
        statusUIManager.showDefault("loading");
        iActionsLogic.getActionQuestion(actionId);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void handleStateMessage(Message msg) {
        // The base class handles its messages first. Every case here only reacts to results of
        // this screen's requests or to interaction events.
        super.handleStateMessage(msg);
        switch (msg.what) {
            case ActionsMessageType.getActionQuestion_end: // 题目卡片
                statusUIManager.clearStatus();
                // The payload is the data item of the DynaCommonResult carried in msg.obj.
                showCards(((DynaCommonResult) msg.obj).data);
                break;
            case ActionsMessageType.getActionQuestion_error:
                statusUIManager.clearStatus();
                statusUIManager.show("empty", R.drawable.no_find_wrong_questions, "数据加载失败~");
                break;
            case ActionsMessageType.answerQuestion_end: // 答案已提交
                // Only redraws. The "submitted" label follows each card's isAnswered, which this
                // class does not set on success.
                adapter.notifyDataSetChanged();
                break;
            case ActionsMessageType.answerQuestion_error:
                ToastUtil.showToast(mContext, "答案提交失败，请重新选择");
                break;
            case ActionsMessageType.finsihQuestionCard_end: // 交卷成功
                dismissDialog();
                ToastUtil.showToast(mContext, "提交成功");
                finish();
                break;
            case ActionsMessageType.finsihQuestionCard_error:
                // On failure the dialog closes but the screen stays, so the student can press
                // submit again.
                dismissDialog();
                ToastUtil.showToast(mContext, "提交失败");
                break;
            case 587202567: // 老师结束了互动
                ToastUtil.showToast(mContext, "答题已结束：老师结束");
                finish();
                break;
            case 587202565: // 新的互动开始
                finish();
                break;
        }
    }

    /**
     * Builds the card list from the "questionsCard" items of the response and starts the countdown
     * from server times.
     */
    private void showCards(ResultItem data) {
        ActionsQuestions info = new ActionsQuestions(data);
        // Cleared first, so a repeated load does not append duplicate cards.
        cards.clear();
        for (ResultItem item : data.getItems("questionsCard")) {
            cards.add(new QuestionsCard(item));
        }
        // Hands over the same list object, so QuestionsCardUtil.updateIsAnswer marks the cards
        // this adapter draws.
        QuestionsCardUtil.getInstance().setQuestionsCards(cards);
        adapter.notifyDataSetChanged();
        startTime = new Date().getTime();
        // 剩余时间以服务器时间算: 限时减去开始到现在已过的秒数
        int left = info.actiontime - QuestionsController.getInstance().getIntervalTime(info.startTime, info.now);
        // Example: actiontime 600 with start and now 120 s apart gives left 480 and a 480000 ms
        // timer ticking every 1000 ms. If left is 0 or less, the submit button is disabled and no
        // timer starts.
        if (left <= 0) {
            btn_submit.setEnabled(false);
            ToastUtil.showToast(mContext, "答题已结束！");
            return;
        }
        mc = new MyCountDownTimer(mContext, left * 1000L, 1000, tv_title, 2);
        mc.start();
    }

    /**
     * Applies one option tap to a card and submits the resulting answer straight away.
     */
    private void choose(QuestionsCard card, String option) {
        // Type "2" is multi-choice, so a tap toggles the option. Example: "A#C" with "C" gives
        // "A", and "A#C" with "B" gives "A#B#C" after sorting.
        if (TextUtils.equals("2", card.type)) {
            List<String> chosen = new ArrayList<String>();
            if (!TextUtils.isEmpty(card.selectAnswer)) {
                chosen.addAll(Arrays.asList(card.selectAnswer.split("#")));
            }
            // remove returns false when the option was not chosen yet, and then it is added
            // instead.
            if (!chosen.remove(option)) {
                chosen.add(option);
            }
            String[] sorted = chosen.toArray(new String[0]);
            Arrays.sort(sorted);
            card.selectAnswer = TextUtils.join("#", sorted);
        } else {
            card.selectAnswer = option;
        }
        // Clears the submitted mark until the server confirms the new answer.
        card.isAnswered = 0;
        adapter.notifyDataSetChanged();
        // A multi-choice card whose last option was just removed has an empty answer, so nothing
        // is sent.
        if (!TextUtils.isEmpty(card.selectAnswer)) {
            // Whole seconds since the cards were shown, not per card. Example: 95400 ms elapsed
            // gives 95.
            int seconds = (int) ((new Date().getTime() - startTime) / 1000);
            iActionsLogic.answerQuestion(card.id, card.selectAnswer, seconds, actionId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_submit) {
            // Ends the interaction on the server. The loading dialog is closed by either
            // finsihQuestionCard message.
            iActionsLogic.finsihQuestionCard(actionId);
            showLoadingDialog("正在提交中...");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 互动进行中不能返回退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns without calling super, so the back key does not reach the default handling
            // that would close the screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks into tv_title after the screen is gone. mc is
        // null when no timer was started.
        if (mc != null) {
            mc.cancel();
        }
    }

    /**
     * Row per card. Rows are looked up on every bind instead of through a holder.
     */
    private class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_card_question, parent, false);
            }
            final QuestionsCard card = cards.get(position);
            ((TextView) convertView.findViewById(R.id.tv_card_no)).setText(
                    (position + 1) + "." + QuestionsController.getInstance().getQuestionType(card.type));
            ((TextView) convertView.findViewById(R.id.tv_card_state)).setText(card.isAnswered == 1 ? "已提交" : "");
            ViewGroup options = (ViewGroup) convertView.findViewById(R.id.ll_card_options);
            // Judgement cards (type "3") show two option views. All others show four. Any extra
            // children in the layout are hidden.
            int count = TextUtils.equals("3", card.type) ? 2 : OPTIONS.length;
            // Splits the stored answer so each option can be checked for membership. Example:
            // "A#C" marks A and C as chosen.
            List<String> chosen = TextUtils.isEmpty(card.selectAnswer) ? new ArrayList<String>()
                    : Arrays.asList(card.selectAnswer.split("#"));
            for (int i = 0; i < options.getChildCount(); i++) {
                TextView option = (TextView) options.getChildAt(i);
                if (i >= count) {
                    option.setVisibility(View.GONE);
                    continue;
                }
                // Judgement options still submit the letters A and B. Only their labels change, to
                // "A.对" and "B.错".
                final String value = OPTIONS[i];
                option.setVisibility(View.VISIBLE);
                option.setText(TextUtils.equals("3", card.type) ? (i == 0 ? "A.对" : "B.错") : value);
                option.setSelected(chosen.contains(value));
                option.setTextColor(chosen.contains(value) ? 0xFF1BB5F0 : 0xFF333333);
                // The listener is set again on every bind, so a recycled row acts on the card now
                // at this position.
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(card, value);
                    }
                });
            }
            return convertView;
        }
    }
}
