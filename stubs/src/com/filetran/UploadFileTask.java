package com.filetran;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.api.base.DataConstants;
import com.dorbetro.nuonuo.common.GlobalConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the com.filetran file transfer library (no registry serves it): uploads a chat
 * image or voice file to the app's file server (GlobalConstants.Common.UPLOAD_URL + "v1/upload",
 * multipart field Filedata, the user's access_token) on a worker thread, and reports progress and
 * the file's address (reply {ret:0,data:{url}}) through the callback on the main thread.
 */
public class UploadFileTask {

    private Handler mainHandler;

    public void init(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void uploadImage(String path, IUploadFileTaskCallBack callBack) {
        upload(path, "image/jpeg", callBack);
    }

    public void uploadAudio(String path, IUploadFileTaskCallBack callBack) {
        upload(path, "audio/aac", callBack);
    }

    private void upload(final String path, final String type, final IUploadFileTaskCallBack callBack) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String url = send(path, type, callBack);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(path, url);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(path, e.toString(), e.getMessage());
                        }
                    });
                }
            }
        }, "upload-file").start();
    }

    private String send(final String path, String type, final IUploadFileTaskCallBack callBack) throws Exception {
        File file = new File(path);
        byte[] data = readAll(new FileInputStream(file));
        String boundary = "----filetran" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(GlobalConstants.Common.UPLOAD_URL + "v1/upload").openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        String token = PlatformConfig.getString(DataConstants.USER_TOKEN);
        if (token != null && !token.isEmpty()) {
            conn.setRequestProperty("access_token", token);
        }
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\""
                + URLEncoder.encode(file.getName(), "UTF-8") + "\"\r\nContent-Type: " + type + "\r\n\r\n";
        OutputStream out = conn.getOutputStream();
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.close();
        final long size = data.length;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onProgress(path, size, size);
            }
        });
        int status = conn.getResponseCode();
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
        if (status != 200) {
            throw new Exception("upload failed: HTTP " + status + " " + text);
        }
        JSONObject reply = JSON.parseObject(text);
        JSONObject d = reply.getJSONObject("data");
        if (reply.getIntValue("ret") != 0 || d == null || d.getString("url") == null) {
            throw new Exception("upload failed: " + text);
        }
        return d.getString("url");
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
