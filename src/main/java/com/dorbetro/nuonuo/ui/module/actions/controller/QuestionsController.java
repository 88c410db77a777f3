/*
 * Holds static fields for the question set being answered and a singleton for the current action,
 * practice and work IDs. Submission flags are kept in PlatformConfig under a key built from object
 * type and ID. Server times are turned into elapsed seconds for the countdowns. QuestionsUtil
 * reads questionList as its store, so the list must be set before those lookups find anything.
 */
package com.dorbetro.nuonuo.ui.module.actions.controller;

import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.brireza.base.config.PlatformConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 答题过程的共享状态: 当前互动/练习/作业的ID, 正在作答的题目列表, 以及提交标记。
 * 提交标记存在 PlatformConfig, 应用重启后已交的互动仍算已交。
 */
public class QuestionsController {

    /** 正在进行的互动ID(收到题目后设置) */
    public static String actionId;
    /** 正在作答的题目, 由 QuestionsActivity 放入 */
    public static List<Questions> questionList;
    /** 当前题目所属对象(互动/练习/作业)的类型与ID */
    public static String objectType;
    public static String objectId;

    /**
     * Key prefix for submission flags. Example: type "1" and id "42" give "QUESTIONS_SUBMIT_1_42".
     */
    private static final String SUBMIT_KEY = "QUESTIONS_SUBMIT_";

    private static QuestionsController instance;

    /**
     * Instance fields reached only through getInstance(), unlike the static IDs above.
     */
    private String actionsId;
    private String practiceId;
    private String workId;

    private QuestionsController() {
    }

    public static synchronized QuestionsController getInstance() {
        if (instance == null) {
            instance = new QuestionsController();
        }
        return instance;
    }

    public String getActionsId() {
        return actionsId;
    }

    public void setActionsId(String actionsId) {
        this.actionsId = actionsId;
    }

    public String getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * 题型代码对应的名称: 1 单选, 2 多选, 3 判断, 其他为空
     */
    public String getQuestionType(String type) {
        // Compares constant first, so a null type falls through to "".
        if ("1".equals(type)) {
            return "[单选]";
        } else if ("2".equals(type)) {
            return "[多选]";
        } else if ("3".equals(type)) {
            return "[判断]";
        }
        return "";
    }

    /** 该对象的题目是否已交 */
    public boolean getQuestionsSubmit(String type, String id) {
        return PlatformConfig.getBoolean(SUBMIT_KEY + type + "_" + id, false);
    }

    /** 记下该对象的题目已交 */
    public void setQuestionsSubmit(String type, String id) {
        PlatformConfig.setValue(SUBMIT_KEY + type + "_" + id, true);
    }

    /**
     * 两个服务器时间之间的秒数(end - start)。时间可为时间戳(10 位为秒, 否则毫秒)
     * 或 "yyyy-MM-dd HH:mm:ss"; 解析不了时为 0。
     */
    public int getIntervalTime(String start, String end) {
        long s = parseTime(start);
        long e = parseTime(end);
        // An unparseable or empty time makes the interval 0. The answer card then counts the full
        // time limit.
        if (s < 0 || e < 0) {
            return 0;
        }
        return getIntervalTime(s, e);
    }

    /** 两个毫秒时刻之间的整秒数 */
    public int getIntervalTime(long start, long end) {
        // Integer division drops the remainder. Example: 1999 ms gives 1, and an end before the
        // start gives a negative count.
        return (int) ((end - start) / 1000);
    }

    /**
     * Returns epoch milliseconds, or -1 for null, blank or unparseable input.
     */
    private static long parseTime(String time) {
        if (time == null || time.trim().length() == 0) {
            return -1;
        }
        String t = time.trim();
        if (t.matches("\\d+")) {
            long value = Long.parseLong(t);
            // All-digit strings of up to ten digits are taken as seconds. Example: "1500000000"
            // becomes 1500000000000 ms, while a 13-digit value is used as-is.
            return t.length() <= 10 ? value * 1000L : value;
        }
        // Patterns are tried in order. The second accepts times without seconds.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over.
            format.setLenient(false);
            try {
                return format.parse(t).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }
}
