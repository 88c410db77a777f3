/*
 * Prepares and performs one multipart POST of voice data to the /eval/opus endpoint of a given
 * host, optionally through an HTTP proxy. newInstance stores timeouts, identity headers and the
 * session id. setVoice builds the body from a stream, and connect(host) configures the request.
 * Then connect(), send and flush open the connection, stream the body and finish it, after which
 * getResponse reads the reply. close releases the output, body and connection and clears them, so
 * a new upload must be configured again.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;

public class HttpConnection {

    static final String _URL_ = "http://_HOST_TBR_/eval/opus";

    public static final Integer PLAY_URL = 1;
    public static final Integer EVAL_RESULT = 2;
    public static final Integer ERROR = 3;
    public static final Integer CODE = 4;
    private HttpURLConnection _conn;
    private HttpBody _body;
    private OutputStream _out;
    private String _bound;
    private int _conTimeout;
    private int _readTimeout;
    private String _appkey;
    private String _deviceid;
    private String _text;
    private String _mode;
    private String _sessionId;
    private String _host;

    public static HttpConnection newInstance(
            int conTimeout, int readTimeout,
            String deviceid, String appkey,
            String text, String mode, String sessionid, String host
    ) throws IOException {

        HttpConnection con = new HttpConnection();
        // The boundary is the session id with hyphens removed, so ab-12-cd gives ab12cd; the same
        // value goes into the body and the Content-Type header.
        con._bound = sessionid.replaceAll("-", "");
        con._text = text;
        con._mode = mode;
        con._conTimeout = conTimeout;
        con._readTimeout = readTimeout;
        con._deviceid = deviceid;
        con._appkey = appkey;
        con._sessionId = sessionid;
        con._host = host;

        return con;
    }

    public void setVoice(InputStream s) {
        _body = new HttpBody(_bound, _text, _mode, s);
    }

    public void connect(String host) throws IOException {
        if (_host != null && !_host.trim().equals("")) {
            String[] host_ip = _host.split(":");
            Proxy proxy = null;
            if (host_ip.length == 2) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host_ip[0],
                        Integer.parseInt(host_ip[1])));
            }
            else {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host_ip[0], 80));
            }
            _conn = (HttpURLConnection) new URL(_URL_.replace("_HOST_TBR_", host)).openConnection(proxy);
        }
        else {
            _conn = (HttpURLConnection) new URL(_URL_.replace("_HOST_TBR_", host)).openConnection();
        }
        _conn.setConnectTimeout(_conTimeout);
        _conn.setReadTimeout(_readTimeout);
        _conn.setDoOutput(true);
        // Chunked streaming lets the body be sent while its total length is still unknown.
        _conn.setChunkedStreamingMode(1);
        _conn.setRequestProperty("X-Attr", host);
        _conn.setRequestProperty("session-id", _sessionId);
        _conn.setRequestProperty("device-id", _deviceid);
        _conn.setRequestProperty("appkey", _appkey);
        _conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + _bound);
    }

    public HttpBody getBody() {
        return _body;
    }

    public int tick(int maxSize) throws IOException {
        return tick(new byte[maxSize]);
    }

    /**
     * Needs send to have set _out first; it returns the body's read count, so 0 or less means
     * nothing was written.
     */
    public int tick(byte[] buf) throws IOException {
        int rd = _body.read(buf);
        if (rd > 0) {
            _out.write(buf, 0, rd);
        }
        return rd;
    }

    public HashMap<Integer, Object> getResponse() throws IOException {
        HashMap<Integer, Object> ret = new HashMap<>(4);

        ret.put(CODE, _conn.getResponseCode());

        // The session-id response header is reported under PLAY_URL only for status 200, and only
        // when it is non-empty.
        if (HttpURLConnection.HTTP_OK == _conn.getResponseCode()) {
            String sessid = _conn.getHeaderField("session-id");

            if (!TextUtils.isEmpty(sessid)) {
                ret.put(PLAY_URL, sessid);
            }
        }

        InputStream is;
        try {
            is = _conn.getInputStream();
            if (is == null) {
                return ret;
            }
        }
        catch (Exception e) {
            return ret;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 2);
        byte[] pack = new byte[1024];
        int rd;
        try {
            while (true) {
                rd = is.read(pack);
                if (rd > 0) {
                    baos.write(pack, 0, rd);
                }
                if (rd <= 0) {
                    break;
                }
            }
        }
        catch (IOException e) {
            try {
                is.close();
            }
            catch (Exception ignored) {
            }
            throw e;
        }

        // The reply is decoded with the default charset; text starting with '{' counts as a
        // result, and anything else, including an empty body, counts as an error.
        String result = new String(baos.toByteArray());
        if (!result.startsWith("{")) {
            ret.put(ERROR, result);
        }
        else {
            ret.put(EVAL_RESULT, result);
        }

        try {
            is.close();
        }
        catch (Exception e) {

        }

        return ret;
    }

    public void close() throws IOException {
        // Each resource is closed in its own try, so one failure does not keep the others open.
        try {
            _out.close();
        }
        catch (Exception e) {
        }
        try {
            _body.close();
        }
        catch (Exception e) {
        }
        try {
            _conn.disconnect();
        }
        catch (Exception e) {
        }

        _out = null;
        _body = null;
        _conn = null;
    }

    public void connect() throws Exception {
        // Opens the network connection; request properties must already be set, so connect(host)
        // has to run first.
        _conn.connect();
    }

    public void send() throws Exception {
        _out = _conn.getOutputStream();
        int rd = 0;
        // Copies the body in 1024-byte blocks until a read returns 0 or less.
        do {
            byte[] buf = new byte[1024];
            rd = _body.read(buf);
            if (rd > 0) {
                _out.write(buf, 0, rd);
            }
        }
        while (rd > 0);
    }

    public void flush() throws Exception {
        // Closing the output stream completes the chunked request body before getResponse reads
        // the reply.
        _out.close();
    }
}
