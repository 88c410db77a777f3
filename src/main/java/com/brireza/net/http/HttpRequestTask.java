/*
 * Runs one HttpRequest on the calling worker thread. It builds the URL or body from the request's
 * settings, sends it, reads the whole reply as text and parses it as a JSON object. Results go
 * into the request's shared response object before the matching callback fires. The connection
 * sits in a volatile field that cancel() disconnects from another thread. execute checks the
 * request's cancel flag at each exit, so a cancelled request reports nothing more.
 */
package com.brireza.net.http;

import com.brireza.net.base.ErrorItem;
import com.brireza.net.base.IRequestItem;
import com.brireza.net.base.IRequestTask;
import com.brireza.net.base.ResultItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用HttpURLConnection执行HttpRequest：POST表单（默认）、GET查询串、UPJson时JSON正文、含File参数时multipart上传。
 * 2xx为成功；状态>=400、网络异常或返回不是JSON为错误。
 */
public class HttpRequestTask implements IRequestTask {

    /** 网络异常时交给上层的提示 */
    public static final String NET_ERROR_MSG = "网络异常，请检查网络设置";

    private static final int BUFFER_SIZE = 8192;

    private volatile HttpURLConnection connection;

    @Override
    public void execute(IRequestItem item) {
        HttpRequest request = (HttpRequest) item;
        IHttpRequestCallBack callBack = request.getHttpCallBack();
        HttpResponseItem response = request.getHttpResponse();
        // A request cancelled before the task starts gets no START and no connection.
        if (request.isCanceled()) {
            return;
        }
        callBack.onStart(request);
        try {
            String charset = request.getEncode() != null ? request.getEncode() : "UTF-8";
            boolean isGet = request.getMethod() == ResponseDataType.HttpMethod.GET;
            String url = request.getUrl();
            if (isGet) {
                String query = formEncode(request, charset);
                if (query.length() > 0) {
                    // A URL that already has a query gets the parameters appended with '&' instead
                    // of '?'.
                    url += (url.contains("?") ? "&" : "?") + query;
                }
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Published before any I/O so cancel() can disconnect a connect or read already in
            // progress.
            connection = conn;
            conn.setConnectTimeout(request.getTimeout());
            conn.setReadTimeout(request.getTimeout());
            conn.setUseCaches(false);
            conn.setRequestMethod(isGet ? "GET" : "POST");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (!isGet) {
                writeBody(request, conn, charset, callBack, response);
            }

            int status = conn.getResponseCode();
            // Error replies come from the error stream, which may be null. readText turns a null
            // stream into an empty string, which then fails JSON parsing.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // The reply is decoded with the charset from its Content-Type, or with the request
            // encoding if none is given.
            String text = readText(in, charsetOf(conn.getContentType(), charset));
            // A cancel that arrives after the reply was read still wins; no SUCCESS or ERROR is
            // reported.
            if (request.isCanceled()) {
                return;
            }

            ResultItem result = parse(text);
            if (result == null) {
                // A non-JSON reply counts as an error even with status 200, and callers get the
                // generic network message in msg.
                response.setResultItem(netError());
                response.setErrorItem(new ErrorItem(String.valueOf(status), "返回数据不是JSON: " + text));
                callBack.onError(request);
            } else if (status >= 200 && status < 300) {
                response.setResultItem(result);
                callBack.onFinish(request);
            } else {
                // 服务器的错误回复照样解析，上层读其中的msg
                response.setResultItem(result);
                // Any status outside 200-299 that returned JSON, such as a 404, keeps the body as
                // the result and gets error code "404".
                response.setErrorItem(new ErrorItem(String.valueOf(status), conn.getResponseMessage()));
                callBack.onError(request);
            }
        } catch (Exception e) {
            // Exceptions caused by cancel's disconnect end without a callback, since cancel()
            // already posted CANCEL.
            if (request.isCanceled()) {
                return;
            }
            response.setResultItem(netError());
            // Code -1 marks a failure with no usable HTTP status, such as a timeout or a refused
            // connection.
            response.setErrorItem(new ErrorItem("-1", e.toString()));
            callBack.onError(request);
        } finally {
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void cancel() {
        // Disconnecting from another thread is what interrupts execute. Before the connection is
        // opened this does nothing, and execute relies on the request's cancel flag instead.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private static ResultItem netError() {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", NET_ERROR_MSG);
        } catch (JSONException e) {
            // 键值固定，不会发生
        }
        return new ResultItem(json);
    }

    /**
     * JSON对象文本解析为ResultItem，不是JSON对象时返回null
     */
    private static ResultItem parse(String text) {
        // Blank text, a JSON array or invalid JSON all give null.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return new ResultItem(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    private void writeBody(HttpRequest request, HttpURLConnection conn, String charset,
            IHttpRequestCallBack callBack, HttpResponseItem response) throws IOException, JSONException {
        List<String> names = request.getParamNames();
        List<Object> values = request.getParamValues();
        boolean hasFile = false;
        for (Object value : values) {
            // Any File among the values forces multipart, whatever the request type.
            hasFile |= value instanceof File;
        }
        conn.setDoOutput(true);
        if (hasFile) {
            writeMultipart(request, conn, charset, callBack, response);
            return;
        }
        byte[] body;
        if (request.getRequestType() == ResponseDataType.RequestType.UPJson) {
            String json;
            // 只有一个body参数时，它就是调用方拼好的JSON正文
            if (names.size() == 1 && "body".equals(names.get(0)) && values.get(0) instanceof String) {
                json = (String) values.get(0);
            } else {
                JSONObject obj = new JSONObject();
                for (int i = 0; i < names.size(); i++) {
                    obj.put(names.get(i), JSONObject.wrap(values.get(i)));
                }
                json = obj.toString();
            }
            conn.setRequestProperty("Content-Type", "application/json; charset=" + charset);
            body = json.getBytes(charset);
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            body = formEncode(request, charset).getBytes(charset);
        }
        // The exact length is known, so the body streams with a Content-Length header instead of
        // being buffered or chunked.
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /**
     * multipart/form-data上传，按写出的字节回调进度
     */
    private void writeMultipart(HttpRequest request, HttpURLConnection conn, String charset,
            IHttpRequestCallBack callBack, HttpResponseItem response) throws IOException {
        String boundary = "----brireza" + Long.toHexString(System.nanoTime());
        List<String> names = request.getParamNames();
        List<Object> values = request.getParamValues();
        // 各段：byte[]为文本，File为文件内容
        List<Object> parts = new ArrayList<Object>();
        // Sum of every byte to be written. It is computed before writing because fixed-length
        // streaming needs it up front.
        long total = 0;
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
            if (value instanceof File) {
                File file = (File) value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(file.getName()).append("\"\r\n");
                head.append("Content-Type: ").append(type != null ? type : "application/octet-stream");
                head.append("\r\n\r\n");
                byte[] bytes = head.toString().getBytes(charset);
                parts.add(bytes);
                parts.add(file);
                total += bytes.length + file.length();
                bytes = "\r\n".getBytes(charset);
                parts.add(bytes);
                total += bytes.length;
            } else {
                // A text part is the header, a blank line, the value via String.valueOf and a
                // CRLF, all in the request charset.
                head.append("\r\n\r\n").append(String.valueOf(value)).append("\r\n");
                byte[] bytes = head.toString().getBytes(charset);
                parts.add(bytes);
                total += bytes.length;
            }
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes(charset);
        parts.add(end);
        total += end.length;

        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        long done = 0;
        long reported = 0;
        try {
            for (Object part : parts) {
                if (part instanceof byte[]) {
                    out.write((byte[]) part);
                    done += ((byte[]) part).length;
                    continue;
                }
                InputStream in = new FileInputStream((File) part);
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Checked once per chunk. The thrown IOException reaches execute's catch,
                        // which sees the cancel flag and returns without a callback.
                        if (request.isCanceled()) {
                            throw new IOException("canceled");
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        // 每过1%报一次进度
                        if ((done - reported) * 100 >= total) {
                            reported = done;
                            response.setProgress(done, total);
                            callBack.onProgress(request);
                        }
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        // A final report after the last part makes listeners see done equal to total, even when
        // the last chunk fell below the 1% step.
        response.setProgress(done, total);
        callBack.onProgress(request);
    }

    /**
     * 非文件参数编码为 a=1&b=2
     */
    private static String formEncode(HttpRequest request, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        List<String> names = request.getParamNames();
        List<Object> values = request.getParamValues();
        for (int i = 0; i < names.size(); i++) {
            if (values.get(i) instanceof File) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder encodes in the given charset and turns a space into '+', so "a b" becomes
            // a+b.
            sb.append(URLEncoder.encode(names.get(i), charset)).append('=')
                    .append(URLEncoder.encode(String.valueOf(values.get(i)), charset));
        }
        return sb.toString();
    }

    private static String charsetOf(String contentType, String defaultCharset) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    // For 'application/json; charset="utf-8"' this returns utf-8. The match on
                    // charset= ignores case, and quotes are stripped.
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return defaultCharset;
    }

    private static String readText(InputStream in, String charset) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // The whole reply is buffered before decoding, so a multibyte character split across
            // reads is still decoded correctly.
            return bytes.toString(charset);
        } finally {
            in.close();
        }
    }
}
