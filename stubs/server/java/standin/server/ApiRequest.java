// Stand-in for the app's server (all services): one request as the endpoints see it. Params come from
// the query string and the body (application/x-www-form-urlencoded in UTF-8, a JSON object, or
// multipart/form-data whose files are kept in memory); headers access_token, clientId, devType.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest {

    /** A file part of a multipart body. */
    public static class UploadedFile {
        public final String field;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        UploadedFile(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String service;
    /** the path below the service, without leading or trailing '/', e.g. "v1/user/stu/login" */
    public final String path;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<UploadedFile>> files = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    /** the parsed JSON body (JSONObject or JSONArray), or null */
    private Object json;

    ApiRequest(String method, String service, String path, Map<String, String> pathParams) {
        this.method = method;
        this.service = service;
        this.path = path;
        this.pathParams = pathParams == null ? Collections.<String, String>emptyMap() : pathParams;
    }

    static ApiRequest read(HttpExchange ex, String service, String path, Map<String, String> pathParams)
            throws IOException {
        ApiRequest req = new ApiRequest(ex.getRequestMethod().toUpperCase(), service, path, pathParams);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        req.parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = req.header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (body.length > 0) {
            if (lower.startsWith("multipart/form-data")) {
                req.parseMultipart(body, boundary(type));
            } else if (lower.contains("json") || (type == null && looksLikeJson(body))) {
                req.parseJson(new String(body, StandardCharsets.UTF_8));
            } else {
                req.parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }
        return req;
    }

    // ---- reading ----

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** The last value of a param, or null. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(v.size() - 1);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** Every value of a repeated param (a=1&a=2). */
    public List<String> params(String name) {
        List<String> v = params.get(name);
        return v == null ? Collections.<String>emptyList() : v;
    }

    public boolean has(String name) {
        return param(name) != null;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw ApiException.user("参数错误：" + name);
        }
    }

    /** The param, trimmed; a missing or blank one fails with the given message for the user. */
    public String required(String name, String msgIfMissing) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            throw ApiException.user(msgIfMissing);
        }
        return v.trim();
    }

    public String pathParam(String name) {
        return pathParams.get(name);
    }

    public UploadedFile file(String field) {
        List<UploadedFile> f = files.get(field);
        return f == null || f.isEmpty() ? null : f.get(0);
    }

    public List<UploadedFile> allFiles() {
        List<UploadedFile> all = new ArrayList<>();
        for (List<UploadedFile> f : files.values()) {
            all.addAll(f);
        }
        return all;
    }

    public JSONObject jsonObject() {
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    public JSONArray jsonArray() {
        return json instanceof JSONArray ? (JSONArray) json : null;
    }

    /** The token the app sends: the access_token param where the call names one, else the header. */
    public String accessToken() {
        String t = param("access_token");
        if (t == null || t.isEmpty()) {
            t = header("access_token");
        }
        return t == null || t.isEmpty() ? null : t;
    }

    public String clientId() {
        return header("clientId");
    }

    public String devType() {
        return header("devType");
    }

    // ---- parsing ----

    static String[] splitPath(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(decode(s.replace("+", "%2B")));
            }
        }
        return out.toArray(new String[0]);
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            add(name, value);
        }
    }

    private void parseJson(String text) {
        json = JSON.parse(text);
        if (json instanceof JSONObject) {
            // top-level values are params too (objects and arrays as their JSON text)
            for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
                Object v = e.getValue();
                if (v != null) {
                    add(e.getKey(), v instanceof String ? (String) v : JSON.toJSONString(v));
                }
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            throw ApiException.user("multipart 缺少 boundary");
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        byte[] sep = {'\r', '\n', '\r', '\n'};
        int headEnd = indexOf(body, sep, start);
        if (headEnd < 0 || headEnd > end) {
            return;
        }
        String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String filename = null;
        String type = null;
        for (String line : head.split("\r\n")) {
            String l = line.toLowerCase();
            if (l.startsWith("content-disposition:")) {
                name = attr(line, "name");
                filename = attr(line, "filename");
            } else if (l.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = new byte[end - (headEnd + 4)];
        System.arraycopy(body, headEnd + 4, data, 0, data.length);
        if (filename != null) {
            files.computeIfAbsent(name, k -> new ArrayList<>()).add(new UploadedFile(name, filename, type, data));
        } else {
            add(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    /** name="x" out of a Content-Disposition line (not matching filename= for name=). */
    private static String attr(String line, String key) {
        for (String part : line.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith(key + "=")) {
                String v = p.substring(key.length() + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static String boundary(String contentType) {
        String b = attr(contentType, "boundary");
        return b == null || b.isEmpty() ? null : b;
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static boolean looksLikeJson(byte[] body) {
        for (byte b : body) {
            if (b == ' ' || b == '\r' || b == '\n' || b == '\t') {
                continue;
            }
            return b == '{' || b == '[';
        }
        return false;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
