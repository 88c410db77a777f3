/*
 * Reads and writes answer state on the Questions objects in QuestionsController.questionList,
 * addressed by position or by id/bid. normalize gives one canonical answer form, sorted letters
 * joined by "#". Both submission (getSelectOptionVal, getUnAnswer) and grading (getScore) use it,
 * so the order in which options were picked does not matter. Reads return empty results and writes
 * do nothing while the list is null.
 */
package com.dorbetro.nuonuo.ui.module.actions.controller;

import android.text.TextUtils;

import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.brireza.net.base.ResultItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 作答记录: 以 QuestionsController.questionList(当前这套题)为存储, 按位置或题目ID读写
 * 选中的答案、是否改动、用时和服务器是否已收到(isAnswered = 1)。
 */
public class QuestionsUtil {

    private static QuestionsUtil instance;

    private QuestionsUtil() {
    }

    public static synchronized QuestionsUtil getInstanceDao() {
        if (instance == null) {
            instance = new QuestionsUtil();
        }
        return instance;
    }

    private static List<Questions> store() {
        return QuestionsController.questionList;
    }

    /**
     * Bounds-checked lookup. Out-of-range positions return null, so the update methods silently
     * skip them.
     */
    private static Questions at(int position) {
        List<Questions> list = store();
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    /**
     * 要提交的答案: 选项按字母排序后以 "#" 连接, 如 "C#A" 得 "A#C"; 未选为 ""。
     */
    public String getSelectOptionVal(Questions questions) {
        return questions == null ? "" : normalize(questions.selectAnswer);
    }

    /** "C#A"、"CA" 都得 "A#C"; 其他文本(如 "对")原样; 空为 "" */
    private static String normalize(String options) {
        if (TextUtils.isEmpty(options)) {
            return "";
        }
        String[] parts;
        if (options.contains("#")) {
            parts = options.split("#");
        } else if (options.matches("[A-Z]+")) {
            parts = options.split("");
        } else {
            parts = new String[]{options};
        }
        List<String> list = new ArrayList<String>();
        for (String part : parts) {
            // Drops empty or blank pieces, such as those from "A##C" or a leading empty string
            // that split("") can produce.
            if (part.trim().length() > 0) {
                list.add(part.trim());
            }
        }
        String[] sorted = list.toArray(new String[0]);
        Arrays.sort(sorted);
        return TextUtils.join("#", sorted);
    }

    /** 选择是否改动过(改动后才需提交) */
    public boolean isChange(Questions questions) {
        return questions != null && questions.isChange == 1;
    }

    public void updateIsChange(int position, int isChange) {
        Questions questions = at(position);
        if (questions != null) {
            questions.isChange = isChange;
        }
    }

    /** 记下该题的作答用时(秒) */
    public void updateActionTime(int position, int actionTime) {
        Questions questions = at(position);
        if (questions != null) {
            questions.actiontime = actionTime;
        }
    }

    /**
     * 服务器已收到答案时标记该题; id 可为题目的 id 或 bid。
     */
    public void updateIsAnswer(int isAnswered, String id) {
        List<Questions> list = store();
        if (list == null || id == null) {
            return;
        }
        // Every question whose id or bid matches is marked, not only the first.
        for (Questions questions : list) {
            if (id.equals(questions.id) || id.equals(questions.bid)) {
                questions.isAnswered = isAnswered;
            }
        }
    }

    /** 未选答案的题数; list 为 null 时为 0 */
    public int getUnFinishCount(List<Questions> list) {
        int count = 0;
        if (list != null) {
            for (Questions questions : list) {
                if (TextUtils.isEmpty(questions.selectAnswer)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 得分: 答对的题数乘以每题分值; 多选的选项顺序不影响对错。
     */
    public int getScore(List<Questions> list, int scoreOfEach) {
        int right = 0;
        if (list != null) {
            for (Questions questions : list) {
                if (isRight(questions)) {
                    right++;
                }
            }
        }
        return right * scoreOfEach;
    }

    private boolean isRight(Questions questions) {
        String select = normalize(questions.selectAnswer);
        // An empty selection is never right, even when rightAnswer is also empty. Example:
        // selected "C#A" against right "A#C" both normalize to "A#C" and count.
        return select.length() > 0 && select.equals(normalize(questions.rightAnswer));
    }

    /**
     * 已选但服务器还没收到的题, 供补交: 每项带 bid、id、answer(要提交的答案)和 actiontime。
     */
    public List<Questions> getUnAnswer() {
        List<Questions> unAnswer = new ArrayList<Questions>();
        List<Questions> list = store();
        if (list == null) {
            return unAnswer;
        }
        for (Questions questions : list) {
            String answer = getSelectOptionVal(questions);
            // Picks questions with a non-empty answer that the server has not marked with
            // isAnswered 1.
            if (questions.isAnswered != 1 && answer.length() > 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put("bid", questions.bid);
                    json.put("id", questions.id);
                    json.put("objectId", questions.objectId);
                    json.put("objectType", questions.objectType);
                    json.put("answer", answer);
                } catch (JSONException e) {
                    // A question whose JSON cannot be built is left out of the result.
                    continue;
                }
                Questions pending = new Questions(new ResultItem(json));
                // actiontime is not part of the JSON, so it is copied onto the new object
                // directly.
                pending.actiontime = questions.actiontime;
                unAnswer.add(pending);
            }
        }
        return unAnswer;
    }
}
