// Stand-in for the app's server (listen-speak exams and study records): service "spoken" serves the
// exam papers (v1/getspokenbyId) with their audio files (stubs/server/spoken/), "fs" v1/upload keeps
// the packed answers of an exam and serves them back, and the work endpoints v1/finishSpeak,
// v1/getStudyList and v1/getStudyDetail keep the student's study records. Other areas add records
// of what the student did with addStudyRecord (see there). Seeded from the "listenSpeak" section of
// stubs/server/data.json.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ListenSpeakApi {
    private static final String SP = "spoken";
    private static final String FS = "fs";
    private static final String WK = "work";

    /** study record types (StudyListAdapter): 0 sync test, 1 repeat reading, 3 phonogram, 4 listen-speak */
    public static final int TYPE_TEST = 0;
    public static final int TYPE_REPEAT = 1;
    public static final int TYPE_PHONOGRAM = 3;
    public static final int TYPE_LISTEN_SPEAK = 4;

    private static final Map<State, ListenSpeakApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** One line of the study list with what v1/getStudyDetail returns for it. */
    public static class StudyRecord {
        public String recordId;
        public String studentId;
        public int type;
        /** type 1: 0 word, 1 sentence, 2 article */
        public int repeatType;
        public String title;
        /** "yyyy-MM-dd HH:mm:ss" */
        public String createTime;
        /** homework id when done as homework, else null */
        public String workId;
        public Object detail;

        JSONObject toRow() {
            JSONObject r = new JSONObject(true);
            r.put("recordId", recordId);
            r.put("title", title);
            r.put("type", type);
            r.put("repeatType", repeatType);
            r.put("createTime", createTime);
            return r;
        }
    }

    /** A file sent to fs v1/upload. */
    private static class Upload {
        String id;
        String studentId;
        String filename;
        byte[] data;
    }

    private final StandInServer server;
    private final State state;
    private final Map<String, JSONObject> exams = new LinkedHashMap<>();
    private final List<StudyRecord> records = new ArrayList<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private int nextRecord = 1;
    private int nextUpload = 1;
    private final Path audioDir;

    public ListenSpeakApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
        this.audioDir = EbookApi.filesDir().resolve("spoken");
        JSONObject seed = state.seed().getJSONObject("listenSpeak");
        if (seed != null) {
            JSONArray e = seed.getJSONArray("exams");
            for (int i = 0; e != null && i < e.size(); i++) {
                JSONObject exam = e.getJSONObject(i);
                exams.put(exam.getString("versionId"), exam);
            }
            JSONArray r = seed.getJSONArray("studyRecords");
            for (int i = 0; r != null && i < r.size(); i++) {
                JSONObject o = r.getJSONObject(i);
                StudyRecord rec = new StudyRecord();
                rec.studentId = o.getString("studentId");
                rec.type = o.getIntValue("type");
                rec.repeatType = o.getIntValue("repeatType");
                rec.title = o.getString("title");
                rec.createTime = o.getString("createTime");
                rec.workId = o.getString("workId");
                if (rec.type == TYPE_LISTEN_SPEAK && o.containsKey("answer")) {
                    // 听说记录的种子只有作答, 明细按试卷算出
                    JSONObject answer = o.getJSONObject("answer");
                    JSONObject exam = exams.get(answer.getString("versionId"));
                    rec.detail = speakDetail(exam, answer, null, rec.createTime);
                    if (rec.title == null) {
                        rec.title = exam.getString("name");
                    }
                } else {
                    rec.detail = o.get("detail");
                }
                add(rec);
            }
        }
        APIS.put(state, this);
    }

    public void register() {
        server.route("GET", SP, "v1/getspokenbyId", this::getSpoken);
        server.route("GET", SP, "audio/{exam}/{file}", this::audio);
        server.route("POST", FS, "v1/upload", this::upload);
        server.route("GET", FS, "answers/{id}/{file}", this::uploaded);
        server.route("GET", FS, "answers/{id}/media/{file}", this::uploadedMedia);
        server.route("POST", WK, "v1/finishSpeak", this::finishSpeak);
        server.route("POST", WK, "v1/getStudyList", this::getStudyList);
        server.route("POST", WK, "v1/getStudyDetail", this::getStudyDetail);
        server.route("GET", "web", "listenResult.html", req -> page("listenResult.html"));
    }

    // ---- for the other areas ----

    /** The listen-speak area of the server holding this state. */
    public static ListenSpeakApi of(State state) {
        return APIS.get(state);
    }

    /**
     * Adds what the student just did to the study list (v1/getStudyList, newest first); detail is what
     * v1/getStudyDetail then returns as data for the record (the shape the record screen parses:
     * type 0 QuestionStudyBean, 1 RepeatBean, 3 PhonogramStudyBean). Returns the record id.
     */
    public static String addStudyRecord(State state, String studentId, int type, int repeatType, String title,
                                        Object detail) {
        StudyRecord rec = new StudyRecord();
        rec.studentId = studentId;
        rec.type = type;
        rec.repeatType = repeatType;
        rec.title = title;
        rec.createTime = now();
        rec.detail = detail;
        return of(state).add(rec);
    }

    /** The exam paper with its audio addresses, or null (e.g. a homework's speakInfo). */
    public JSONObject exam(String versionId) {
        JSONObject exam = exams.get(versionId);
        return exam == null ? null : withUrls(exam);
    }

    /**
     * The last listen-speak result the student submitted for the homework, or null: the paper with
     * speakStatus 1 and the scored answers, i.e. what listenResult.html shows (fit for a done
     * homework's speakInfo, which DoHomeWorkActivity hands to ListenSpeakDetailActivity).
     */
    public JSONObject speakResult(String studentId, String workId) {
        for (int i = records.size() - 1; i >= 0; i--) {
            StudyRecord r = records.get(i);
            if (r.type == TYPE_LISTEN_SPEAK && r.studentId.equals(studentId) && workId != null
                    && workId.equals(r.workId)) {
                return withUrls((JSONObject) r.detail);
            }
        }
        return null;
    }

    /** The student's records, newest first. */
    public List<StudyRecord> records(String studentId) {
        List<StudyRecord> out = new ArrayList<>();
        for (StudyRecord r : records) {
            if (r.studentId.equals(studentId)) {
                out.add(r);
            }
        }
        // 时间倒序, 同一时间后加的在前
        Collections.reverse(out);
        out.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return out;
    }

    private synchronized String add(StudyRecord rec) {
        rec.recordId = "sr" + (nextRecord++);
        records.add(rec);
        return rec.recordId;
    }

    // ---- spoken ----

    /** GET {versionId} -> the exam paper (ListenspeakExam) with absolute audio addresses */
    private StandInServer.Reply getSpoken(ApiRequest req) {
        state.requireStudent(req);
        String versionId = req.required("versionId", "试卷不存在");
        JSONObject exam = exam(versionId);
        if (exam == null) {
            throw ApiException.user("试卷不存在");
        }
        return StandInServer.Reply.ok(exam);
    }

    /** GET -> stubs/server/spoken/{exam}/{file} */
    private StandInServer.Reply audio(ApiRequest req) throws IOException {
        String exam = req.pathParam("exam");
        String file = req.pathParam("file");
        Path f = audioDir.resolve(exam).resolve(file).normalize();
        if (!f.startsWith(audioDir) || !Files.isRegularFile(f)) {
            throw new ApiException(404, 1, "文件不存在");
        }
        return StandInServer.Reply.bytes(file.endsWith(".mp3") ? "audio/mpeg" : "audio/wav", Files.readAllBytes(f));
    }

    private JSONObject withUrls(JSONObject exam) {
        JSONObject copy = JSON.parseObject(exam.toJSONString());
        absolute(copy);
        return copy;
    }

    /** "url"/"audioUrl" values become addresses on this server: "/x" its path x, a relative one its audio route */
    private void absolute(Object o) {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (String k : new ArrayList<>(j.keySet())) {
                Object v = j.get(k);
                if (("url".equals(k) || "audioUrl".equals(k)) && v instanceof String && !((String) v).isEmpty()
                        && !((String) v).startsWith("http")) {
                    String path = (String) v;
                    j.put(k, server.baseUrl() + (path.startsWith("/") ? path.substring(1) : SP + "/audio/" + path));
                } else {
                    absolute(v);
                }
            }
        } else if (o instanceof JSONArray) {
            for (Object v : (JSONArray) o) {
                absolute(v);
            }
        }
    }

    // ---- fs ----

    /** multipart {userId, file} -> {ossUrl}: the address the stored file is served from */
    private StandInServer.Reply upload(ApiRequest req) throws Exception {
        Student s = state.requireStudent(req);
        ApiRequest.UploadedFile f = req.file("file");
        if (f == null || f.data.length == 0) {
            throw ApiException.user("请选择上传的文件");
        }
        Upload u = new Upload();
        synchronized (this) {
            u.id = "f" + (nextUpload++);
        }
        u.studentId = s.id;
        u.filename = f.filename == null || f.filename.isEmpty() ? "file" : f.filename;
        u.data = f.data;
        uploads.put(u.id, u);
        JSONObject d = new JSONObject(true);
        d.put("ossUrl", fileUrl(u));
        return StandInServer.Reply.ok(d);
    }

    private String fileUrl(Upload u) throws Exception {
        return server.baseUrl() + FS + "/answers/" + u.id + "/" + URLEncoder.encode(u.filename, "UTF-8");
    }

    /** GET -> the uploaded file */
    private StandInServer.Reply uploaded(ApiRequest req) {
        Upload u = uploads.get(req.pathParam("id"));
        if (u == null || !u.filename.equals(req.pathParam("file"))) {
            throw new ApiException(404, 1, "文件不存在");
        }
        return StandInServer.Reply.bytes("application/octet-stream", u.data);
    }

    /** GET -> a recording inside an uploaded answer package (its .../media/{file} entry) */
    private StandInServer.Reply uploadedMedia(ApiRequest req) throws IOException {
        Upload u = uploads.get(req.pathParam("id"));
        byte[] data = u == null ? null : zipEntry(u.data, "media/" + req.pathParam("file"));
        if (data == null) {
            throw new ApiException(404, 1, "文件不存在");
        }
        return StandInServer.Reply.bytes("audio/wav", data);
    }

    /** the bytes of the first entry whose name ends with "/" + tail (or is tail), or null */
    private static byte[] zipEntry(byte[] zip, String tail) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (!e.isDirectory() && (e.getName().equals(tail) || e.getName().endsWith("/" + tail))) {
                    return in.readAllBytes();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private Upload uploadByUrl(String url) {
        for (Upload u : uploads.values()) {
            try {
                if (fileUrl(u).equals(url)) {
                    return u;
                }
            } catch (Exception e) {
                // 不会发生
            }
        }
        return null;
    }

    // ---- work ----

    /**
     * JSON Answer {versionId, workId?, resourceName, workLong, actualScore, doWorkPackageUrl,
     * workAnswers:[{versionId, score, assess, answers:[{content, answerType, ...}]}]}: scores the
     * answers against the paper (choices and blanks by the key, recordings by the app's evaluation,
     * at most the question's score) and keeps the result as a study record.
     */
    private StandInServer.Reply finishSpeak(ApiRequest req) {
        Student s = state.requireStudent(req);
        JSONObject answer = req.jsonObject();
        if (answer == null) {
            throw ApiException.user("提交内容为空");
        }
        JSONObject exam = exams.get(answer.getString("versionId"));
        if (exam == null) {
            throw ApiException.user("试卷不存在");
        }
        Upload pkg = uploadByUrl(answer.getString("doWorkPackageUrl"));
        if (pkg == null || !pkg.studentId.equals(s.id)) {
            throw ApiException.user("答题包未上传");
        }
        StudyRecord rec = new StudyRecord();
        rec.studentId = s.id;
        rec.type = TYPE_LISTEN_SPEAK;
        String name = answer.getString("resourceName");
        rec.title = name == null || name.isEmpty() ? exam.getString("name") : name;
        rec.createTime = now();
        String workId = answer.getString("workId");
        rec.workId = workId == null || workId.isEmpty() || "0".equals(workId) ? null : workId;
        JSONObject detail = speakDetail(exam, answer, pkg, rec.createTime);
        rec.detail = detail;
        add(rec);
        // 成绩统计: 得分率(0-100)
        StatisticsApi stats = StatisticsApi.of(state);
        float total = detail.getFloatValue("totalScore");
        if (stats != null && total > 0) {
            stats.recordScore(s.id, rec.workId, rec.workId == null ? null : rec.title, "speak",
                    detail.getFloatValue("actualScore") * 100 / total);
        }
        return StandInServer.Reply.ok("提交成功", null);
    }

    /**
     * The result page's data (listenResult.html setListenResultList): the paper with its audio, and
     * actualScore, totalScore, workLong, createTime and workAnswers as scored here; each recording's
     * answer gets the url it is served from.
     */
    private JSONObject speakDetail(JSONObject exam, JSONObject answer, Upload pkg, String createTime) {
        JSONObject d = JSON.parseObject(exam.toJSONString());
        d.put("speakStatus", 1);
        JSONArray in = answer.getJSONArray("workAnswers");
        JSONArray out = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; in != null && i < in.size(); i++) {
            JSONObject wa = in.getJSONObject(i);
            Found q = find(exam, wa.getString("versionId"));
            if (q == null) {
                throw ApiException.user("试卷中没有这道题");
            }
            JSONObject scored = score(q, wa, pkg);
            total = total.add(scored.getBigDecimal("score"));
            out.add(scored);
        }
        d.put("workAnswers", out);
        d.put("actualScore", total.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros());
        d.put("totalScore", totalScore(exam));
        d.put("workLong", answer.getIntValue("workLong"));
        d.put("createTime", createTime);
        return d;
    }

    /** a question of the paper with the score its small question is worth */
    private static class Found {
        JSONObject question;
        float max;
    }

    private static Found find(JSONObject exam, String versionId) {
        JSONArray items = exam.getJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONArray qs = item.getJSONArray("questions");
            JSONArray scores = item.getJSONArray("scores");
            for (int j = 0; qs != null && j < qs.size(); j++) {
                JSONObject small = qs.getJSONObject(j);
                JSONObject hit = versionId != null && versionId.equals(small.getString("versionId")) ? small : null;
                JSONArray children = small.getJSONArray("children");
                for (int k = 0; hit == null && children != null && k < children.size(); k++) {
                    if (versionId != null && versionId.equals(children.getJSONObject(k).getString("versionId"))) {
                        hit = children.getJSONObject(k);
                    }
                }
                if (hit != null) {
                    Found f = new Found();
                    f.question = hit;
                    f.max = scores != null && j < scores.size() ? scores.getJSONObject(j).getFloatValue("score") : 0;
                    return f;
                }
            }
        }
        return null;
    }

    private static float totalScore(JSONObject exam) {
        float t = 0;
        JSONArray items = exam.getJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONArray scores = items.getJSONObject(i).getJSONArray("scores");
            for (int j = 0; scores != null && j < scores.size(); j++) {
                t += scores.getJSONObject(j).getFloatValue("score");
            }
        }
        return t;
    }

    /** one answered question, scored: assess 1 right, 2 wrong, 3 partly, 4 not judged */
    private JSONObject score(Found q, JSONObject wa, Upload pkg) {
        JSONObject out = new JSONObject(true);
        out.put("versionId", wa.getString("versionId"));
        JSONArray answers = wa.getJSONArray("answers");
        JSONArray scored = new JSONArray();
        int type = q.question.getIntValue("type");
        JSONArray options = q.question.getJSONArray("options");
        float score;
        int assess;
        if (type == 1) {
            String chosen = answers == null || answers.isEmpty() ? null : answers.getJSONObject(0).getString("content");
            boolean right = false;
            for (int i = 0; options != null && i < options.size(); i++) {
                JSONObject o = options.getJSONObject(i);
                if (o.getString("id").equals(chosen)) {
                    right = o.getIntValue("isAnswer") == 1;
                }
            }
            score = right ? q.max : 0;
            assess = right ? 1 : 2;
            for (int i = 0; answers != null && i < answers.size(); i++) {
                JSONObject a = (JSONObject) answers.getJSONObject(i).clone();
                a.put("score", score);
                a.put("assess", assess);
                scored.add(a);
            }
        } else if (type == 4) {
            int blanks = options == null ? 0 : options.size();
            int wrong = 0;
            BigDecimal sum = BigDecimal.ZERO;
            for (int i = 0; answers != null && i < answers.size(); i++) {
                JSONObject a = (JSONObject) answers.getJSONObject(i).clone();
                String key = i < blanks ? body(options.getJSONObject(i)) : null;
                String given = a.getString("content") == null ? "" : a.getString("content").trim();
                boolean right = key != null && (given.length() > 1 ? given.equals(key) : given.equalsIgnoreCase(key));
                BigDecimal each = blankScore(q.max, blanks, i);
                a.put("score", right ? each : 0);
                a.put("assess", right ? 1 : 2);
                if (right) {
                    sum = sum.add(each);
                } else {
                    wrong++;
                }
                scored.add(a);
            }
            score = sum.floatValue();
            assess = wrong == 0 ? 1 : wrong == scored.size() ? 2 : 3;
        } else {
            // 录音题: 评分在 app 里做(口语评测), 这里只限在本题分值内
            score = Math.max(0, Math.min(q.max, wa.getFloatValue("score")));
            assess = wa.getIntValue("assess");
            for (int i = 0; answers != null && i < answers.size(); i++) {
                JSONObject a = (JSONObject) answers.getJSONObject(i).clone();
                String content = a.getString("content");
                if (pkg != null && content != null && content.startsWith("media/")) {
                    a.put("url", "/" + FS + "/answers/" + pkg.id + "/" + content);
                }
                scored.add(a);
            }
        }
        out.put("score", new BigDecimal(score).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros());
        out.put("assess", assess);
        out.put("answers", scored);
        return out;
    }

    private static String body(JSONObject option) {
        JSONArray v = option.getJSONArray("value");
        return v == null || v.isEmpty() ? null : v.getJSONObject(0).getString("body");
    }

    /** the blanks share the score; the last one takes what rounding leaves */
    private static BigDecimal blankScore(float total, int blanks, int index) {
        BigDecimal t = new BigDecimal(total);
        if (blanks <= 1) {
            return index == 0 ? t : BigDecimal.ZERO;
        }
        if (index > blanks - 1) {
            return BigDecimal.ZERO;
        }
        BigDecimal each = t.divide(new BigDecimal(blanks), 2, BigDecimal.ROUND_HALF_UP);
        return index < blanks - 1 ? each : t.subtract(each.multiply(new BigDecimal(index)));
    }

    /** {userId, pageNum, pageSize} -> {list:[{recordId,title,type,repeatType,createTime}], isLastPage, ...} */
    private StandInServer.Reply getStudyList(ApiRequest req) {
        Student s = state.requireStudent(req);
        int pageNum = Math.max(1, req.intParam("pageNum", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        List<StudyRecord> mine = records(s.id);
        JSONArray list = new JSONArray();
        int from = (pageNum - 1) * pageSize;
        for (int i = from; i < mine.size() && i < from + pageSize; i++) {
            list.add(mine.get(i).toRow());
        }
        JSONObject d = new JSONObject(true);
        d.put("list", list);
        d.put("pageNum", pageNum);
        d.put("pageSize", pageSize);
        d.put("total", mine.size());
        d.put("isLastPage", from + pageSize >= mine.size());
        return StandInServer.Reply.ok(d);
    }

    /** {recordId, type} -> data: the record's detail (type 4: the result page's data) */
    private StandInServer.Reply getStudyDetail(ApiRequest req) {
        Student s = state.requireStudent(req);
        String id = req.required("recordId", "记录不存在");
        int type = req.intParam("type", -1);
        for (StudyRecord r : records) {
            if (r.recordId.equals(id) && r.studentId.equals(s.id)) {
                if (type != r.type) {
                    throw ApiException.user("记录类型不符");
                }
                // 听说记录的地址到回复时才拼上本服务器的地址; 其他记录原样返回
                return StandInServer.Reply.ok(r.type == TYPE_LISTEN_SPEAK ? withUrls((JSONObject) r.detail) : r.detail);
            }
        }
        throw ApiException.user("记录不存在");
    }

    // ---- helpers ----

    private StandInServer.Reply page(String name) throws IOException {
        Path f = EbookApi.filesDir().resolve("web").resolve(name);
        if (!Files.isRegularFile(f)) {
            throw new ApiException(404, 1, "页面不存在");
        }
        return StandInServer.Reply.bytes("text/html;charset=UTF-8", Files.readAllBytes(f));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
