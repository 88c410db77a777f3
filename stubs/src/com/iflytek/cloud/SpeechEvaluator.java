package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for iFlytek's speech evaluation SDK (MSC, no registry serves it). No speech engine is
 * rebuilt here: nothing is recognised and pronunciation is not judged. startEvaluating records from
 * the microphone (AudioRecord, 16 kHz mono) until the speaker stops (vad_eos ms of silence after
 * speech), does not start (vad_bos ms) or speech_timeout ms have passed, keeps the recording as a WAV
 * file at ise_audio_path, and answers with result XML in the SDK's layout whose total_score (0-5)
 * comes from the recording alone: how long the voiced part lasts against the time the text needs,
 * and how loud it is. Silence scores 0. Callbacks arrive on the main thread as the SDK's do.
 */
public class SpeechEvaluator {

    private static final int RATE = 16000;
    private static final int FRAME = RATE / 10; // 100 ms
    /** RMS above which a frame counts as voiced */
    private static final double VOICED = 300;

    private static SpeechEvaluator instance;

    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean recording;
    private Thread worker;

    private SpeechEvaluator() {
    }

    public static synchronized SpeechEvaluator createEvaluator(Context context, final InitListener listener) {
        if (instance == null) {
            instance = new SpeechEvaluator();
        }
        if (listener != null) {
            instance.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return instance;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public boolean isEvaluating() {
        return recording;
    }

    /** Starts recording for text; 0 when started. A running evaluation is stopped first. */
    public int startEvaluating(final String text, String extra, final EvaluatorListener listener) {
        stopEvaluating();
        final int bos = intParam("vad_bos", 5000);
        final int eos = intParam("vad_eos", 1800);
        final int max = intParam("speech_timeout", 10000);
        final String path = params.get("ise_audio_path");
        final String category = params.containsKey("category") ? params.get("category") : "read_sentence";
        final String language = params.containsKey("language") ? params.get("language") : "en_us";
        recording = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record(text, category, language, bos, eos, max, path, listener);
            }
        }, "ise-stand-in");
        worker.start();
        return 0;
    }

    /** Ends the recording; the result of what was recorded still follows. */
    public void stopEvaluating() {
        recording = false;
        Thread t = worker;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException ignored) {
            }
        }
        worker = null;
    }

    /** Stops any evaluation and lets the next createEvaluator make a new evaluator. */
    public boolean destroy() {
        stopEvaluating();
        synchronized (SpeechEvaluator.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return true;
    }

    public void cancel() {
        // Same as stopEvaluating, so onEndOfSpeech and onResult still arrive for what was
        // recorded, unlike the SDK, whose cancel drops the session without a result.
        stopEvaluating();
    }

    private int intParam(String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    private void record(String text, String category, String language, int bos, int eos, int max, String path,
                        final EvaluatorListener listener) {
        int bufSize = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME * 2);
        AudioRecord rec;
        try {
            rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufSize);
        } catch (Exception e) {
            rec = null;
        }
        if (rec == null || rec.getState() != AudioRecord.STATE_INITIALIZED) {
            recording = false;
            post(listener, new SpeechError(20006, "启动录音失败"));
            return;
        }
        java.io.ByteArrayOutputStream pcm = new java.io.ByteArrayOutputStream();
        short[] frame = new short[FRAME];
        int frames = 0;
        int voicedFrames = 0;
        double voicedEnergy = 0;
        int silenceAfter = 0;
        boolean spoke = false;
        rec.startRecording();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        try {
            while (recording) {
                int n = 0;
                while (n < FRAME) {
                    int r = rec.read(frame, n, FRAME - n);
                    if (r <= 0) {
                        break;
                    }
                    n += r;
                }
                if (n <= 0) {
                    break;
                }
                final byte[] bytes = new byte[n * 2];
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    bytes[2 * i] = (byte) frame[i];
                    bytes[2 * i + 1] = (byte) (frame[i] >> 8);
                    sum += (double) frame[i] * frame[i];
                }
                pcm.write(bytes, 0, bytes.length);
                frames++;
                double rms = Math.sqrt(sum / n);
                final int volume = (int) Math.max(0, Math.min(30, Math.round(20 * Math.log10(Math.max(rms, 1) / 100))));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVolumeChanged(volume, bytes);
                    }
                });
                if (rms > VOICED) {
                    spoke = true;
                    voicedFrames++;
                    voicedEnergy += rms;
                    silenceAfter = 0;
                } else if (spoke) {
                    silenceAfter++;
                }
                int ms = frames * 100;
                if (ms >= max || (!spoke && ms >= bos) || (spoke && silenceAfter * 100 >= eos)) {
                    break;
                }
            }
        } finally {
            recording = false;
            try {
                rec.stop();
            } catch (Exception ignored) {
            }
            rec.release();
        }
        if (path != null) {
            writeWav(path, pcm.toByteArray());
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
            }
        });
        String content = stripHeader(text);
        double voicedSec = voicedFrames / 10.0;
        double needSec = expectedSeconds(content, language);
        double fit = voicedSec <= 0 ? 0 : Math.min(voicedSec, needSec) / Math.max(voicedSec, needSec);
        double loud = voicedFrames == 0 ? 0 : Math.min(1, voicedEnergy / voicedFrames / 3000);
        double score = 5 * fit * (0.5 + 0.5 * loud);
        final String xml = resultXml(category, language, content, score, frames * 10);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new EvaluatorResult(xml), true);
            }
        });
    }

    private void post(final EvaluatorListener listener, final SpeechError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /** "[word]\napple" -> "apple" */
    static String stripHeader(String text) {
        if (text == null) {
            return "";
        }
        String t = text.trim();
        if (t.startsWith("[")) {
            int nl = t.indexOf('\n');
            if (nl > 0) {
                t = t.substring(nl + 1).trim();
            }
        }
        return t;
    }

    /** English about 0.6 s a word, Chinese 0.3 s a character */
    static double expectedSeconds(String content, String language) {
        if (language != null && language.startsWith("zh")) {
            return Math.max(0.5, content.replaceAll("\\s", "").length() * 0.3);
        }
        int words = content.isEmpty() ? 1 : content.split("\\s+").length;
        return Math.max(0.5, words * 0.6);
    }

    /** Result XML as the SDK lays it out; positions in 10 ms frames */
    static String resultXml(String category, String language, String content, double score, int endPos) {
        String lan = language != null && language.startsWith("zh") ? "cn" : "en";
        String inner = "cn".equals(lan) ? category : "read_chapter";
        String total = String.format(Locale.US, "%.6f", score);
        String c = content.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" ?>\n<xml_result>\n<" + category + " lan=\"" + lan
                + "\" type=\"study\" version=\"7,0,0,1024\">\n<rec_paper>\n<" + inner + " beg_pos=\"0\" content=\"" + c
                + "\" end_pos=\"" + endPos + "\" except_info=\"0\" is_rejected=\"false\" total_score=\"" + total
                + "\">\n<sentence beg_pos=\"0\" content=\"" + c + "\" end_pos=\"" + endPos + "\" index=\"0\" total_score=\""
                + total + "\"/>\n</" + inner + ">\n</rec_paper>\n</" + category + ">\n</xml_result>";
    }

    private static void writeWav(String path, byte[] pcm) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            int byteRate = RATE * 2;
            out.write("RIFF".getBytes("US-ASCII"));
            writeInt(out, 36 + pcm.length);
            out.write("WAVEfmt ".getBytes("US-ASCII"));
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, RATE);
            writeInt(out, byteRate);
            writeShort(out, 2);
            writeShort(out, 16);
            out.write("data".getBytes("US-ASCII"));
            writeInt(out, pcm.length);
            out.write(pcm);
        } catch (IOException ignored) {
        }
    }

    private static void writeInt(FileOutputStream out, int v) throws IOException {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void writeShort(FileOutputStream out, int v) throws IOException {
        out.write(v);
        out.write(v >> 8);
    }
}
