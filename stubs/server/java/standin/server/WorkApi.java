// Stand-in for the app's server (practice submits and recordings; services "work", "fs", "user", "eval"):
// work v1/finishPractice scores a sync test or phonogram practice against the paper's key (read from the
// unit packages in stubs/server/units/), work v1/finishRepeat keeps a repeat-reading result, fs
// v1/uploadZip and user v1/upload keep uploaded files and serve them back, fs v1/uploadAndGetScore and
// the evaluation service's POST eval/opus score a recording (SpeechScore: from the sound, no recogniser).
// Finished practices go to the study records (ListenSpeakApi.addStudyRecord) and the statistics
// (StatisticsApi.recordScore / recordWrongQuestion).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WorkApi {
    private static final String WK = "work";
    private static final String FS = "fs";
    private static final String UP = "user";
    private static final Map<State, WorkApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** A file a student uploaded. */
    public static class Stored {
        public String id;
        public String service;
        public String studentId;
        public String name;
        public byte[] data;
    }

    private final StandInServer server;
    private final State state;
    private final Map<String, Stored> files = new LinkedHashMap<>();
    private int nextFile = 1;
    /** the texts eval/opus scored, in order */
    public final List<String> evaluated = Collections.synchronizedList(new ArrayList<>());

    public WorkApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
        APIS.put(state, this);
    }

    public static WorkApi of(State state) {
        return APIS.get(state);
    }

    public void register() {
        server.route("POST", WK, "v1/finishPractice", this::finishPractice);
        server.route("POST", WK, "v1/finishRepeat", this::finishRepeat);
        server.route("POST", FS, "v1/uploadZip", this::uploadZip);
        server.route("POST", FS, "v1/uploadAndGetScore", this::uploadAndGetScore);
        server.route("POST", UP, "v1/upload", this::upload);
        server.route("GET", FS, "files/{id}/{name}", this::file);
        server.route("GET", UP, "files/{id}/{name}", this::file);
        server.route("POST", "eval", "opus", this::evalOpus);
    }

    /** The files the student uploaded, oldest first. */
    public List<Stored> uploads(String studentId) {
        List<Stored> out = new ArrayList<>();
        for (Stored f : files.values()) {
            if (f.studentId.equals(studentId)) {
                out.add(f);
            }
        }
        return out;
    }

    /** The upload an address of this server names, or null. */
    public Stored byUrl(String url) {
        if (url == null) {
            return null;
        }
        for (Stored f : files.values()) {
            if (url.equals(url(f))) {
                return f;
            }
        }
        return null;
    }

    // ---- practice ----

    /**
     * JSON body: type 0 a sync test (QuestionStudyBean), type 3 a phonogram practice (PhonogramStudyBean),
     * with unitId and paperId of the downloaded paper. Each objective answer is marked (isRight) against
     * the key in the server's copy of the paper. -> type 0 {recordId,score,right,total}; type 3 the
     * PhonogramBean with the marked questions.
     */
    private StandInServer.Reply finishPractice(ApiRequest req) throws IOException {
        Student s = state.requireStudent(req);
        JSONObject body = req.jsonObject();
        if (body == null || body.getJSONArray("questions") == null || body.getJSONArray("questions").isEmpty()) {
            throw ApiException.user("没有可提交的答案");
        }
        int type = body.getIntValue("type");
        if (type == 3) {
            return finishPhonogram(s, body);
        }
        JSONObject paper = unitFile(body, "paper_", "paper.json");
        Map<String, JSONObject> key = new LinkedHashMap<>();
        for (Object a : paper.getJSONArray("abstractQuestion")) {
            for (Object q : ((JSONObject) a).getJSONArray("questions")) {
                key.put(((JSONObject) q).getString("questionId"), (JSONObject) q);
            }
        }
        int right = 0, objective = 0;
        JSONArray questions = body.getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            JSONObject k = key.get(q.getString("questionId"));
            if (k == null) {
                throw ApiException.user("试卷中没有这道题");
            }
            int typeId = k.getJSONObject("questionType").getIntValue("id");
            if (typeId < 1 || typeId > 3) {
                q.put("isRight", 0); // 主观题不判分
                continue;
            }
            objective++;
            List<String> answer = new ArrayList<>();
            for (Object o : k.getJSONArray("options")) {
                JSONObject opt = (JSONObject) o;
                if (opt.getBooleanValue("isanswer")) {
                    answer.add(opt.getJSONObject("contents").getString("id"));
                }
            }
            boolean ok = sameSet(answer, q.getString("userAnswerId"));
            q.put("isRight", ok ? 1 : 0);
            if (ok) {
                right++;
            } else {
                wrongQuestion(s, body, k, q);
            }
        }
        float score = objective == 0 ? 0 : right * 100f / objective;
        body.put("userId", s.id);
        String recordId = studyRecord(s, 0, 0, body.getString("title"), body);
        StatisticsApi stats = StatisticsApi.of(server);
        if (stats != null) {
            stats.recordScore(s.id, null, null, "test", score);
        }
        JSONObject d = new JSONObject(true);
        d.put("recordId", recordId);
        d.put("score", Math.round(score));
        d.put("right", right);
        d.put("total", objective);
        return StandInServer.Reply.ok("提交成功", d);
    }

    private StandInServer.Reply finishPhonogram(Student s, JSONObject body) throws IOException {
        JSONObject paper = unitFile(body, "phonogram_", "phonogram.json");
        Map<String, JSONObject> key = new LinkedHashMap<>();
        for (Object q : paper.getJSONArray("questions")) {
            key.put(((JSONObject) q).getString("questionId"), ((JSONObject) q).getJSONObject("question"));
        }
        JSONArray questions = body.getJSONArray("questions");
        int right = 0;
        for (int i = 0; i < questions.size(); i++) {
            JSONObject entity = questions.getJSONObject(i);
            JSONObject k = key.get(entity.getString("questionId"));
            if (k == null) {
                throw ApiException.user("试卷中没有这道题");
            }
            JSONObject q = entity.getJSONObject("question");
            int answerId = q.getIntValue("userAnswerId");
            JSONArray options = k.getJSONArray("options");
            boolean ok;
            if (k.getJSONObject("type").getIntValue("id") == 3) {
                // 判断题: 第一项内容 "1" 为"正确"(作答 1), 否则为"错误"(作答 -2)
                boolean isTrue = "1".equals(options.getJSONObject(0).getJSONArray("contents").getJSONObject(0).getString("content"));
                ok = answerId == (isTrue ? 1 : -2);
            } else {
                ok = false;
                for (Object o : options) {
                    JSONObject opt = (JSONObject) o;
                    if (opt.getIntValue("isAnswer") == 1 && opt.getIntValue("id") == answerId) {
                        ok = true;
                    }
                }
            }
            q.put("isRight", ok ? 1 : 0);
            right += ok ? 1 : 0;
        }
        float score = right * 100f / questions.size();
        body.put("userId", s.id);
        studyRecord(s, 3, 0, body.getString("title"), body);
        StatisticsApi stats = StatisticsApi.of(server);
        if (stats != null) {
            stats.recordScore(s.id, null, null, "phonogram", score);
        }
        JSONObject d = new JSONObject(true);
        d.put("id", paper.getString("id"));
        d.put("title", paper.getString("title"));
        d.put("type", 1);
        d.put("questions", questions);
        return StandInServer.Reply.ok("提交成功", d);
    }

    /**
     * {worksId?, userId, repeatJson}: a word, sentence or article reading (RepeatBean) with the addresses
     * of its uploaded recordings. The article comes with score 0: it is scored here from its recording.
     */
    private StandInServer.Reply finishRepeat(ApiRequest req) {
        Student s = state.requireStudent(req);
        String json = req.required("repeatJson", "提交内容为空");
        JSONObject repeat = JSON.parseObject(json);
        if (repeat == null) {
            throw ApiException.user("提交内容为空");
        }
        List<Float> scores = new ArrayList<>();
        int kind = repeat.getIntValue("type");
        JSONArray items = kind == 0 ? repeat.getJSONArray("wordDetails") : repeat.getJSONArray("sentences");
        for (int i = 0; items != null && i < items.size(); i++) {
            scores.add(items.getJSONObject(i).getFloatValue("score"));
        }
        JSONObject article = repeat.getJSONObject("article");
        if (kind == 2 && article != null) {
            Stored rec = byUrl(article.getString("userPronunciation"));
            if (rec == null) {
                throw ApiException.user("没有找到朗读录音");
            }
            StringBuilder text = new StringBuilder();
            JSONArray parts = article.getJSONArray("sentenceDetails");
            for (int i = 0; parts != null && i < parts.size(); i++) {
                text.append(parts.getJSONObject(i).getString("content")).append(' ');
            }
            float score = SpeechScore.line(text.toString(), rec.data).getFloatValue("score");
            article.put("score", score);
            scores.add(score);
        }
        if (scores.isEmpty()) {
            throw ApiException.user("提交内容为空");
        }
        float sum = 0;
        for (float f : scores) {
            sum += f;
        }
        String worksId = req.param("worksId");
        if (worksId != null && !worksId.isEmpty()) {
            // a homework's repeat-reading: the homework area keeps it (refused when the homework has none such)
            HomeworkApi.of(state).repeatFinished(s, worksId, repeat);
        }
        String recordId = studyRecord(s, 1, kind, repeat.getString("title"), repeat);
        StatisticsApi stats = StatisticsApi.of(server);
        if (stats != null) {
            stats.recordScore(s.id, worksId, null, "repeat", sum / scores.size());
        }
        JSONObject d = new JSONObject(true);
        d.put("recordId", recordId);
        d.put("score", Math.round(sum / scores.size()));
        return StandInServer.Reply.ok("提交成功", d);
    }

    // ---- files ----

    /** multipart {userId, zipFile}: the recordings of a reading, zipped -> data: {"<file name>": address} */
    private StandInServer.Reply uploadZip(ApiRequest req) throws IOException {
        Student s = state.requireStudent(req);
        ApiRequest.UploadedFile zip = req.file("zipFile");
        if (zip == null || zip.data.length == 0) {
            throw ApiException.user("请选择上传的文件");
        }
        JSONObject d = new JSONObject(true);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.data))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (e.isDirectory()) {
                    continue;
                }
                String name = e.getName().substring(e.getName().lastIndexOf('/') + 1);
                d.put(name, url(store(FS, s, name, in.readAllBytes())));
            }
        }
        if (d.isEmpty()) {
            throw ApiException.user("压缩包里没有录音");
        }
        return StandInServer.Reply.ok("上传成功", d);
    }

    /** multipart {Filedata} -> data: {url} */
    private StandInServer.Reply upload(ApiRequest req) {
        Student s = state.requireStudent(req);
        ApiRequest.UploadedFile f = req.file("Filedata");
        if (f == null || f.data.length == 0) {
            throw ApiException.user("请选择上传的文件");
        }
        String name = f.filename == null || f.filename.isEmpty() ? "file" : f.filename;
        JSONObject d = new JSONObject(true);
        d.put("url", url(store(UP, s, name, f.data)));
        return StandInServer.Reply.ok("上传成功", d);
    }

    /** GET -> an uploaded file */
    private StandInServer.Reply file(ApiRequest req) {
        Stored f = files.get(req.pathParam("id"));
        if (f == null || !f.name.equals(req.pathParam("name"))) {
            throw new ApiException(404, 1, "文件不存在");
        }
        return StandInServer.Reply.bytes(f.name.endsWith(".mp3") || f.name.endsWith(".wav") ? "audio/wav"
                : "application/octet-stream", f.data);
    }

    private synchronized Stored store(String service, Student s, String name, byte[] data) {
        Stored f = new Stored();
        f.id = "u" + (nextFile++);
        f.service = service;
        f.studentId = s.id;
        f.name = name;
        f.data = data;
        files.put(f.id, f);
        return f;
    }

    private String url(Stored f) {
        try {
            return server.baseUrl() + f.service + "/files/" + f.id + "/" + URLEncoder.encode(f.name, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- scoring ----

    /** multipart {userId, text, voice}: one reading of text -> data: {score, scoreDetail: the line} */
    private StandInServer.Reply uploadAndGetScore(ApiRequest req) {
        state.requireStudent(req);
        String text = req.required("text", "评测文本为空");
        ApiRequest.UploadedFile voice = req.file("voice");
        if (voice == null || voice.data.length == 0) {
            throw ApiException.user("没有录音");
        }
        JSONObject line = SpeechScore.line(text, voice.data);
        JSONObject d = new JSONObject(true);
        d.put("score", line.getFloatValue("score"));
        d.put("scoreDetail", line);
        return StandInServer.Reply.ok(d);
    }

    /** The evaluation service the SDK streams to: multipart {text, mode, voice (16 kHz PCM)} -> {lines:[line]} */
    private StandInServer.Reply evalOpus(ApiRequest req) {
        ApiRequest.UploadedFile voice = req.file("voice");
        if (voice == null) {
            throw ApiException.user("no voice");
        }
        evaluated.add(req.param("text", ""));
        JSONObject body = new JSONObject(true);
        body.put("lines", new JSONArray(Collections.singletonList(SpeechScore.line(req.param("text", ""), voice.data))));
        return StandInServer.Reply.json(200, body);
    }

    // ---- helpers ----

    /** the server's copy of a file of the paper that body names (unitId, paperId) */
    private static JSONObject unitFile(JSONObject body, String folder, String file) throws IOException {
        String unit = body.getString("unitId");
        String paper = body.getString("paperId");
        Path units = EbookApi.filesDir().resolve("units");
        if (unit == null || paper == null || !unit.matches("[\\w-]+") || !paper.matches("[\\w-]+")) {
            throw ApiException.user("试卷不存在");
        }
        Path f = units.resolve("unit_" + unit).resolve(folder + paper).resolve(file);
        if (!Files.isRegularFile(f)) {
            throw ApiException.user("试卷不存在");
        }
        return JSON.parseObject(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
    }

    /** the answer "a,b" holds exactly the ids of key (in any order) */
    private static boolean sameSet(List<String> key, String answer) {
        if (answer == null || answer.trim().isEmpty() || key.isEmpty()) {
            return false;
        }
        List<String> given = new ArrayList<>(Arrays.asList(answer.trim().split("\\s*,\\s*")));
        List<String> want = new ArrayList<>(key);
        Collections.sort(given);
        Collections.sort(want);
        return given.equals(want);
    }

    private void wrongQuestion(Student s, JSONObject body, JSONObject key, JSONObject answered) {
        StatisticsApi stats = StatisticsApi.of(server);
        if (stats == null) {
            return;
        }
        JSONObject w = new JSONObject(true);
        JSONObject attr = key.getJSONObject("attribute");
        w.put("subject", attr == null ? 0 : attr.getIntValue("subject"));
        w.put("questionType", key.getJSONObject("questionType").getIntValue("id"));
        w.put("questionId", key.getString("questionId"));
        w.put("questionJson", key);
        w.put("userAnswer", answered.getString("userAnswerId"));
        w.put("originType", 1);
        w.put("moduleId", 0);
        w.put("bookId", body.getString("bookId"));
        w.put("unitId", body.getString("unitId"));
        w.put("paperId", body.getString("paperId"));
        w.put("versionId", key.getString("questionVersionid"));
        w.put("mode", key.getIntValue("mode"));
        stats.recordWrongQuestion(s.id, w);
    }

    private String studyRecord(Student s, int type, int repeatType, String title, Object detail) {
        return ListenSpeakApi.of(state) == null ? null
                : ListenSpeakApi.addStudyRecord(state, s.id, type, repeatType, title, detail);
    }
}
