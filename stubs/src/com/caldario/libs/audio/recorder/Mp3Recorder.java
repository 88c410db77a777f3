package com.caldario.libs.audio.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the caldario audio library (no registry package): records the microphone (mono,
 * 16-bit) into a file. There is no MP3 encoder here, so the file (whatever its name) is a WAV.
 * Reports to the handler: 0 recording started, 9 level (data "db", 0..100) every 100 ms,
 * 1 stopped and the file complete, 5 failed (data "error").
 */
public class Mp3Recorder {

    public static final int MSG_START = 0;
    public static final int MSG_STOP = 1;
    public static final int MSG_ERROR = 5;
    public static final int MSG_VOLUME = 9;

    private final String mPath;
    private final int mSampleRate;
    private final Handler mHandler;
    private volatile boolean mRecording = false;
    private volatile boolean mStop = false;

    public Mp3Recorder(String path, int sampleRate, Handler handler) {
        mPath = path;
        mSampleRate = sampleRate;
        mHandler = handler;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void start() {
        if (mRecording) {
            return;
        }
        mRecording = true;
        mStop = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "Mp3Recorder").start();
    }

    public void stop() {
        mStop = true;
    }

    private void record() {
        AudioRecord mic = null;
        RandomAccessFile out = null;
        try {
            File file = new File(mPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            int chunk = mSampleRate / 10 * 2;
            int min = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            mic = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, chunk * 4));
            if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized (RECORD_AUDIO permission?)");
            }
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(new byte[44]);
            mic.startRecording();
            if (mic.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("the microphone is busy");
            }
            mHandler.sendEmptyMessage(MSG_START);

            byte[] buf = new byte[chunk];
            long started = SystemClock.elapsedRealtime();
            long total = 0;
            while (!mStop) {
                int n = mic.read(buf, 0, buf.length);
                if (n < 0) {
                    throw new IOException("AudioRecord.read " + n);
                }
                if (n == 0) {
                    Thread.sleep(10);
                    continue;
                }
                out.write(buf, 0, n);
                total += n;
                Message msg = mHandler.obtainMessage(MSG_VOLUME);
                Bundle bd = new Bundle();
                bd.putDouble("db", level(buf, n));
                msg.setData(bd);
                mHandler.sendMessage(msg);
                // 按实时节奏读
                long ahead = total * 1000 / (mSampleRate * 2) - (SystemClock.elapsedRealtime() - started);
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
            writeHeader(out, total);
            out.close();
            out = null;
            mRecording = false;
            mHandler.sendEmptyMessage(MSG_STOP);
        } catch (Exception e) {
            mRecording = false;
            Message msg = mHandler.obtainMessage(MSG_ERROR);
            Bundle bd = new Bundle();
            bd.putString("error", String.valueOf(e.getMessage()));
            msg.setData(bd);
            mHandler.sendMessage(msg);
        } finally {
            if (mic != null) {
                try {
                    mic.stop();
                } catch (Exception e) {
                    // 已经停了
                }
                mic.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /** level in dB, silence 0, full scale about 90 */
    private static double level(byte[] pcm, int len) {
        int n = len / 2;
        double sum = 0;
        for (int i = 0; i < n; i++) {
            int s = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        return n == 0 ? 0 : Math.min(100, 10 * Math.log10(sum / n + 1));
    }

    private void writeHeader(RandomAccessFile out, long dataLen) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (dataLen + 36)));
        out.writeBytes("WAVE");
        out.writeBytes("fmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(mSampleRate));
        out.writeInt(Integer.reverseBytes(mSampleRate * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataLen));
    }
}
