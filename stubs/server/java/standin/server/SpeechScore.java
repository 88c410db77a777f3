// Stand-in for the app's server (speech scoring, used by WorkApi's fs v1/uploadAndGetScore and eval/opus):
// there is no speech recogniser here, so it does not judge what was said. It scores a recording from the
// sound alone against the text to be read: how much of the time the text needs was voiced (integrity),
// how evenly (fluency), and, laying the words along the voiced span by their syllables, how much of each
// word's share was voiced. Silence scores 0; a recording of the right length scores high. The scoring is the
// oral-evaluation SDK stand-in's own offline one (OfflineEval), fed 16 kHz 16-bit PCM.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.altemex.edu.oraleval.sdk.sep15.handlers.OfflineEval;

import java.nio.charset.StandardCharsets;

public final class SpeechScore {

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
        int n = (int) ((long) pcm.samples.length * 16000 / pcm.rate);
        byte[] pcm16 = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            int s = (int) pcm.samples[(int) ((long) i * pcm.rate / 16000)];
            pcm16[2 * i] = (byte) s;
            pcm16[2 * i + 1] = (byte) (s >> 8);
        }
        try {
            String lines = OfflineEval.evaluate(text, pcm16, pcm16.length, 0);
            return JSON.parseObject(lines, Feature.OrderedField).getJSONArray("lines").getJSONObject(0);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
