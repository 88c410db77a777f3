package com.altemex.edu.oraleval.sdk.sep15.utils.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Completes the oral-evaluation SDK from its callers: the multipart/form-data body of
 * POST /eval/opus. Parts: "text" (the text to read), "mode" (StartConfig service type) and
 * "voice" (16 kHz mono 16-bit little-endian PCM, read from the voice stream while it is being
 * recorded). There is no Opus encoder here, so the audio goes as plain PCM.
 */
public class HttpBody {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final InputStream[] _parts;
    private int _cur = 0;

    public HttpBody(String bound, String text, String mode, InputStream voice) {
        StringBuilder head = new StringBuilder();
        field(head, bound, "text", text);
        field(head, bound, "mode", mode);
        head.append("--").append(bound).append("\r\n")
                .append("Content-Disposition: form-data; name=\"voice\"; filename=\"voice.pcm\"\r\n")
                .append("Content-Type: audio/L16; rate=16000; channels=1\r\n\r\n");
        String tail = "\r\n--" + bound + "--\r\n";
        _parts = new InputStream[]{
                new ByteArrayInputStream(head.toString().getBytes(UTF8)),
                voice,
                new ByteArrayInputStream(tail.getBytes(UTF8))
        };
    }

    private static void field(StringBuilder sb, String bound, String name, String value) {
        sb.append("--").append(bound).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n")
                .append("Content-Type: text/plain; charset=UTF-8\r\n\r\n")
                .append(value == null ? "" : value).append("\r\n");
    }

    /**
     * Fills buf from the parts in turn; waits while the voice is still being written. Returns -1
     * when the whole body was read.
     */
    public int read(byte[] buf) throws IOException {
        while (_cur < _parts.length) {
            int rd = _parts[_cur].read(buf, 0, buf.length);
            if (rd > 0) {
                return rd;
            }
            _cur++;
        }
        return -1;
    }

    public void close() throws IOException {
        for (InputStream s : _parts) {
            s.close();
        }
    }
}
