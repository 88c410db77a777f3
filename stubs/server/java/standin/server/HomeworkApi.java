// Stand-in for the app's server (homework, service "work"; v1/hasResource on "pay"): the homework a
// teacher assigned to a class — text, voice notes, pictures, questions and repeat-reading of the unit
// packages (stubs/server/units/), a listen-speak paper — and what each student of the class did with it:
// seen, answers (v1/finishPaper, marked against the unit paper's key), repeat-reading (finishRepeat with
// a worksId, through repeatFinished), the final submission (v1/studentSubmitWork: text, photos, voices)
// and the teacher's marking. The calls of modulehomework.logic.HomeWorkModelLogic and
// ResourcesLogic.hasResource (decided by OrderApi's resources); marked answers go to the statistics
// (StatisticsApi). Seeded from the "homework" section of stubs/server/data.json.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class HomeworkApi {
    private static final String S = "work";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<State, HomeworkApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** One homework as the teacher set it. */
    static class Work {
        String id;
        String classId;
        int subject;
        String teacher;
        String workName;
        String title;
        String assignTime;
        String endTime;
        List<String> knowledge = new ArrayList<>();
        /** teacher's voice notes [{file, seconds}] */
        JSONArray voices = new JSONArray();
        /** teacher's pictures [file] */
        JSONArray pics = new JSONArray();
        /** questions of unit papers [{bookId, unitId, paperId, questions: [questionId]}] */
        JSONArray papers = new JSONArray();
        /** repeat-reading of unit packages [{bookId, unitId, paperId}] */
        JSONArray repeats = new JSONArray();
        /** listen-speak paper (versionId), or null */
        String speak;
        /** student id -> what the student did */
        final Map<String, Record> records = new HashMap<>();

        Record record(String studentId) {
            return records.computeIfAbsent(studentId, k -> new Record());
        }
    }

    /** What one student did with one homework. */
    static class Record {
        boolean watched;
        /** questionId -> {userAnswerId, userAnswer}; null until the paper is handed in */
        JSONObject answers;
        String workTimeStr;
        /** paperId -> the repeat-reading handed in (RepeatBean with scores and recordings) */
        final Map<String, JSONObject> repeats = new LinkedHashMap<>();
        boolean finished;
        String finishTime;
        String message;
        List<String> pics = new ArrayList<>();
        /** [{fileUrl, other: seconds}] */
        JSONArray videos = new JSONArray();
        /** the teacher's marking {status, workStar, comments, knowledge: [{knowledge, star}], voices}, or null */
        JSONObject mark;
    }

    private final StandInServer server;
    private final State state;
    private final Map<Integer, String> subjects = new TreeMap<>();
    private final Map<String, Work> works = new LinkedHashMap<>();
    private final Path unitsDir;
    /** unit papers read from the packages, by path */
    private final Map<Path, JSONObject> unitFiles = new HashMap<>();
    /** files of the seed this server serves: name -> seconds of a voice, -1 for a picture */
    private final Map<String, Integer> files = new HashMap<>();

    public HomeworkApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
        this.unitsDir = EbookApi.filesDir().resolve("units");
        JSONObject seed = state.seed().getJSONObject("homework");
        if (seed != null) {
            JSONObject subj = seed.getJSONObject("subjects");
            for (String k : subj == null ? Collections.<String>emptySet() : subj.keySet()) {
                subjects.put(Integer.valueOf(k), subj.getString(k));
            }
            JSONArray ws = seed.getJSONArray("works");
            for (int i = 0; ws != null && i < ws.size(); i++) {
                Work w = work(ws.getJSONObject(i));
                works.put(w.id, w);
                addFiles(w.voices, w.pics);
            }
            JSONArray rs = seed.getJSONArray("records");
            for (int i = 0; rs != null && i < rs.size(); i++) {
                seedRecord(rs.getJSONObject(i));
            }
        }
        APIS.put(state, this);
    }

    private static Work work(JSONObject o) {
        Work w = new Work();
        w.id = o.getString("id");
        w.classId = o.getString("classId");
        w.subject = o.getIntValue("subject");
        w.teacher = o.getString("teacher");
        w.workName = o.getString("workName");
        w.title = o.getString("title");
        w.assignTime = o.getString("assignTime");
        w.endTime = o.getString("endTime");
        if (o.containsKey("knowledge")) {
            w.knowledge = o.getJSONArray("knowledge").toJavaList(String.class);
        }
        w.voices = orEmpty(o.getJSONArray("voices"));
        w.pics = orEmpty(o.getJSONArray("pics"));
        w.papers = orEmpty(o.getJSONArray("papers"));
        w.repeats = orEmpty(o.getJSONArray("repeats"));
        w.speak = o.getString("speak");
        return w;
    }

    /** a handed-in homework of the seed; voices and pics of the seed are files this server serves */
    private void seedRecord(JSONObject o) {
        Work w = works.get(o.getString("worksId"));
        Record r = w.record(o.getString("userId"));
        r.watched = true;
        r.finished = true;
        r.finishTime = o.getString("finishTime");
        r.message = o.getString("message");
        // seeded files are names of files this server serves (see url)
        for (Object p : orEmpty(o.getJSONArray("pics"))) {
            r.pics.add((String) p);
        }
        for (Object v : orEmpty(o.getJSONArray("voices"))) {
            r.videos.add(voice(((JSONObject) v).getString("file"), ((JSONObject) v).getString("seconds")));
        }
        if (o.containsKey("answers")) {
            r.answers = o.getJSONObject("answers");
            r.workTimeStr = o.getString("workTimeStr");
        }
        r.mark = o.getJSONObject("mark");
        addFiles(o.getJSONArray("voices"), o.getJSONArray("pics"));
        if (r.mark != null) {
            addFiles(r.mark.getJSONArray("voices"), null);
        }
    }

    private void addFiles(JSONArray voices, JSONArray pics) {
        for (Object v : orEmpty(voices)) {
            files.put(((JSONObject) v).getString("file"), ((JSONObject) v).getIntValue("seconds"));
        }
        for (Object p : orEmpty(pics)) {
            files.put((String) p, -1);
        }
    }

    public void register() {
        server.route("POST", S, "v1/mainHomeWorkList", this::mainHomeWorkList);
        server.route("POST", S, "v1/myHomeWorkList", this::myHomeWorkList);
        server.route("POST", S, "v1/getSubjectByUserId", this::subjectsOfStudent);
        server.route("POST", S, "v1/getWorkDetail", this::workDetail);
        server.route("POST", S, "v1/finishPaper", this::finishPaper);
        server.route("POST", S, "v1/studentSubmitWork", this::submitWork);
        server.route("POST", S, "v1/getWorkDetailByUserId", this::submittedWork);
        server.route("POST", S, "v1/getHomeWorkMarkDetail", this::markDetail);
        server.route("GET", S, "files/{name}", this::file);
        server.route("POST", "pay", "v1/hasResource", this::hasResource);
        server.route("GET", "_test", "homework", this::testRecord);
    }

    // ---- for the other areas ----

    /** The homework area of the server holding this state. */
    public static HomeworkApi of(State state) {
        return APIS.get(state);
    }

    /** How many homeworks of the student's class the student has not handed in (the older API's works/getUnFinishWorkCount). */
    public int unfinishedCount(Student s) {
        int n = 0;
        for (Work w : worksOf(s)) {
            n += w.record(s.id).finished ? 0 : 1;
        }
        return n;
    }

    /**
     * The student handed in a repeat-reading of a homework (finishRepeat with a worksId): repeat is the
     * RepeatBean the app sent (unitId, paperId, wordDetails/sentences/article with scores and recordings).
     * Fails for the user when the homework has no such repeat-reading for the student.
     */
    public void repeatFinished(Student s, String worksId, JSONObject repeat) {
        Work w = workOf(s, worksId);
        String paperId = repeat == null ? null : repeat.getString("paperId");
        if (findRepeat(w, paperId) == null) {
            throw ApiException.user("该作业没有这项跟读");
        }
        Record r = w.record(s.id);
        if (r.finished) {
            throw ApiException.user("作业已提交");
        }
        r.repeats.put(paperId, repeat);
    }

    // ---- lists ----

    /** {userId} -> the newest homework of each subject of the student's class, with the subject's unfinished count */
    private StandInServer.Reply mainHomeWorkList(ApiRequest req) {
        Student s = student(req);
        Map<Integer, List<Work>> bySubject = new TreeMap<>();
        for (Work w : worksOf(s)) {
            bySubject.computeIfAbsent(w.subject, k -> new ArrayList<>()).add(w);
        }
        List<Work> newest = new ArrayList<>();
        Map<Integer, Integer> unfinished = new HashMap<>();
        for (Map.Entry<Integer, List<Work>> e : bySubject.entrySet()) {
            newest.add(e.getValue().get(0));
            int n = 0;
            for (Work w : e.getValue()) {
                n += w.record(s.id).finished ? 0 : 1;
            }
            unfinished.put(e.getKey(), n);
        }
        newest.sort(NEWEST_FIRST);
        JSONArray rows = new JSONArray();
        for (Work w : newest) {
            JSONObject row = row(w, s);
            row.put("unFinishNumber", unfinished.get(w.subject));
            rows.add(row);
        }
        return StandInServer.Reply.ok(rows);
    }

    /** {userId, subject, pageNum, pageSize, workFlag 0 all, 1 unfinished, 2 finished not marked, 3 marked} -> one page */
    private StandInServer.Reply myHomeWorkList(ApiRequest req) {
        Student s = student(req);
        int subject = req.intParam("subject", 0);
        int pageNum = Math.max(1, req.intParam("pageNum", 1));
        int pageSize = req.intParam("pageSize", 20);
        if (pageSize < 1) {
            throw ApiException.user("参数错误：pageSize");
        }
        int flag = req.intParam("workFlag", 0);
        List<Work> all = new ArrayList<>();
        for (Work w : worksOf(s)) {
            Record r = w.record(s.id);
            boolean keep = subject == 0 || w.subject == subject;
            if (flag == 1) {
                keep &= !r.finished;
            } else if (flag == 2) {
                keep &= r.finished && r.mark == null;
            } else if (flag == 3) {
                keep &= r.mark != null;
            }
            if (keep) {
                all.add(w);
            }
        }
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        JSONArray list = new JSONArray();
        for (Work w : all.subList(from, to)) {
            list.add(row(w, s));
        }
        JSONObject page = new JSONObject(true);
        page.put("pageNum", pageNum);
        page.put("pageSize", pageSize);
        page.put("total", all.size());
        page.put("isLastPage", to >= all.size());
        page.put("list", list);
        return StandInServer.Reply.ok(page);
    }

    /** {userId} -> {subjectList: [{id, name}]}: the subjects the student's class has homework in */
    private StandInServer.Reply subjectsOfStudent(ApiRequest req) {
        Student s = student(req);
        Map<Integer, String> found = new TreeMap<>();
        for (Work w : worksOf(s)) {
            found.put(w.subject, subjectName(w.subject));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> e : found.entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("id", e.getKey());
            o.put("name", e.getValue());
            list.add(o);
        }
        JSONObject data = new JSONObject();
        data.put("subjectList", list);
        return StandInServer.Reply.ok(data);
    }

    /** a row of the lists (WorkInfo) */
    private JSONObject row(Work w, Student s) {
        Record r = w.record(s.id);
        JSONObject o = new JSONObject(true);
        o.put("id", w.id);
        o.put("workName", w.workName);
        o.put("title", w.title);
        o.put("description", w.title);
        o.put("subject", w.subject);
        o.put("subjectName", subjectName(w.subject));
        o.put("assignmentTime", w.assignTime);
        o.put("endTime", w.endTime);
        o.put("finishTime", r.finishTime);
        o.put("isWatch", flag(r.watched));
        o.put("isFinish", flag(r.finished));
        o.put("isMarked", flag(r.mark != null));
        o.put("isOverTime", flag(r.finished && r.finishTime.compareTo(w.endTime) > 0));
        o.put("isTitle", flag(w.title != null && !w.title.isEmpty()));
        o.put("isVideo", flag(!w.voices.isEmpty()));
        o.put("isPic", flag(!w.pics.isEmpty()));
        o.put("isQuestion", flag(!w.papers.isEmpty()));
        o.put("isRepeat", flag(!w.repeats.isEmpty()));
        o.put("isKnowledge", flag(!w.knowledge.isEmpty()));
        o.put("knowledge", String.join("、", w.knowledge));
        o.put("statusName", r.mark != null ? "已批改" : r.finished ? "已完成" : "未完成");
        return o;
    }

    // ---- one homework ----

    /** {id, userId?} -> WorkDetail; with userId the student has now seen it */
    private StandInServer.Reply workDetail(ApiRequest req) {
        Student s = student(req);
        Work w = workOf(s, req.required("id", "作业不存在"));
        Record r = w.record(s.id);
        if (req.has("userId")) {
            r.watched = true;
        }
        JSONObject d = new JSONObject(true);
        d.put("classId", w.classId);
        d.put("title", w.title);
        d.put("assignTime", w.assignTime);
        d.put("endTime", w.endTime);
        d.put("picList", teacherPics(w));
        d.put("videoList", teacherVoices(w));
        d.put("knowledgeList", knowledgeList(w, r));
        putParts(d, w, s, r);
        return StandInServer.Reply.ok(d);
    }

    /** questionList, questionNumber, noSupportAutoMark, questionStatus, workTimeStr, repeatList, speakInfo */
    private void putParts(JSONObject d, Work w, Student s, Record r) {
        JSONArray questions = new JSONArray();
        int manual = 0;
        for (Object p : w.papers) {
            JSONObject paper = (JSONObject) p;
            for (Object qid : paper.getJSONArray("questions")) {
                JSONObject q = unitQuestion(paper.getString("unitId"), paper.getString("paperId"), (String) qid);
                int type = q.getJSONObject("questionType").getIntValue("id");
                manual += objective(type) ? 0 : 1;
                JSONObject item = bookOf(paper);
                item.put("id", w.id + "_" + qid);
                item.put("worksId", w.id);
                item.put("paperId", paper.getString("paperId"));
                item.put("questionId", qid);
                item.put("questionType", type);
                item.put("mode", q.getIntValue("mode"));
                item.put("stem", q.getString("stem"));
                item.put("questionStatus", flag(r.answers != null));
                if (r.answers != null) {
                    JSONObject answered = answered(q, r.answers.getJSONObject((String) qid));
                    item.put("isRight", answered.getIntValue("isRight"));
                    item.put("questions", answered);
                }
                questions.add(item);
            }
        }
        d.put("questionList", questions);
        d.put("questionNumber", questions.size());
        d.put("noSupportAutoMark", manual);
        d.put("questionStatus", flag(r.answers != null));
        d.put("workTimeStr", r.workTimeStr);
        JSONArray repeats = new JSONArray();
        for (Object o : w.repeats) {
            JSONObject ref = (JSONObject) o;
            JSONObject done = r.repeats.get(ref.getString("paperId"));
            JSONObject item = done != null ? JSON.parseObject(done.toJSONString()) : new JSONObject(true);
            JSONObject unit = unitFile(ref.getString("unitId"), "repeat_" + ref.getString("paperId"), "repeat.json");
            item.putAll(bookOf(ref));
            item.put("id", ref.getString("paperId"));
            item.put("paperId", ref.getString("paperId"));
            item.put("title", unit.getString("title"));
            item.put("type", unit.getIntValue("type"));
            repeats.add(item);
        }
        d.put("repeatList", repeats);
        if (w.speak != null) {
            ListenSpeakApi ls = ListenSpeakApi.of(state);
            JSONObject done = ls == null ? null : ls.speakResult(s.id, w.id);
            JSONObject exam = done != null ? done : ls == null ? null : ls.exam(w.speak);
            if (exam != null) {
                exam.put("speakStatus", flag(done != null)); // handed in: the student's result
                d.put("speakInfo", exam);
            }
        }
    }

    /**
     * {worksId, userId, answerJson: [Questions with userAnswerId / userAnswer], workTimeStr}: hands in the
     * homework's questions; each is marked against the unit paper's key.
     */
    private StandInServer.Reply finishPaper(ApiRequest req) {
        Student s = student(req);
        Work w = workOf(s, req.required("worksId", "作业不存在"));
        if (w.papers.isEmpty()) {
            throw ApiException.user("该作业没有题目");
        }
        Record r = w.record(s.id);
        if (r.finished) {
            throw ApiException.user("作业已提交");
        }
        JSONArray sent;
        try {
            sent = JSON.parseArray(req.required("answerJson", "答案不能为空"));
        } catch (RuntimeException e) {
            throw ApiException.user("答案格式错误");
        }
        Map<String, JSONObject> byId = new HashMap<>();
        for (int i = 0; sent != null && i < sent.size(); i++) {
            JSONObject q = sent.getJSONObject(i);
            if (q != null && q.getString("questionId") != null) {
                byId.put(q.getString("questionId"), q);
            }
        }
        JSONObject answers = new JSONObject(true);
        List<JSONObject> wrong = new ArrayList<>();
        int right = 0;
        int total = 0;
        int objective = 0;
        for (Object p : w.papers) {
            JSONObject paper = (JSONObject) p;
            for (Object qid : paper.getJSONArray("questions")) {
                JSONObject given = byId.get(qid);
                JSONObject a = new JSONObject(true);
                a.put("userAnswerId", given == null ? null : given.getString("userAnswerId"));
                a.put("userAnswer", given == null ? null : given.getString("userAnswer"));
                answers.put((String) qid, a);
                JSONObject q = answered(unitQuestion(paper.getString("unitId"), paper.getString("paperId"), (String) qid), a);
                total++;
                if (objective(q.getJSONObject("questionType").getIntValue("id"))) {
                    objective++;
                    right += q.getIntValue("isRight");
                    if (q.getIntValue("isRight") == 0) {
                        wrong.add(wrongQuestion(w, paper, q));
                    }
                }
            }
        }
        r.answers = answers;
        r.workTimeStr = req.param("workTimeStr");
        // the statistics area keeps the score and the wrong questions (of a homework: originType 0)
        StatisticsApi stats = StatisticsApi.of(state);
        if (stats != null && objective > 0) {
            stats.recordScore(s.id, w.id, w.workName, "test", right * 100f / objective);
            for (JSONObject q : wrong) {
                stats.recordWrongQuestion(s.id, q);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("questionNumber", total);
        data.put("rightNumber", right);
        return StandInServer.Reply.ok("交卷成功", data);
    }

    /** a wrongly answered question as the statistics area keeps it */
    private static JSONObject wrongQuestion(Work w, JSONObject paper, JSONObject q) {
        JSONObject o = new JSONObject(true);
        o.put("subject", w.subject);
        o.put("questionType", q.getJSONObject("questionType").getIntValue("id"));
        o.put("questionId", q.getString("questionId"));
        o.put("questionJson", q);
        o.put("userAnswer", q.getString("userAnswerId"));
        o.put("originType", 0);
        o.put("moduleId", 0);
        o.put("bookId", paper.getString("bookId"));
        o.put("unitId", paper.getString("unitId"));
        o.put("paperId", paper.getString("paperId"));
        o.put("versionId", q.getString("questionVersionid"));
        o.put("mode", q.getIntValue("mode"));
        return o;
    }

    /**
     * {worksId, userId, message, pics, videos, videoSeconds (comma lists), sureSubmit}: hands in the
     * homework. With parts still undone the server asks first (400, the question as msg) unless sureSubmit.
     */
    private StandInServer.Reply submitWork(ApiRequest req) {
        Student s = student(req);
        Work w = workOf(s, req.required("worksId", "作业不存在"));
        Record r = w.record(s.id);
        if (r.finished) {
            throw ApiException.user("作业已提交，不能重复提交");
        }
        String message = req.param("message", "").trim();
        List<String> pics = commaList(req.param("pics"));
        List<String> videos = commaList(req.param("videos"));
        List<String> seconds = commaList(req.param("videoSeconds"));
        if (!"1".equals(req.param("sureSubmit"))) {
            List<String> undone = new ArrayList<>();
            if (!w.papers.isEmpty() && r.answers == null) {
                undone.add("题目");
            }
            for (Object o : w.repeats) {
                if (!r.repeats.containsKey(((JSONObject) o).getString("paperId"))) {
                    undone.add("跟读");
                    break;
                }
            }
            ListenSpeakApi ls = ListenSpeakApi.of(state);
            if (w.speak != null && ls != null && ls.speakResult(s.id, w.id) == null) {
                undone.add("听说");
            }
            if (!undone.isEmpty()) {
                throw ApiException.user("作业里的" + String.join("、", undone) + "还没有完成，确定要提交吗？");
            }
            if (message.isEmpty() && pics.isEmpty() && videos.isEmpty() && w.papers.isEmpty() && w.repeats.isEmpty()
                    && w.speak == null) {
                throw ApiException.user("你还没有作答，确定要提交吗？");
            }
        }
        r.message = message;
        r.pics = pics;
        r.videos = new JSONArray();
        for (int i = 0; i < videos.size(); i++) {
            r.videos.add(voice(videos.get(i), i < seconds.size() ? seconds.get(i) : "0"));
        }
        r.finished = true;
        r.watched = true;
        r.finishTime = LocalDateTime.now().format(TIME);
        return StandInServer.Reply.ok("提交成功", null);
    }

    /** {worksId, userId} -> MyCommitWorkBean: the homework (teacher's part) with what the student handed in */
    private StandInServer.Reply submittedWork(ApiRequest req) {
        Student s = student(req);
        Work w = workOf(s, req.required("worksId", "作业不存在"));
        Record r = w.record(s.id);
        if (!r.finished) {
            throw ApiException.user("作业还没有提交");
        }
        JSONObject teacher = new JSONObject(true);
        teacher.put("title", w.title);
        teacher.put("teacherPicList", teacherPics(w));
        teacher.put("teacherVideoList", teacherVoices(w));
        JSONObject d = new JSONObject(true);
        d.put("teacherWorkList", teacher);
        d.put("message", r.message);
        JSONArray pics = new JSONArray();
        for (String p : r.pics) {
            pics.add(Collections.singletonMap("fileUrl", url(p)));
        }
        d.put("picList", pics);
        JSONArray videos = new JSONArray();
        for (Object v : r.videos) {
            videos.add(voice(url(((JSONObject) v).getString("fileUrl")), ((JSONObject) v).getString("other")));
        }
        d.put("videoList", videos);
        d.put("knowledgeList", knowledgeList(w, r));
        d.put("assignTime", w.assignTime);
        d.put("endTime", w.endTime);
        d.put("finishTime", r.finishTime);
        d.put("isOverTime", flag(r.finishTime.compareTo(w.endTime) > 0));
        putParts(d, w, s, r);
        return StandInServer.Reply.ok(d);
    }

    /** {worksId, userId} -> WorkMarkDetailBean of the teacher's marking */
    private StandInServer.Reply markDetail(ApiRequest req) {
        Student s = student(req);
        Work w = workOf(s, req.required("worksId", "作业不存在"));
        JSONObject mark = w.record(s.id).mark;
        if (mark == null) {
            throw ApiException.user("老师还没有批改这份作业");
        }
        JSONObject d = new JSONObject(true);
        d.put("status", mark.getString("status"));
        d.put("comments", mark.getString("comments"));
        d.put("workStar", mark.getIntValue("workStar"));
        d.put("worksKnowledgeList", orEmpty(mark.getJSONArray("knowledge")));
        JSONArray voices = new JSONArray();
        for (Object v : orEmpty(mark.getJSONArray("voices"))) {
            voices.add(voice(fileUrl(((JSONObject) v).getString("file")), ((JSONObject) v).getString("seconds")));
        }
        d.put("videoList", voices);
        return StandInServer.Reply.ok(d);
    }

    /** {userId, bookIds}: data true when the student may see the answers of every book named (bought or on trial) */
    private StandInServer.Reply hasResource(ApiRequest req) {
        Student s = student(req);
        OrderApi orders = OrderApi.of(state);
        boolean all = true;
        for (String bookId : commaList(req.required("bookIds", "缺少书本"))) {
            String status = orders == null ? "NOT_PAY" : orders.resourceStatus(s.id, "EBOOK", bookId);
            all &= "PAYED".equals(status) || "SOON_EXPIRE".equals(status) || "ON_TRAIL".equals(status);
        }
        return StandInServer.Reply.ok(all);
    }

    /** GET a voice note (silent audio of the noted length) or picture of the seed, by file name */
    private StandInServer.Reply file(ApiRequest req) throws IOException {
        Integer seconds = files.get(req.pathParam("name"));
        if (seconds == null) {
            throw new ApiException(404, 1, "文件不存在");
        }
        return seconds < 0 ? StandInServer.Reply.bytes("image/png", picture(req.pathParam("name")))
                : StandInServer.Reply.bytes("audio/wav", silentWav(seconds));
    }

    /** test door, read-only: GET {worksId, userId} -> what the student did with the homework as stored */
    private StandInServer.Reply testRecord(ApiRequest req) {
        Work w = works.get(req.param("worksId"));
        Record r = w == null ? null : w.records.get(req.param("userId"));
        if (r == null) {
            throw ApiException.user("no record");
        }
        JSONObject o = new JSONObject(true);
        o.put("watched", r.watched);
        o.put("answers", r.answers);
        if (r.answers != null) {
            JSONObject marks = new JSONObject(true);
            for (Object p : w.papers) {
                JSONObject paper = (JSONObject) p;
                for (Object qid : paper.getJSONArray("questions")) {
                    JSONObject q = unitQuestion(paper.getString("unitId"), paper.getString("paperId"), (String) qid);
                    marks.put((String) qid, answered(q, r.answers.getJSONObject((String) qid)).getIntValue("isRight"));
                }
            }
            o.put("isRight", marks);
        }
        o.put("workTimeStr", r.workTimeStr);
        o.put("repeats", r.repeats);
        o.put("finished", r.finished);
        o.put("finishTime", r.finishTime);
        o.put("message", r.message);
        o.put("pics", r.pics);
        o.put("videos", r.videos);
        return StandInServer.Reply.ok(o);
    }

    // ---- helpers ----

    private static final Comparator<Work> NEWEST_FIRST = (a, b) -> b.assignTime.compareTo(a.assignTime);

    /** the token's student; a userId param must name the same student */
    private Student student(ApiRequest req) {
        Student s = state.requireStudent(req);
        checkUser(req, s);
        return s;
    }

    private static void checkUser(ApiRequest req, Student s) {
        String userId = req.param("userId");
        if (userId != null && !userId.equals(s.id)) {
            throw ApiException.user("无权查看其他学生的作业");
        }
    }

    /** the homework of the student's class, newest first */
    private List<Work> worksOf(Student s) {
        List<Work> out = new ArrayList<>();
        for (Work w : works.values()) {
            if (s.classId != null && !s.classId.isEmpty() && s.classId.equals(w.classId)) {
                out.add(w);
            }
        }
        out.sort(NEWEST_FIRST);
        return out;
    }

    private Work workOf(Student s, String id) {
        Work w = id == null ? null : works.get(id);
        if (w == null || s.classId == null || !s.classId.equals(w.classId)) {
            throw ApiException.user("作业不存在");
        }
        return w;
    }

    private static JSONObject findRepeat(Work w, String paperId) {
        for (Object o : w.repeats) {
            if (((JSONObject) o).getString("paperId").equals(paperId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private String subjectName(int id) {
        String name = subjects.get(id);
        return name == null ? "" : name;
    }

    private JSONArray teacherPics(Work w) {
        JSONArray out = new JSONArray();
        for (Object p : w.pics) {
            out.add(Collections.singletonMap("fileUrl", fileUrl((String) p)));
        }
        return out;
    }

    private JSONArray teacherVoices(Work w) {
        JSONArray out = new JSONArray();
        for (Object v : w.voices) {
            out.add(voice(fileUrl(((JSONObject) v).getString("file")), ((JSONObject) v).getString("seconds")));
        }
        return out;
    }

    /** the points the homework checks; once marked each carries the teacher's stars */
    private static JSONArray knowledgeList(Work w, Record r) {
        JSONArray marked = r.mark == null ? null : r.mark.getJSONArray("knowledge");
        JSONArray out = new JSONArray();
        for (String k : w.knowledge) {
            JSONObject o = new JSONObject(true);
            o.put("knowledge", k);
            o.put("star", 0);
            for (Object m : orEmpty(marked)) {
                if (k.equals(((JSONObject) m).getString("knowledge"))) {
                    o.put("star", ((JSONObject) m).getIntValue("star"));
                }
            }
            out.add(o);
        }
        return out;
    }

    private static JSONObject voice(String url, String seconds) {
        JSONObject o = new JSONObject(true);
        o.put("fileUrl", url);
        o.put("other", seconds);
        return o;
    }

    private String fileUrl(String name) {
        return server.baseUrl() + S + "/files/" + name;
    }

    /** an uploaded file's address as sent, a file of the seed by name */
    private String url(String p) {
        return p.contains("://") ? p : fileUrl(p);
    }

    /** bookId, bookTitle, bookPic, unitId and bookPath (the unit package's address) of a unit reference */
    private JSONObject bookOf(JSONObject ref) {
        JSONObject o = new JSONObject(true);
        String bookId = ref.getString("bookId");
        o.put("bookId", bookId);
        JSONArray books = orEmpty(state.seed().getJSONArray("ebooks"));
        for (Object b : books) {
            if (bookId.equals(((JSONObject) b).getString("id"))) {
                o.put("bookTitle", ((JSONObject) b).getString("title"));
                o.put("bookPic", ((JSONObject) b).getString("cover"));
            }
        }
        o.put("unitId", ref.getString("unitId"));
        o.put("bookPath", unitZipUrl(ref.getString("unitId")));
        return o;
    }

    /** where the e-book area serves a unit's package */
    private String unitZipUrl(String unitId) {
        return server.baseUrl() + "ebook/units/unit_" + unitId + ".zip";
    }

    private static boolean objective(int type) {
        return type == 1 || type == 2 || type == 3;
    }

    /**
     * The unit paper's question with the student's answer {userAnswerId, userAnswer} (or none), marked:
     * for choice and true/false questions isRight is 1 when the chosen options are exactly the key's.
     */
    private static JSONObject answered(JSONObject question, JSONObject answer) {
        JSONObject q = JSON.parseObject(question.toJSONString());
        String given = answer == null ? null : answer.getString("userAnswerId");
        q.put("userAnswerId", given);
        q.put("userAnswer", answer == null ? null : answer.getString("userAnswer"));
        q.put("questionStatus", 1);
        q.put("isReplaced", true);
        int right = 0;
        if (objective(q.getJSONObject("questionType").getIntValue("id")) && given != null && !given.isEmpty()) {
            List<String> key = new ArrayList<>();
            for (Object o : orEmpty(q.getJSONArray("options"))) {
                JSONObject opt = (JSONObject) o;
                if (opt.getBooleanValue("isanswer")) {
                    key.add(opt.getJSONObject("contents").getString("id"));
                }
            }
            List<String> chosen = commaList(given);
            Collections.sort(key);
            Collections.sort(chosen);
            right = key.equals(chosen) ? 1 : 0;
        }
        q.put("isRight", right);
        return q;
    }

    /** a question of a unit package's paper.json */
    private JSONObject unitQuestion(String unitId, String paperId, String questionId) {
        JSONObject paper = unitFile(unitId, "paper_" + paperId, "paper.json");
        for (Object a : orEmpty(paper.getJSONArray("abstractQuestion"))) {
            for (Object q : orEmpty(((JSONObject) a).getJSONArray("questions"))) {
                if (questionId.equals(((JSONObject) q).getString("questionId"))) {
                    return (JSONObject) q;
                }
            }
        }
        throw new IllegalStateException("no question " + questionId + " in unit " + unitId + " paper " + paperId);
    }

    /** a JSON file of a unit package (stubs/server/units/unit_<id>/<folder>/<name>) */
    private JSONObject unitFile(String unitId, String folder, String name) {
        Path f = unitsDir.resolve("unit_" + unitId).resolve(folder).resolve(name);
        return unitFiles.computeIfAbsent(f, p -> {
            try {
                return JSON.parseObject(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("unit file " + p + ": " + e);
            }
        });
    }

    private static List<String> commaList(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    private static int flag(boolean b) {
        return b ? 1 : 0;
    }

    private static JSONArray orEmpty(JSONArray a) {
        return a == null ? new JSONArray() : a;
    }

    /** seconds of silence, 8 kHz 8-bit mono WAV */
    private static byte[] silentWav(int seconds) {
        int n = 8000 * Math.max(1, seconds);
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        h.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        h.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        Arrays.fill(b, 44, b.length, (byte) 0x80);
        return b;
    }

    /** a plain picture standing for the teacher's photo: ruled lines on paper */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xFFFDF5));
        g.fillRect(0, 0, 240, 160);
        g.setColor(new Color(0x9EC5E8));
        for (int y = 20; y < 160; y += 20) {
            g.drawLine(10, y, 230, y);
        }
        g.setColor(new Color(Math.abs(name.hashCode()) & 0x7F7F7F));
        g.fillRect(20, 26, 120, 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
