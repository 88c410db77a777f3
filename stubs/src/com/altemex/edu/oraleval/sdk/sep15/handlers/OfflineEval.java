package com.altemex.edu.oraleval.sdk.sep15.handlers;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Completes the oral-evaluation SDK from its callers: the offline evaluator used when the server
 * cannot be reached. With no speech recogniser here it scores from the sound alone: how much of
 * the time the reference text needs was spoken (integrity), how evenly (fluency), and, laying the
 * words along the spoken span by their syllables, how much of each word's share was voiced.
 * Input is 16 kHz mono 16-bit PCM; the result has the server's shape {lines:[...]}.
 */
public class OfflineEval {

    static final int RATE = 16000;
    /** 20 ms frames */
    private static final int FRAME = RATE / 50;
    /** speech time one syllable takes, in frames (280 ms) */
    private static final double FRAMES_PER_SYLLABLE = 14;

    private static final Pattern TOKEN = Pattern.compile("[A-Za-z0-9']+|[\\u4e00-\\u9fa5]");

    private static volatile File _dir;

    public static IOralEvalSDK.OfflineSDKError init(String dataDir) {
        File dir = dataDir == null ? null : new File(dataDir);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            _dir = null;
            return IOralEvalSDK.OfflineSDKError.DATA_DIR_UNWRITABLE;
        }
        _dir = dir;
        return IOralEvalSDK.OfflineSDKError.NOERROR;
    }

    public static void cleanup() {
        _dir = null;
    }

    public static boolean isReady() {
        return _dir != null;
    }

    /** level of a stretch of PCM in dB (silence 0, full scale about 90) */
    static double levelDb(byte[] pcm, int off, int len) {
        int n = len / 2;
        if (n == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < n; i++) {
            int s = (short) ((pcm[off + 2 * i] & 0xFF) | (pcm[off + 2 * i + 1] << 8));
            sum += (double) s * s;
        }
        return 10 * Math.log10(sum / n + 1);
    }

    /** threshold above which a frame counts as speech, from the quietest frames heard */
    static double speechThreshold(double noiseDb) {
        return Math.max(noiseDb + 12, 40);
    }

    /**
     * Scores pcm[0..len) against text. scoreAdjust is added to the line score.
     */
    public static String evaluate(String text, byte[] pcm, int len, float scoreAdjust) throws JSONException {
        // 1. 分帧, 求每帧的能量, 定出哪些帧是语音
        int frames = len / (FRAME * 2);
        double[] db = new double[frames];
        for (int f = 0; f < frames; f++) {
            db[f] = levelDb(pcm, f * FRAME * 2, FRAME * 2);
        }
        double noise = 0;
        if (frames > 0) {
            double[] sorted = db.clone();
            Arrays.sort(sorted);
            noise = sorted[frames / 10];
        }
        double threshold = speechThreshold(noise);
        boolean[] voiced = new boolean[frames];
        int first = -1, last = -1, voicedCount = 0;
        for (int f = 0; f < frames; f++) {
            voiced[f] = db[f] > threshold;
            if (voiced[f]) {
                if (first < 0) {
                    first = f;
                }
                last = f;
                voicedCount++;
            }
        }

        // 2. 参考文本的词和音节
        List<String> words = new ArrayList<>();
        Matcher m = TOKEN.matcher(text == null ? "" : text);
        while (m.find()) {
            words.add(m.group());
        }
        int[] syllables = new int[words.size()];
        int totalSyllables = 0;
        for (int i = 0; i < words.size(); i++) {
            syllables[i] = syllables(words.get(i));
            totalSyllables += syllables[i];
        }

        // 3. 完整度、流利度
        double integrity = 0, fluency = 0;
        if (voicedCount > 0 && totalSyllables > 0) {
            double expected = totalSyllables * FRAMES_PER_SYLLABLE;
            // 语音里大约七成是有声的
            integrity = Math.min(1, voicedCount / (expected * 0.7));
            int span = last - first + 1;
            if (span > expected * 2.5) {
                integrity *= expected * 2.5 / span;
            }
            double pause = 1 - (double) voicedCount / span;
            fluency = 1 - Math.max(0, pause - 0.3) / 0.7;
        }

        // 4. 逐词: 按音节把有声的区间分给各个词
        JSONArray wordArr = new JSONArray();
        double wordSum = 0;
        int pos = first;
        int span = first < 0 ? 0 : last - first + 1;
        int doneSyllables = 0;
        for (int i = 0; i < words.size(); i++) {
            double score = 0;
            int begin = 0, end = 0;
            if (span > 0) {
                doneSyllables += syllables[i];
                int stop = first + (int) Math.round((double) span * doneSyllables / totalSyllables);
                int v = 0;
                for (int f = pos; f < stop; f++) {
                    if (voiced[f]) {
                        v++;
                    }
                }
                int share = Math.max(1, stop - pos);
                score = Math.min(10, 10.0 * v / (share * 0.6));
                begin = pos * 20;
                end = stop * 20;
                pos = stop;
            }
            wordSum += score;
            JSONObject w = new JSONObject();
            w.put("text", words.get(i));
            w.put("type", 2);
            w.put("score", round1(score));
            w.put("begin", begin);
            w.put("end", end);
            wordArr.put(w);
        }
        double pronunciation = words.isEmpty() ? 0 : wordSum * 10 / words.size();
        double total = 0.5 * pronunciation + 0.3 * integrity * 100 + 0.2 * fluency * 100;
        if (voicedCount > 0) {
            total += scoreAdjust;
        }
        total = Math.max(0, Math.min(100, total));

        JSONObject line = new JSONObject();
        line.put("sample", text == null ? "" : text);
        line.put("usertext", "");
        line.put("begin", first < 0 ? 0 : first * 20);
        line.put("end", first < 0 ? 0 : (last + 1) * 20);
        line.put("score", round1(total));
        line.put("integrity", (int) Math.round(integrity * 100));
        line.put("fluency", (int) Math.round(fluency * 100));
        line.put("pronunciation", (int) Math.round(pronunciation));
        line.put("words", wordArr);
        JSONObject result = new JSONObject();
        result.put("lines", new JSONArray().put(line));
        return result.toString();
    }

    /** vowel groups of an English word (at least 1); a Chinese character is one syllable */
    private static int syllables(String word) {
        int n = 0;
        boolean inVowel = false;
        String w = word.toLowerCase();
        for (int i = 0; i < w.length(); i++) {
            boolean v = "aeiouy".indexOf(w.charAt(i)) >= 0;
            if (v && !inVowel) {
                n++;
            }
            inVowel = v;
        }
        // 词尾不发音的 e
        if (n > 1 && w.endsWith("e") && !w.endsWith("le")) {
            n--;
        }
        return Math.max(1, n);
    }

    private static double round1(double d) {
        return Math.round(d * 10) / 10.0;
    }
}
