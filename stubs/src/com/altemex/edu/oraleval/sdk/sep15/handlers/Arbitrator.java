package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.intf.MessageProcessor;
import com.altemex.edu.oraleval.sdk.sep15.threads.Http;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.http.HttpConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Completes the oral-evaluation SDK from its callers: runs one session on the SDK's background
 * thread. It records (AudioRecord, or the StartConfig wav file), passes the audio to the
 * callback and, when a server is set, streams it into POST http://host/eval/opus (threads.Http);
 * on stop it takes the server's result, or, when the server cannot be reached and the config
 * allows it, scores the recording with OfflineEval.
 */
public class Arbitrator implements MessageProcessor {

    /** the running session; OralEvalSDK.stop/cancel trigger it */
    public static volatile Arbitrator THIS;

    public enum ExternalEvents {
        exStop, exCancel
    }

    private static final String TAG = "Arbitrator";
    /** 100 ms of 16 kHz 16-bit mono */
    private static final int CHUNK = 3200;
    private static final int MSG_AUDIO = 1;
    private static final int MSG_AUDIO_END = 2;
    private static final int MSG_AUDIO_ERROR = 3;
    private static final int MSG_HTTP_DONE = 4;

    private static final int RECORDING = 0;
    private static final int EVALUATING = 1;
    private static final int DONE = 2;

    private final ISDK _sdk;
    private final IOralEvalSDK _who;
    private final OralEvalSDKFactory.StartConfig _cfg;
    private final IOralEvalSDK.ICallback _cb;
    private final Handler _handler;
    private final ByteArrayOutputStream _pcm = new ByteArrayOutputStream(CHUNK * 100);
    private Http _http;
    private Recorder _recorder;
    private int _state = RECORDING;
    private IOralEvalSDK.EndReason _reason = IOralEvalSDK.EndReason.UserAction;
    private SDKError _netError;

    // VAD
    private long _heardMs = 0;
    private long _lastVoiceMs = -1;
    private double _noiseDb = Double.MAX_VALUE;
    private boolean _headerSent = false;

    public Arbitrator(ISDK sdk) {
        THIS = this;
        _sdk = sdk;
        _who = (IOralEvalSDK) sdk;
        _cfg = sdk.getCfg();
        _cb = sdk.cb();
        _handler = sdk.newHandler("arbitrator", this);

        // 音源: 指定的 wav 文件或者麦克风
        try {
            _recorder = _cfg.getAudioFile() != null ? new Recorder(_cfg.getAudioFile()) : new Recorder();
        } catch (Exception e) {
            LogBuffer.ONE.e(TAG, "cannot open the microphone", e);
            error(new SDKError(SDKError.Category.Device, -20, e), IOralEvalSDK.OfflineSDKError.NOERROR);
            return;
        }

        String host = host();
        if (host != null) {
            int timeout = _cfg.getSocket_timeout();
            String deviceId = !TextUtils.isEmpty(_cfg.getUid()) ? _cfg.getUid() : deviceId();
            String mode = !TextUtils.isEmpty(_cfg.getServiceType()) ? _cfg.getServiceType() : "oral";
            try {
                HttpConnection con = HttpConnection.newInstance(timeout > 0 ? timeout : 3000, timeout > 0 ? timeout : 15000,
                        deviceId, _sdk.getAppKey(), _cfg.getOralText(), mode, UUID.randomUUID().toString(), _cfg.getHost_ip());
                _http = new Http(host);
                _http.start(con);
                LogBuffer.ONE.i(TAG, "evaluating online at " + host);
            } catch (IOException e) {
                _netError = new SDKError(SDKError.Category.Network, -7, e);
            }
        } else {
            LogBuffer.ONE.i(TAG, "no evaluation server set");
            _netError = new SDKError(SDKError.Category.Network, -7, new IOException("no evaluation server set"));
        }

        _cb.onStart(_who, 0);
        new Thread(_recorder, "OralEvalSDK-rec").start();
    }

    private String host() {
        if (!TextUtils.isEmpty(_cfg.getOnline_ip())) {
            return _cfg.getOnline_ip();
        }
        if (!TextUtils.isEmpty(_sdk.getServer())) {
            return _sdk.getPort() > 0 ? _sdk.getServer() + ":" + _sdk.getPort() : _sdk.getServer();
        }
        return null;
    }

    private String deviceId() {
        try {
            return _sdk.getDeviceID();
        } catch (Exception e) {
            return "unknown";
        }
    }

