/*
 * Runs HttpRequest against a local JDK HttpServer that echoes the method, query, token header,
 * content type and body it receives. Tests cover a form POST, a GET with a query, a raw JSON body,
 * a multipart upload with progress, an HTTP 400 reply and a refused connection. Requests run off
 * the main thread and report on the main looper. Recorder collects those events, and finish spins
 * the looper until a finishing event. A new server on a free port is started before each test and
 * stopped after.
 */
package com.brireza.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brireza.net.base.IRequestCallBack;
import com.brireza.net.base.IResponseItem;
import com.brireza.net.base.ProtocolType.ResponseEvent;
import com.brireza.net.base.ResultItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // library test: no app start needed
public class HttpRequestTest {

    private HttpServer server;
    private String base;

    /** Echoes method, query, headers and body; /fail answers like a wrong password. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port; base is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool serves requests on their own threads while the test thread spins the main
        // looper.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", (HttpExchange ex) -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The request body is read in full before replying, then echoed as UTF-8 text.
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(body);
            }
            JSONObject reply = new JSONObject();
            int status = 200;
            try {
                if (ex.getRequestURI().getPath().equals("/fail")) {
                    // /fail still sends a JSON body with status 400, so the error path must both
                    // parse the body and report the code.
                    status = 400;
                    reply.put("ret", 1).put("msg", "密码错误");
                } else {
                    reply.put("ret", 0).put("method", ex.getRequestMethod())
                            .put("query", ex.getRequestURI().getRawQuery())
                            .put("token", ex.getRequestHeaders().getFirst("access_token"))
                            .put("contentType", ex.getRequestHeaders().getFirst("Content-Type"))
                            .put("body", body.toString("UTF-8"));
                }
            } catch (Exception e) {
                // JSONException is wrapped because the handler may throw only IOException.
                throw new RuntimeException(e);
            }
            byte[] bytes = reply.toString().getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            // The length is known up front, so the reply is sent with a fixed Content-Length.
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static class Recorder implements IRequestCallBack {
        final List<ResponseEvent> events = new ArrayList<>();
        IResponseItem response;

        @Override
        public void onResponseEvent(ResponseEvent event, IResponseItem response) {
            // Every event must be delivered on the main thread.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            events.add(event);
            this.response = response;
        }

        /**
         * Spins the main looper for up to 10 s of real time until the last event is a finishing
         * one, then parses the last response into a ResultItem.
         */
        ResultItem finish() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while ((events.isEmpty() || !ResponseEvent.isFinish(events.get(events.size() - 1)))
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // The short sleep lets the worker thread make progress between spins.
                Thread.sleep(5);
            }
            return response.getResultItem(ResultItem.class);
        }
    }

    private HttpRequest request(Recorder rec, String path) {
        // Every request sends the access_token header, UTF-8 encoding and a 5 s timeout, which the
        // server echoes back.
        HttpRequest req = new HttpRequest(rec);
        req.addHttpHeader("access_token", "tk1");
        req.setEncode("UTF-8");
        req.setTimeout(5000);
        req.setUrl(base + path);
        return req;
    }

    @Test
    public void postFormGetQueryJsonAndMultipart() throws Exception {
        Recorder rec = new Recorder();
        HttpRequest req = request(rec, "/v1/login");
        req.addParam("name", "张三");
        req.addParam("age", 12);
        req.send();
        ResultItem r = rec.finish();
        // A form POST reports exactly START then SUCCESS, with no PROGRESS.
        assertEquals(List.of(ResponseEvent.START, ResponseEvent.SUCCESS), rec.events);
        assertEquals("POST", r.getString("method"));
        assertEquals("tk1", r.getString("token"));
        // Default POST is form-encoded: values are UTF-8 percent-encoded, the int is turned into
        // text, and parameters keep the order they were added.
        assertEquals("name=%E5%BC%A0%E4%B8%89&age=12", r.getString("body"));
        assertTrue(r.getString("contentType").startsWith("application/x-www-form-urlencoded"));

        rec = new Recorder();
        req = request(rec, "/v1/list?a=1");
        req.setMethod(ResponseDataType.HttpMethod.GET);
        req.addParam("page", 2);
        req.send();
        r = rec.finish();
        assertEquals("GET", r.getString("method"));
        // GET parameters are appended to the query already in the URL with &: "a=1" plus page 2
        // gives "a=1&page=2".
        assertEquals("a=1&page=2", r.getString("query"));

        rec = new Recorder();
        req = request(rec, "/v1/finishPractice");
        req.setRequestType(ResponseDataType.RequestType.UPJson);
        // With UPJson, the value of the "body" parameter is sent unchanged as the request body,
        // with a JSON content type.
        req.addParam("body", "{\"workId\":\"w1\",\"answers\":[1,2]}");
        req.send();
        r = rec.finish();
        assertEquals("{\"workId\":\"w1\",\"answers\":[1,2]}", r.getString("body"));
        assertTrue(r.getString("contentType").startsWith("application/json"));

        File file = File.createTempFile("answer", ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("RIFF-audio".getBytes("UTF-8"));
        }
        rec = new Recorder();
        req = request(rec, "/v1/upload");
        req.addParam("userId", "u9");
        // Adding a File parameter switches the request to UPLOAD, which the assertion below
        // confirms.
        req.addParam("file", file);
        req.send();
        r = rec.finish();
        assertEquals(ResponseDataType.RequestType.UPLOAD, req.getRequestType());
        assertTrue(rec.events.contains(ResponseEvent.PROGRESS));
        // Progress is reported during the upload, and the last report has completeSize equal to
        // totalSize.
        assertEquals(rec.response.getTotalSize(), rec.response.getCompleteSize());
        assertTrue(r.getString("contentType").startsWith("multipart/form-data; boundary="));
        String body = r.getString("body");
        // Each text part is its header, a blank line, the value, then CRLF.
        assertTrue(body, body.contains("name=\"userId\"\r\n\r\nu9\r\n"));
        assertTrue(body, body.contains("filename=\"" + file.getName() + "\"") && body.contains("RIFF-audio"));
        file.delete();
    }

    @Test
    public void failuresReachErrorWithAMessage() throws Exception {
        Recorder rec = new Recorder();
        HttpRequest req = request(rec, "/fail");
        req.addParam("pwd", "bad");
        req.send();
        ResultItem r = rec.finish();
        // A 400 reply ends in ERROR, yet the JSON body is still parsed, and the error item carries
        // the status "400".
        assertEquals(List.of(ResponseEvent.START, ResponseEvent.ERROR), rec.events);
        assertEquals("密码错误", r.get("msg"));
        assertEquals("400", rec.response.getErrorItem().getCode());

        int port;
        // Binding and closing a socket yields a port with no listener, so the connection is
        // refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        rec = new Recorder();
        req = request(rec, "/x");
        req.setUrl("http://127.0.0.1:" + port + "/v1/login");
        req.send();
        r = rec.finish();
        assertEquals(ResponseEvent.ERROR, rec.events.get(rec.events.size() - 1));
        // For a failure with no reply, the result holds the fixed network message, while the error
        // item keeps the exception's own text.
        assertEquals("网络异常，请检查网络设置", r.get("msg"));
        assertNotNull(rec.response.getErrorItem().getMessage());
        assertTrue(rec.response.getErrorItem().getMessage().contains("Connect"));
    }
}
