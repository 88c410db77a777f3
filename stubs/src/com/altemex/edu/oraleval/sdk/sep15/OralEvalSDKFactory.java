package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;
import android.text.TextUtils;

import com.altemex.edu.oraleval.sdk.sep15.handlers.OfflineEval;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Completes the oral-evaluation SDK from its callers: starts sessions and sets up the offline
 * evaluator. The evaluation server is StartConfig.setOnline_ip ("host[:port]"), else the one
 * given to setServer; with neither the session is scored offline (when allowed).
 */
public class OralEvalSDKFactory {

    /** begins recording at once; results come to cb */
    public static IOralEvalSDK start(Context cxt, StartConfig cfg, IOralEvalSDK.ICallback cb) {
        return new OralEvalSDK(cxt, cfg, cb);
    }

    /** prepares the offline evaluator, which keeps its data under dataDir */
    public static IOralEvalSDK.OfflineSDKError initOfflineSDK(Context cxt, String dataDir) {
        return OfflineEval.init(dataDir);
    }

    public static void cleanupOfflineSDK(Context cxt) {
        OfflineEval.cleanup();
    }

    /** the app's default evaluation server, used when a StartConfig names none */
    public static void setServer(String host, int port) {
        OralEvalSDK.SERVER = TextUtils.isEmpty(host) ? null : host;
        OralEvalSDK.PORT = port;
    }

    /**
     * Settings of one session.
     */
    public static class StartConfig {
        private final String _oralText;
        /** PCM of the wav file to evaluate instead of the microphone, or null */
        private InputStream _audioFile;
        private boolean _useOfflineWhenFailedToConnectToServer = true;
        private boolean _bufferLog = false;
        private boolean _vadEnable = false;
        private int _vadBeforeMs = 3000;
        private int _vadAfterMs = 1500;
        private boolean _mp3Audio = false;
        private float _scoreAdjuest = 0;
        private String _serviceType;
        private String _uid;
        private String _online_ip;
        private String _host_ip;
        private int _socket_timeout = 0;
        private boolean _asyncRecognize = false;

        public StartConfig(String oralText) {
            _oralText = oralText;
        }

        /**
         * Evaluates the 16 kHz mono 16-bit wav (or raw PCM) file at wavPath instead of the
         * microphone.
         */
        public StartConfig(String oralText, String wavPath) throws IOException {
            _oralText = oralText;
            InputStream in = new BufferedInputStream(new FileInputStream(wavPath));
            in.mark(12);
            byte[] head = new byte[12];
            if (readFully(in, head) == 12 && "RIFF".equals(new String(head, 0, 4, "US-ASCII"))
                    && "WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                // 跳到 data 块
                byte[] chunk = new byte[8];
                while (true) {
                    if (readFully(in, chunk) < 8) {
                        in.close();
                        throw new IOException("no data chunk in " + wavPath);
                    }
                    long size = (chunk[4] & 0xFFL) | (chunk[5] & 0xFFL) << 8 | (chunk[6] & 0xFFL) << 16 | (chunk[7] & 0xFFL) << 24;
                    if ("data".equals(new String(chunk, 0, 4, "US-ASCII"))) {
                        break;
                    }
                    if (in.skip(size + (size & 1)) < size) {
                        in.close();
                        throw new IOException("broken wav " + wavPath);
                    }
                }
            } else {
                in.reset();
            }
            _audioFile = in;
        }

        private static int readFully(InputStream in, byte[] b) throws IOException {
            int n = 0;
            while (n < b.length) {
                int rd = in.read(b, n, b.length - n);
                if (rd <= 0) {
                    break;
                }
                n += rd;
            }
            return n;
        }

        public String getOralText() {
            return _oralText;
        }

        public InputStream getAudioFile() {
            return _audioFile;
        }

        public void set_useOfflineWhenFailedToConnectToServer(boolean use) {
            _useOfflineWhenFailedToConnectToServer = use;
        }

        public boolean is_useOfflineWhenFailedToConnectToServer() {
            return _useOfflineWhenFailedToConnectToServer;
        }

        public void setBufferLog(boolean bufferLog) {
            _bufferLog = bufferLog;
        }

        public boolean isBufferLog() {
            return _bufferLog;
        }

        /** ends the recording by itself: NoVoice after vadBeforeMs of silence, VoiceEnd after speech and vadAfterMs of silence */
        public void setVadEnable(boolean enable) {
            _vadEnable = enable;
        }

        public boolean isVadEnable() {
            return _vadEnable;
        }

        public void setVadBeforeMs(int ms) {
            _vadBeforeMs = ms;
        }

        public int getVadBeforeMs() {
            return _vadBeforeMs;
        }

        public void setVadAfterMs(int ms) {
            _vadAfterMs = ms;
        }

        public int getVadAfterMs() {
            return _vadAfterMs;
        }

        /**
         * true: onAudioData gives a playable file (there is no MP3 encoder here, so it is a wav
         * stream: a header of unknown length, then the PCM); false: bare PCM.
         */
        public void setMp3Audio(boolean mp3Audio) {
            _mp3Audio = mp3Audio;
        }

        public boolean isMp3Audio() {
            return _mp3Audio;
        }

        /** added to every line score of the result (clamped to 0..100) */
        public void setScoreAdjuest(float scoreAdjuest) {
            _scoreAdjuest = scoreAdjuest;
        }

        public float getScoreAdjuest() {
            return _scoreAdjuest;
        }

        /** sent to the server as the "mode" field */
        public void setServiceType(String serviceType) {
            _serviceType = serviceType;
        }

        public String getServiceType() {
            return _serviceType;
        }

        /** sent as the device-id header in place of the device's own id */
        public void setUid(String uid) {
            _uid = uid;
        }

        public String getUid() {
            return _uid;
        }

        /** evaluation server, "host" or "host:port" */
        public void setOnline_ip(String online_ip) {
            _online_ip = online_ip;
        }

        public String getOnline_ip() {
            return _online_ip;
        }

        /** HTTP proxy, "host" or "host:port" */
        public void setHost_ip(String host_ip) {
            _host_ip = host_ip;
        }

        public String getHost_ip() {
            return _host_ip;
        }

        /** connect and read timeout in ms; 0 keeps the defaults */
        public void setSocket_timeout(int socket_timeout) {
            _socket_timeout = socket_timeout;
        }

        public int getSocket_timeout() {
            return _socket_timeout;
        }

        public void setAsyncRecognize(boolean asyncRecognize) {
            _asyncRecognize = asyncRecognize;
        }

        public boolean isAsyncRecognize() {
            return _asyncRecognize;
        }
    }
}
