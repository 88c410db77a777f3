/*
 * Shared helpers for the listen-speak screens. They start ListenSpeakWorkActivity with extras
 * keyed by LsIntentFlag, format integers as Chinese numerals and seconds as clock text, and round
 * and format scores. They also split a blank's score across words, wrap text with blank markers
 * into an HTML page, and delete files recursively. The class also holds shared constants: the
 * playback State enum, Handler message codes, raw sound resource ids, practice modes and the
 * sample rate.
 */
package com.dorbetro.nuonuo.modulelistenspeak.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulelistenspeak.activity.ListenSpeakWorkActivity;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ListenspeakExam;

import java.io.File;
import java.math.BigDecimal;

public class ListenSpeakUtil {
    /**
     * 中文数字
     */
    static String[] units = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿",
            "十亿", "百亿", "千亿", "万亿"};
    /**
     * units is indexed by a digit's place counted from the right (0 ones, 1 tens, 2 hundreds), and
     * numArray by the digit's value; formatInteger combines the two.
     */
    static char[] numArray = { '零', '一', '二', '三', '四', '五', '六', '七', '八', '九' };

    /**
     * 正则表达式
     */
    public static String regular = "\\{\\#blank\\#\\}(\\d*)\\{\\#\\/blank\\#\\}";


    public static final String AUDIO_DEFAULT_SUFFIX = ".mp3";

    public static final String JSGF = "#JSGF";
    // 控制音频播放状态的枚举
    public enum State {
        START, BIG_QUESTION_STEM, LOOK_SMALL_QUESTION, SMALL_QUESTION_STEM, READY_SMALL_QUESTION,
        LOOK_CHILD_QUESTION, CHILD_QUESTION_STEM, READY_CHILD_QUESTION, ANSWER, END_AUDIO, END
    }

    public class HandlerWhat {
        public static final int PLAY_SOUND = 0x001;
        public static final int UPDATE_TIME = 0x002;
        public static final int TOTAL_TIMER = 0x003;
        public static final int AUDIO_PLAY_ERROR = 0x004;
        public static final int GET_SCORE_RESULT = 0x005;
    }

    public static class SoundUrl {
        public static final int SOUND_END_AUDIO = R.raw.end_audio;
        public static final int SOUND_END_EXAM = R.raw.end_test;
        public static final int SOUND_START_EXAM = R.raw.start_test;
        public static final int SOUND_START_AUDIO = R.raw.start_audio;
        public static final int SOUND_START_ANSWER = R.raw.start_answer;
    }

    public class LsMode {
        //自主练习
        public static final int OWN_PRACTISE = 1;
        //模拟考试
        public static final int SIMULATE_EXAM = 2;
    }

    public static final int SAMPLERATE = 16000;

    /**
     * This overload sends only the work and version ids, while the other two also send the exam
     * object and its name.
     */
    public static void jumpToDoListenSpeak(Context context, String workId, String versionId) {
        Intent intent = new Intent(context, ListenSpeakWorkActivity.class);
        intent.putExtra(LsIntentFlag.INTENT_FLAG_WORK_ID, workId);
        intent.putExtra(LsIntentFlag.INTENT_FLAG_VERSION_ID, versionId);
        context.startActivity(intent);
    }

    public static void jumpToDoListenSpeak(Context context, ListenspeakExam exam) {
        Intent intent = new Intent(context, ListenSpeakWorkActivity.class);
        // Putting the exam as an extra requires ListenspeakExam to match one of the Serializable
        // or Parcelable putExtra overloads.
        intent.putExtra(LsIntentFlag.INTENT_FLAG_OBJ, exam);
        intent.putExtra(LsIntentFlag.INTENT_FLAG_VERSION_ID, exam.getVersionId());
        intent.putExtra(LsIntentFlag.INTENT_FLAG_WORK_NAME, exam.getName());
        context.startActivity(intent);
    }

    /**
     * Same extras as the two-argument exam overload, plus the work id.
     */
    public static void jumpToDoListenSpeak(Context context, ListenspeakExam exam, String workId) {
        Intent intent = new Intent(context, ListenSpeakWorkActivity.class);
        intent.putExtra(LsIntentFlag.INTENT_FLAG_OBJ, exam);
        intent.putExtra(LsIntentFlag.INTENT_FLAG_VERSION_ID, exam.getVersionId());
        intent.putExtra(LsIntentFlag.INTENT_FLAG_WORK_NAME, exam.getName());
        intent.putExtra(LsIntentFlag.INTENT_FLAG_WORK_ID, workId);
        context.startActivity(intent);
    }

    /**
     * Reads digits left to right: 105 gives 一百零五 and 1005 gives 一千零五, because a zero that is
     * followed by another zero, or that ends the number, is dropped.
     */
    public static String formatInteger(int num) {
        // Expects a non-negative number: for a negative value the '-' character reaches
        // Integer.valueOf, which throws NumberFormatException.
        char[] val = String.valueOf(num).toCharArray();
        int len = val.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String m = val[i]+"";
            int n = Integer.valueOf(m);
            boolean isZero = n == 0;
            // The unit comes from the digit's place: for 230, 2 gets 百 and 3 gets 十, and the
            // trailing 0 is dropped, giving 二百三十; 10 gives 一十.
            String unit = units[(len - 1) - i];
            if (isZero) {
                // A lone 0 (length 1) is kept as 零; in longer numbers a zero is written only right
                // before a nonzero digit, and it never gets a unit.
                if (len > 1 && (i == len - 1 || '0' == val[i + 1])) {//not need process if the last digital bits is 0
                    continue;
                } else {
                    sb.append( numArray[n]);
                }
            } else {
                sb.append( numArray[n]);
                sb.append(unit);
            }
        }
        return sb.toString();
    }

    /**
     * Deletes the contents before the directory itself, because File.delete fails on a non-empty
     * directory; a missing file returns false.
     */
    public static boolean delete(File file) {
        if (!file.exists())
            return false;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // The children's result is not checked here; if any child remains, the final
            // file.delete returns false.
            delete(files);
        }
        return file.delete();
    }

    public static float raiseScore(float totalScore, float score) {
        // Scores strictly between 20% and 90% of the total are raised by 10%, so the raised score
        // stays below 99% of the total; total 10 and score 5 give 5.5, while 9.5 stays 9.5.
        if (score > totalScore * 0.2F && score < totalScore * 0.9F)
            score *= 1.1F;
        BigDecimal decimal = new BigDecimal(score);
        score = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return score;
    }
    public static boolean delete(String filepath) {
        return delete(new File(filepath));
    }

    public static boolean delete(File[] files) {
        // A null array returns false and an empty one returns true; deletion stops at the first
        // child that fails, leaving later children in place.
        if(files != null) {
            boolean retVal = true;
            for(File file : files) {
                retVal = delete(file);
                if (!retVal)
                    return retVal;
            }
            return retVal;
        }
        return false;
    }

    public static String formatWorkLong(Context context, int seconds) {
        // Hours are dropped: 3725 seconds gives 2 minutes and 5 seconds, formatted by the
        // work_long_show string resource.
        final long m = seconds % 3600 / 60;
        final long s = seconds % 60;
        return context.getString(R.string.work_long_show, m, s);
    }

    //给html加头部和尾部
    public static String addHtmlHead(String str) {
        // Wraps the converted text in a fixed HTML page with inline CSS and a container div,
        // closed after the text.
        StringBuilder sb = new StringBuilder();
        sb.append("<html>\n" +
                "<head>\n" +
                "    <meta charset=\"utf-8\" />\n" +
                "    <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\" />\n" +
                "    <style type=\"text/css\">\n" +
                "        html { -ms-text-size-adjust: 100%; -webkit-text-size-adjust: 100%; line-height: 1.428571429; font-size: 0.9em; }\n" +
                "        body { -webkit-touch-callout: none; font-family: \"Helvetica Neue\",Helvetica,\"Hiragino Sans GB\",\"Microsoft YaHei\",Arial,sans-serif; background-color: #F7F7F7; line-height: inherit; padding:8px; }\n" +
                "        .container { width: 100%; }\n" +
                "        table { border: 1px solid #dddddd; width: 100%; position: relative; }\n" +
                "        table { background-color: white; border-collapse: collapse;}\n" +
                "        table > tbody > tr > td { border: 1px solid #dddddd; padding: 8px; line-height: 1.428571429; font-size: 0.9em;  }\n" +
                "        .table-container { width: 100%; overflow-y: auto; _overflow: auto; margin: 0 0 1em; }\n" +
                "        .table-container::-webkit-scrollbar { -webkit-appearance: none; width: 14px; height: 14px; }\n" +
                "        .table-container::-webkit-scrollbar-thumb { border-radius: 8px; border: 3px solid #fff; background-color: rgba(0, 0, 0, .3); }\n" +
                "        .table-container table > tbody > tr > td {white-space: nowrap; }\n" +
                "    </style>\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                "    <div class=\"container\">");
        sb.append(parseHtmlText(str));
        sb.append("</div></body></html>");
        return sb.toString();
    }

    public static String parseHtmlText(String str) {
        StringBuilder sbBuilder=new StringBuilder();
        // $1 refers to the regex's captured digits, so {#blank#}3{#/blank#} becomes an underlined
        // span containing 3; an empty capture gives an empty underlined span.
        sbBuilder.append("<span style=").append("\"border-bottom:1px solid #333;padding: 0 10px 0 10px;min-width: 50px;\">").append("$1").append("</span>");
        // Newlines become <br> before blanks are replaced; str must not be null, since replaceAll
        // is called on it.
        str = str.replaceAll("\n", "<br>");
        str = str.replaceAll(regular, sbBuilder.toString());
        return str;
    }

    private static String doubleTrans(float d) {
        // Whole values print without a decimal part, so 3.0 gives 3 and 3.5 gives 3.5.
        if (Math.round(d) - d == 0) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    public static String formatScore(double score) {
        // Rounds half-up to two decimals first, so 87.456 prints as 87.46 and 90.0 as 90.
        return doubleTrans(getScale(score));
    }

    /**
     * 计算填空的分值
     * @param totalScore 空的总分
     * @param blanks 空的数量
     * @param index 当前词语所在空的位置
     * @return 当前词的分值
     */
    public static float calcFillBlankScore(float totalScore, int blanks,int index) {
        //一空多词的情况,计算每一个字的满分
        if(blanks > 1) {
            if(index > blanks-1) {//如果是超过空数量的额外词语,分数为0
                totalScore =0;
            }else {
                BigDecimal totalBig = new BigDecimal(totalScore);
                BigDecimal blanksBig = new BigDecimal(blanks);
                BigDecimal textNumBig = new BigDecimal(index);
                // For a total of 5 over 3 blanks, each share is 1.67; indices 0 and 1 get 1.67,
                // and the last index 2 gets 5 - 2*1.67 = 1.66, so the shares add up to the total.
                BigDecimal everyScore = totalBig.divide(blanksBig,2 ,BigDecimal.ROUND_HALF_UP);
                //如果索引值小于最后一个词的索引,直接用平均分
                totalScore = ((index<blanks-1) ? everyScore : totalBig.subtract(textNumBig.multiply(everyScore))).floatValue();
            }
        }
        // Returned unchanged when blanks is 1 or less, so a single blank gets the full total for
        // every index.
        return totalScore;
    }

    /**
     * 将秒转换成总小时，分，秒
     */
    public static String showTime(int time) {
        // Hours appear only when nonzero: 59 gives 00:59 and 3725 gives 01:02:05.
        int h = time / 60 / 60;
        int m = time /60 %60;
        int s = time % 60;
        if(h > 0){
            return String.format("%02d:%02d:%02d",h,m,s);
        }else {
            return String.format("%02d:%02d",m,s);
        }
    }

    /**
     * Same rule as ESystem.parse: null or empty becomes "0".
     */
    public static String parse(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    public static float getScale(double d) {
        // Zero returns 0 directly; other values are rounded half-up to two decimals from the exact
        // double, so 3.14159 gives 3.14.
        return d == 0 ? 0 : new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