    /** stop or cancel from the app (runs on the SDK thread) */
    public void trigger(ExternalEvents ev, Object arg) {
        LogBuffer.ONE.i(TAG, "trigger " + ev + " in state " + _state);
        switch (ev) {
            case exStop:
                if (_state == RECORDING) {
                    finishRecording(IOralEvalSDK.EndReason.UserAction);
                }
                break;
            case exCancel:
                if (_state != DONE) {
                    _state = DONE;
                    end();
                    _cb.onCancel();
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUDIO:
                if (_state == RECORDING) {
                    onAudio((byte[]) msg.obj);
                }
                break;
            case MSG_AUDIO_END:
                if (_state == RECORDING) {
                    finishRecording(IOralEvalSDK.EndReason.FileEnd);
                }
                break;
            case MSG_AUDIO_ERROR:
                if (_state == RECORDING) {
                    error(new SDKError(SDKError.Category.Device, -20, (Exception) msg.obj), IOralEvalSDK.OfflineSDKError.NOERROR);
                }
                break;
            case MSG_HTTP_DONE:
                if (_state == EVALUATING) {
                    onHttpDone();
                }
                break;
        }
    }

    private void onAudio(final byte[] data) {
        long ms = _pcm.size() / 32;
        _pcm.write(data, 0, data.length);

        if (_cfg.isMp3Audio() && !_headerSent) {
            byte[] header = wavHeader();
            _cb.onAudioData(_who, header, 0, header.length);
        }
        _headerSent = true;
        _cb.onAudioData(_who, data, 0, data.length);

        double db = OfflineEval.levelDb(data, 0, data.length);
        _cb.onVolume(_who, (int) Math.max(0, Math.min(100, db)));

        if (_http != null) {
            _http.post(new Runnable() {
                @Override
                public void run() {
                    if (_http.isConnected()) {
                        _http.sendVoice(Collections.singletonList(data));
                    }
                }
            });
            _cb.onOpusData(_who, data, 0, data.length);
        }

        // VAD
        _noiseDb = Math.min(_noiseDb, db);
        if (db > OfflineEval.speechThreshold(_noiseDb)) {
            _heardMs += 100;
            _lastVoiceMs = ms;
        }
        if (_cfg.isVadEnable()) {
            long now = ms + 100;
            if (_lastVoiceMs < 0 && now >= _cfg.getVadBeforeMs()) {
                finishRecording(IOralEvalSDK.EndReason.NoVoice);
            } else if (_lastVoiceMs >= 0 && now - (_lastVoiceMs + 100) >= _cfg.getVadAfterMs()) {
                finishRecording(IOralEvalSDK.EndReason.VoiceEnd);
            }
        }
    }

    private void finishRecording(IOralEvalSDK.EndReason reason) {
        LogBuffer.ONE.i(TAG, "recording ended: " + reason + ", " + _pcm.size() + " bytes, voiced " + _heardMs + " ms");
        _state = EVALUATING;
        _reason = reason;
        _recorder.stop();
        _cb.onStartOralEval();
        if (_http != null) {
            // 声音都交给 Http 之后再结束上传, 上传完成后通知本线程
            _http.post(new Runnable() {
                @Override
                public void run() {
                    if (_http.isConnected()) {
                        _http.stop();
                    }
                    _http.post(new Runnable() {
                        @Override
                        public void run() {
                            _handler.sendEmptyMessage(MSG_HTTP_DONE);
                        }
                    });
                }
            });
        } else {
            evaluateOffline();
        }
    }

    private void onHttpDone() {
        Map<String, Object> rst = _http.getResult();
        Object result = rst.get(Http.K_HTTP_RESULT);
        if (result != null) {
            String json = adjust(result.toString());
            if (json != null) {
                Object url = rst.get(Http.K_URL);
                _state = DONE;
                end();
                if (_cfg.isAsyncRecognize()) {
                    _cb.onAsyncResult(_who, json);
                }
                _cb.onStop(_who, json, false, url == null ? null : url.toString(), _reason);
                return;
            }
        }
        if (rst.get(Http.K_SDK_EXCEPTION) instanceof SDKError) {
            _netError = (SDKError) rst.get(Http.K_SDK_EXCEPTION);
        } else {
            _netError = new SDKError(SDKError.Category.Server, -10,
                    new IOException("HTTP " + rst.get(Http.K_HTTP_CODE) + " " + rst.get(Http.K_HTTP_ERROR)));
        }
        LogBuffer.ONE.w(TAG, "online evaluation failed: " + _netError);
        evaluateOffline();
    }

    private void evaluateOffline() {
        if (!_cfg.is_useOfflineWhenFailedToConnectToServer()) {
            error(_netError, IOralEvalSDK.OfflineSDKError.NOERROR);
            return;
        }
        if (!OfflineEval.isReady()) {
            error(_netError, IOralEvalSDK.OfflineSDKError.NOT_INITIALIZED);
            return;
        }
        String json;
        try {
            json = OfflineEval.evaluate(_cfg.getOralText(), _pcm.toByteArray(), _pcm.size(), _cfg.getScoreAdjuest());
        } catch (Exception e) {
            error(new SDKError(SDKError.Category.Offline, -30, e), IOralEvalSDK.OfflineSDKError.NOERROR);
            return;
        }
        _state = DONE;
        end();
        _cb.onStop(_who, json, true, null, _reason);
    }

    /** adds the config's score adjustment to every line score; null if json is no result */
    private String adjust(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray lines = obj.getJSONArray("lines");
            float add = _cfg.getScoreAdjuest();
            if (add != 0) {
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    double s = line.optDouble("score", 0) + add;
                    line.put("score", Math.max(0, Math.min(100, s)));
                }
                return obj.toString();
            }
            return json;
        } catch (Exception e) {
            LogBuffer.ONE.e(TAG, "bad result " + json, e);
            return null;
        }
    }

    private void error(SDKError err, IOralEvalSDK.OfflineSDKError ofe) {
        _state = DONE;
        end();
        _cb.onError(_who, err, ofe);
    }

    /** stops recording and upload and ends the SDK thread */
    private void end() {
        if (_recorder != null) {
            _recorder.stop();
        }
        if (_http != null) {
            _http.quit();
        }
        Arbitrator current = THIS;
        _sdk.quit();
        // quit 清掉了 THIS; 若已有新的会话在跑, 还给它
        if (current != this) {
            THIS = current;
        }
    }

    /** wav header for a stream whose length is not known yet (sizes 0xFFFFFFFF) */
    private static byte[] wavHeader() {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, 0xFFFFFFFF);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        h[20] = 1;  // PCM
        h[22] = 1;  // mono
        putInt(h, 24, OfflineEval.RATE);
        putInt(h, 28, OfflineEval.RATE * 2);
        h[32] = 2;
        h[34] = 16;
        put(h, 36, "data");
        putInt(h, 40, 0xFFFFFFFF);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] h, int at, int v) {
        h[at] = (byte) v;
        h[at + 1] = (byte) (v >> 8);
        h[at + 2] = (byte) (v >> 16);
        h[at + 3] = (byte) (v >> 24);
    }

    /**
     * Reads the audio in 100 ms chunks on its own thread and posts them to the session.
     */
    private class Recorder implements Runnable {
        private final AudioRecord _mic;
        private final InputStream _file;
        private volatile boolean _stop = false;

        /** microphone, 16 kHz mono 16-bit */
        Recorder() {
            int min = AudioRecord.getMinBufferSize(OfflineEval.RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            _mic = new AudioRecord(MediaRecorder.AudioSource.MIC, OfflineEval.RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK * 4));
            if (_mic.getState() != AudioRecord.STATE_INITIALIZED) {
                _mic.release();
                throw new IllegalStateException("AudioRecord not initialized (RECORD_AUDIO permission?)");
            }
            _file = null;
        }

        Recorder(InputStream file) {
            _mic = null;
            _file = file;
        }

        void stop() {
            _stop = true;
        }

        @Override
        public void run() {
            try {
                if (_mic != null) {
                    _mic.startRecording();
                    if (_mic.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        throw new IllegalStateException("the microphone is busy");
                    }
                }
                long started = SystemClock.elapsedRealtime();
                long total = 0;
                while (!_stop) {
                    byte[] buf = new byte[CHUNK];
                    int n = 0;
                    while (n < CHUNK && !_stop) {
                        int rd = _mic != null ? _mic.read(buf, n, CHUNK - n) : _file.read(buf, n, CHUNK - n);
                        if (rd < 0) {
                            if (_mic != null) {
                                throw new IOException("AudioRecord.read " + rd);
                            }
                            break;
                        }
                        if (rd == 0 && _mic != null) {
                            Thread.sleep(10);
                        }
                        n += rd;
                    }
                    if (n > 0) {
                        byte[] chunk = n == CHUNK ? buf : Arrays.copyOf(buf, n);
                        _handler.obtainMessage(MSG_AUDIO, chunk).sendToTarget();
                        total += n;
                    }
                    if (_mic == null) {
                        if (n < CHUNK) {
                            _handler.sendEmptyMessage(MSG_AUDIO_END);
                            break;
                        }
                    } else {
                        // 麦克风按实时节奏读; 读得比实时快时等一等
                        long ahead = total / 32 - (SystemClock.elapsedRealtime() - started);
                        if (ahead > 0) {
                            Thread.sleep(ahead);
                        }
                    }
                }
            } catch (Exception e) {
                _handler.obtainMessage(MSG_AUDIO_ERROR, e).sendToTarget();
            } finally {
                if (_mic != null) {
                    try {
                        _mic.stop();
                    } catch (Exception e) {
                        // 已经停了
                    }
                    _mic.release();
                }
                if (_file != null) {
                    try {
                        _file.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
    }
}
