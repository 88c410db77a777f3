package com.caldario.libs.utils.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the caldario utils library (no registry serves it): uploads local files one after
 * the other as multipart POSTs (field "file", plus the params as form fields) to the url on a
 * worker thread, and reports progress, the server's answer or an error through the callback on
 * the main thread. Only the first path names the task (getLocalPath).
 */
public class AsyncUploadLargeFile
{
    public static final int ERROR_UPLOAD = -1;

    private final String[] localPaths;
    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private UploadFileCallback callback;
    private volatile boolean cancelled;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncUploadLargeFile(String[] localPaths, String url, Map<String, String> params,
            Map<String, String> headers)
    {
        this.localPaths = localPaths;
        this.url = url;
        this.params = params;
        this.headers = headers;
    }

    public String getLocalPath()
    {
        return localPaths != null && localPaths.length > 0 ? localPaths[0] : null;
    }

    public void setCallback(UploadFileCallback callback)
    {
        this.callback = callback;
    }

    /** A cancelled upload stops at its next chunk and reports nothing more. */
    public void cancelUpload()
    {
        cancelled = true;
    }

    public void executeUpload()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    long total = 0;
                    for (String path : localPaths)
                    {
                        total += new File(path).length();
                    }
                    long done = 0;
                    String body = null;
                    int code = 0;
                    for (String path : localPaths)
                    {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        String boundary = "----upload" + System.nanoTime();
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                        if (headers != null)
                        {
                            for (Map.Entry<String, String> e : headers.entrySet())
                            {
                                conn.setRequestProperty(e.getKey(), e.getValue());
                            }
                        }
                        OutputStream out = conn.getOutputStream();
                        StringBuilder head = new StringBuilder();
                        if (params != null)
                        {
                            for (Map.Entry<String, String> e : params.entrySet())
                            {
                                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                                        .append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
                            }
                        }
                        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                                .append(new File(path).getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                        InputStream in = new FileInputStream(path);
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1)
                        {
                            if (cancelled)
                            {
                                in.close();
                                conn.disconnect();
                                return;
                            }
                            out.write(buf, 0, n);
                            done += n;
                            progress((int) done, (int) total);
                        }
                        in.close();
                        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                        out.close();
                        code = conn.getResponseCode();
                        InputStream reply = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                        body = reply == null ? "" : readAll(reply);
                        if (code >= 400)
                        {
                            break;
                        }
                    }
                    final int resultCode = code;
                    final String data = body;
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.uploadCompleted(resultCode, data, resultCode < 400 ? "OK" : "HTTP " + resultCode);
                        }
                    });
                }
                catch (Exception e)
                {
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.error(ERROR_UPLOAD);
                        }
                    });
                }
            }
        }, "upload-large-file").start();
    }

    private void progress(final int transfered, final int total)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.updateProgress(transfered, total);
            }
        });
    }

    private void post(Runnable r)
    {
        if (!cancelled && callback != null)
        {
            handler.post(r);
        }
    }

    private static String readAll(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1)
        {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * What an upload reports; this stand-in ends each upload in error or uploadCompleted (the
     * server's status code and reply).
     */
    public interface UploadFileCallback
    {
        void updateProgress(int transfered, int total);

        void updateCompleted(Object obj);

        void error(int errorCode);

        void uploadCompleted(int resultCode, Object data, String msg);
    }
}
