/*
 * Uploads recorded voice over an HttpConnection on a dedicated handler thread, posting each step
 * as a message so steps run one at a time in call order. start stores and configures the
 * connection, and sendVoice appends audio chunks to an in-memory stream that becomes the request
 * body. stop ends that stream, connects, uploads and reads the reply, and close tears everything
 * down. Outcomes and failures go into a concurrent status map that the handler thread writes and
 * callers poll through isConnected and getResult.
 */
package com.altemex.edu.oraleval.sdk.sep15.threads;

import android.os.HandlerThread;
import android.os.Message;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.SimpleReadWriteStream;
import com.altemex.edu.oraleval.sdk.sep15.utils.http.HttpConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Http extends ThreadGetterHandler {

    public static final String K_SDK_EXCEPTION = "exception";
    public static final String K_HTTP_ERROR = "error";
    public static final String K_HTTP_RESULT = "result";
    public static final String K_HTTP_CODE = "code";
    public static final String K_URL = "url";
    public static final String K_HTTP_CONNECTED = "isconnected";

    public static final String TAG = "HTTP-Thread";
    static final int MSG_START = 1;
    static final int MSG_STOP = 2;
    static final int MSG_SEND_VOICE = 3;
    static final int MSG_QUIT = 4;
    /**
     * Written on the handler thread and read from caller threads, hence the concurrent map;
     * failures go under K_SDK_EXCEPTION and reply fields under the other K_ keys.
     */
    ConcurrentHashMap<String, Object> _status = new ConcurrentHashMap<>(3);
    SimpleReadWriteStream _voiceRDWR;
    private final String _host;
    private HttpConnection _con;
    private HandlerThread _ht;

    public Http(String host) {
        super(new AutoStartHandlerThread("http"));
        _host = host;
        _ht = getThread();
    }

    @Override
    public void handleMessage(Message msg) {
        LogBuffer.ONE.i(TAG, "to handle " + msg.what);
        switch (msg.what) {
            case MSG_START:
                try {
                    // Only builds and configures the HttpURLConnection; the network connection is
                    // opened later in MSG_STOP, so K_HTTP_CONNECTED being true means the request
                    // is set up, not that the server was reached.
                    _con.connect(_host);
                    _status.put(K_HTTP_CONNECTED, true);
                    // The stream is created here, so MSG_SEND_VOICE and MSG_STOP depend on this
                    // message running first, which the queue ensures when start is called before
                    // them.
                    _voiceRDWR = new SimpleReadWriteStream();
                    _con.setVoice(_voiceRDWR);
                }
                catch (Exception e) {
                    _status.put(K_SDK_EXCEPTION, new SDKError(SDKError.Category.Network, -7, e));
                    _status.put(K_HTTP_CONNECTED, false);
                    safeClose();
                }

                break;

            case MSG_STOP:
                // Closes the write side before uploading, so the body that send drains has an end;
                // any later MSG_SEND_VOICE is dropped by the isEndWrite check.
                _voiceRDWR.endWrite();
                try {
                    _con.connect();
                }
                catch (Exception e) {
                    // Each failure records an SDKError with the code for its step (-7 connect, -9
                    // upload, -8 reply), and the break skips the remaining steps.
                    _status.put(K_SDK_EXCEPTION, new SDKError(SDKError.Category.Network, -7, e));
                    break;
                }

                try {
                    _con.send();
                    _con.flush();
                }
                catch (Exception e) {
                    _status.put(K_SDK_EXCEPTION, new SDKError(SDKError.Category.Network, -9, e));
                    break;
                }

                try {

                    // Only keys present in the reply are copied; an empty body still arrives as an
                    // empty string under ERROR, so it is stored.
                    HashMap<Integer, Object> rst = _con.getResponse();

                    if (rst.get(HttpConnection.PLAY_URL) != null) {
                        LogBuffer.ONE.i(TAG, "url:" + rst.get(HttpConnection.PLAY_URL));
                        _status.put(K_URL, rst.get(HttpConnection.PLAY_URL));
                    }
                    if (rst.get(HttpConnection.CODE) != null) {
                        LogBuffer.ONE.i(TAG, "http status code:" + rst.get(HttpConnection.CODE));
                        _status.put(K_HTTP_CODE, rst.get(HttpConnection.CODE));
                    }
                    if (rst.get(HttpConnection.ERROR) != null) {
                        LogBuffer.ONE.i(TAG, "error msg:" + rst.get(HttpConnection.ERROR));
                        _status.put(K_HTTP_ERROR, rst.get(HttpConnection.ERROR));
                    }
                    if (rst.get(HttpConnection.EVAL_RESULT) != null) {
                        LogBuffer.ONE.i(TAG, "result:" + rst.get(HttpConnection.EVAL_RESULT));
                        _status.put(K_HTTP_RESULT, rst.get(HttpConnection.EVAL_RESULT));
                    }
                }
                catch (Exception e) {
                    _status.put(K_SDK_EXCEPTION, new SDKError(SDKError.Category.Network, -8, e));
                }

                break;

            case MSG_SEND_VOICE:
                if (_voiceRDWR.isEndWrite()) {
                    break;
                }
                List<byte[]> voices = (List<byte[]>) msg.obj;
                int totalLen = 0;
                for (byte[] v : voices) {
                    _voiceRDWR.write(v, 0, v.length);
                    totalLen += v.length;
                }
                LogBuffer.ONE.i(TAG, "send " + totalLen + " bytes voices to buffer");
                break;

            case MSG_QUIT:
                // Runs only after every message queued before it, whereas quit stops the looper
                // from the caller's thread.
                safeClose();
                _ht.quit();
                break;

            default:
                LogBuffer.ONE.w(TAG, "unhandled message:" + msg.what);
                break;
        }

    }

    private void safeClose() {
        try {
            _con.close();
        }
        catch (Exception e) {

        }
    }

    public void start(HttpConnection con) {
        _con = con;
        sendEmptyMessage(MSG_START);
    }

    public void stop() {
        sendEmptyMessage(MSG_STOP);
    }

    /**
     * Quits the looper at once, so messages not yet handled are discarded, then closes the
     * connection on the calling thread.
     */
    public void quit() {
        _ht.quit();
        safeClose();
    }

    public boolean isConnected() {
        return Boolean.TRUE.equals(_status.get(K_HTTP_CONNECTED));
    }

    public void sendVoice(List<byte[]> list) {
        obtainMessage(MSG_SEND_VOICE, list).sendToTarget();

    }

    /**
     * Returns the live status map, not a snapshot, so its values can still change while the
     * handler thread works.
     */
    public Map<String, Object> getResult() {
        return _status;
    }

    public void close() {
        sendEmptyMessage(MSG_QUIT);
    }
}
