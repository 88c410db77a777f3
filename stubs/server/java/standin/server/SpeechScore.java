// Stand-in for the app's server (speech scoring, used by WorkApi's fs v1/uploadAndGetScore and eval/opus):
// there is no speech recogniser here, so it does not judge what was said. It scores a recording from the
// sound alone against the text to be read: how much of the time the text needs was voiced (integrity),
// how evenly (fluency), and, laying the words along the voiced span by their syllables, how much of each
// word's share was voiced. Silence scores 0; a recording of the right length scores high.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpeechScore {
    /** voiced time one syllable takes, in ms */
    private static final double MS_PER_SYLLABLE = 280 * 0.7;
    private static final Pattern TOKEN = Pattern.compile("[A-Za-z0-9']+|[\\u4e00-\\u9fa5]");

    private SpeechScore() {
    }

    /** PCM samples of a wav file (its data chunk, also one of unknown length) or of bare 16 kHz 16-bit PCM. */
    static final class Pcm {
        int rate = 16000;
        double[] samples = new double[0];

        static Pcm of(byte[] audio) {
            Pcm p = new Pcm();
            int bits = 16;
            int from = 0;
            if (audio.length >= 12 && "RIFF".equals(new String(audio, 0, 4, StandardCharsets.US_ASCII))) {
                int pos = 12;
                from = audio.length;
                while (pos + 8 <= audio.length) {
                    String id = new String(audio, pos, 4, StandardCharsets.US_ASCII);
                    long size = le(audio, pos + 4, 4) & 0xFFFFFFFFL;
                    if ("fmt ".equals(id) && pos + 24 <= audio.length) {
                        p.rate = (int) le(audio, pos + 12, 4);
                        bits = (int) le(audio, pos + 22, 2);
                    } else if ("data".equals(id)) {
                        from = pos + 8;
                        break;
                    }
                    pos += 8 + (int) Math.min(size + (size & 1), audio.length);
                }
            }
            int width = bits / 8;
            int n = (audio.length - from) / width;
            p.samples = new double[n];
            for (int i = 0; i < n; i++) {
                int at = from + i * width;
                p.samples[i] = width == 1 ? ((audio[at] & 0xFF) - 128) * 256 : (short) le(audio, at, 2);
            }
            return p;
        }

        private static long le(byte[] b, int at, int len) {
            long v = 0;
            for (int i = len - 1; i >= 0; i--) {
                v = (v << 8) | (b[at + i] & 0xFF);
            }
            return v;
        }
    }

    /** The evaluation line {sample,usertext,begin,end,score,integrity,fluency,pronunciation,words[]}. */
    public static JSONObject line(String text, byte[] audio) {
        Pcm pcm = Pcm.of(audio);
        int frame = Math.max(1, pcm.rate / 50); // 20 ms
        int frames = pcm.samples.length / frame;
        double[] db = new double[frames];
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = f * frame; i < (f + 1) * frame; i++) {
                sum += pcm.samples[i] * pcm.samples[i];
            }
            db[f] = 10 * Math.log10(sum / frame + 1);
        }
        double noise = 0;
        if (frames > 0) {
            double[] sorted = db.clone();
            Arrays.sort(sorted);
            noise = sorted[frames / 10];
        }
        double threshold = Math.max(noise + 12, 40);
        boolean[] voiced = new boolean[frames];
        int first = -1, last = -1, voicedCount = 0;
        for (int f = 0; f < frames; f++) {
            voiced[f] = db[f] > threshold;
            if (voiced[f]) {
                first = first < 0 ? f : first;
                last = f;
                voicedCount++;
            }
        }

        List<String> words = new ArrayList<>();
        Matcher m = TOKEN.matcher(text == null ? "" : text);
        while (m.find()) {
            words.add(m.group());
        }
        int[] syl = new int[words.size()];
        int total = 0;
        for (int i = 0; i < syl.length; i++) {
            syl[i] = syllables(words.get(i));
            total += syl[i];
        }

        double integrity = 0, fluency = 0;
        int span = first < 0 ? 0 : last - first + 1;
        if (voicedCount > 0 && total > 0) {
            double expected = total * MS_PER_SYLLABLE / 20;
            integrity = Math.min(1, voicedCount / expected);
            if (span > expected * 3.5) {
                integrity *= expected * 3.5 / span;
            }
            double pause = 1 - (double) voicedCount / span;
            fluency = 1 - Math.max(0, pause - 0.3) / 0.7;
        }

        JSONArray wordArr = new JSONArray();
        double wordSum = 0;
        int pos = first, done = 0;
        for (int i = 0; i < words.size(); i++) {
            double score = 0;
            if (span > 0) {
                done += syl[i];
                int stop = first + (int) Math.round((double) span * done / total);
                int v = 0;
                for (int f = pos; f < stop; f++) {
                    v += voiced[f] ? 1 : 0;
                }
                score = Math.min(10, 10.0 * v / (Math.max(1, stop - pos) * 0.6));
                pos = stop;
            }
            wordSum += score;
            JSONObject w = new JSONObject(true);
            w.put("text", words.get(i));
            w.put("type", 2);
            w.put("score", round1(score));
            wordArr.add(w);
        }
        double pronunciation = words.isEmpty() ? 0 : wordSum * 10 / words.size();
        double score = Math.max(0, Math.min(100, 0.5 * pronunciation + 0.3 * integrity * 100 + 0.2 * fluency * 100));

        JSONObject line = new JSONObject(true);
        line.put("sample", text == null ? "" : text);
        line.put("usertext", "");
        line.put("begin", first < 0 ? 0 : first * 20);
        line.put("end", first < 0 ? 0 : (last + 1) * 20);
        line.put("score", round1(score));
        line.put("integrity", (int) Math.round(integrity * 100));
        line.put("fluency", (int) Math.round(fluency * 100));
        line.put("pronunciation", (int) Math.round(pronunciation));
        line.put("words", wordArr);
        return line;
    }

    /** vowel groups of an English word (at least 1, a silent final e left out); a Chinese character is one */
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
        if (n > 1 && w.endsWith("e") && !w.endsWith("le")) {
            n--;
        }
        return Math.max(1, n);
    }

    private static double round1(double d) {
        return Math.round(d * 10) / 10.0;
    }
}
