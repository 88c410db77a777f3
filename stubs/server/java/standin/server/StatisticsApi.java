// Stand-in for the app's server (statistics and wrong questions, service "ac"): points by day and their
// detail, class rankings, and the wrong-question book — the calls of modulestatistics' StatisticsLogicImpl
// and WrongQuestionLogic — plus the pages studentPoint.html, studentRank.html, rank.html and queMistakes.html
// (stubs/server/web/). Everything is computed from the scored answers and wrong questions it keeps: seeded
// from the "statistics" section of stubs/server/data.json (dates as days before today), and added by the
// homework and self-study endpoints through StatisticsApi.of(state).recordScore / recordWrongQuestion.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class StatisticsApi {
    private static final String S = "ac";
    /** the pages this area serves from stubs/server/web/ */
    private static final String[] PAGES = {"studentPoint.html", "studentRank.html", "rank.html", "queMistakes.html"};
    /** weak both ways: a stopped server's area and state can go */
    private static final Map<State, WeakReference<StatisticsApi>> BY_STATE = Collections.synchronizedMap(new WeakHashMap<>());

    /** One scored practice: kind test / repeat / phonogram / speak (score 0-100), or comment (score = level 1-4). */
    static class Score {
        String userId;
        LocalDate day;
        /** the homework, or null for self-study */
        String workId;
        String workName;
        String kind;
        float score;

        /** 练习得分 score 记 round(score/10) 点；教师评价 优/良/中/差 记 8/6/4/2 点 */
        int point() {
            return "comment".equals(kind) ? Math.round(score) * 2 : Math.round(score / 10);
        }
    }

    /** One wrong question of a student, in the fields of the app's CorrectInfoBean. */
    static class Wrong {
        String id;
        int increaseId;
        String userId;
        int subject;
        int questionType;
        String questionId;
        /** 0 not yet corrected, 1 corrected */
        int isCorrect;
        int originType;
        int moduleId;
        String userAnswer = "";
        String bookId = "";
        String unitId = "";
        String paperId = "";
        String versionId = "";
        int mode;
        String questionJson = "{}";
        LocalDate day;

        JSONObject toJson(boolean permission) {
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("increaseId", increaseId);
            o.put("userId", userId);
            o.put("subject", subject);
            o.put("questionId", questionId);
            o.put("versionId", versionId);
            o.put("mode", mode);
            o.put("questionType", questionType);
            o.put("isCorrect", isCorrect);
            o.put("isRight", isCorrect == 1 ? 1 : 0);
            o.put("originType", originType);
            o.put("moduleId", moduleId);
            o.put("status", 1);
            o.put("isPermission", permission ? 1 : 0);
            o.put("userAnswer", userAnswer);
            o.put("bookId", bookId);
            o.put("unitId", unitId);
            o.put("paperId", paperId);
            o.put("createBy", userId);
            o.put("createTime", day.toString() + " 00:00:00");
            o.put("questionJson", questionJson);
            return o;
        }
    }

    private final StandInServer server;
    private final State state;
    private final List<Score> scores = new ArrayList<>();
    private final List<Wrong> wrongs = new ArrayList<>();
    private final JSONObject subjects;
    private final JSONObject questionTypes;
    /** student id -> book ids whose analysis the student may read (wrong questions of other books show the buy link) */
    private final JSONObject booksOwned;
    private int lastIncreaseId;

    public StatisticsApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
        JSONObject seed = state.seed().getJSONObject("statistics");
        if (seed == null) {
            seed = new JSONObject();
        }
        subjects = orEmpty(seed.getJSONObject("subjects"));
        questionTypes = orEmpty(seed.getJSONObject("questionTypes"));
        booksOwned = orEmpty(seed.getJSONObject("booksOwned"));
        LocalDate today = LocalDate.now();
        JSONArray s = seed.getJSONArray("scores");
        for (int i = 0; s != null && i < s.size(); i++) {
            JSONObject o = s.getJSONObject(i);
            addScore(o.getString("userId"), today.minusDays(o.getIntValue("daysAgo")), o.getString("workId"),
                    o.getString("workName"), o.getString("kind"), o.getFloatValue("score"));
        }
        JSONArray w = seed.getJSONArray("wrongQuestions");
        for (int i = 0; w != null && i < w.size(); i++) {
            JSONObject o = w.getJSONObject(i);
            Wrong q = addWrong(o.getString("userId"), o, today.minusDays(o.getIntValue("daysAgo")));
            q.isCorrect = o.getIntValue("isCorrect");
        }
    }

    /** The area of a running server (by its state), for the homework and self-study endpoints. */
    public static StatisticsApi of(State state) {
        WeakReference<StatisticsApi> api = BY_STATE.get(state);
        return api == null ? null : api.get();
    }

    public static StatisticsApi of(StandInServer server) {
        return of(server.state());
    }

    public void register() {
        BY_STATE.put(state, new WeakReference<>(this));
        server.route("GET", S, "v1/statistics/GetPointByDay", this::pointByDay);
        server.route("GET", S, "v1/statistics/GetStudentPointDetail", this::pointDetail);
        server.route("GET", S, "v1/statistics/GetStudentRankList", this::rankList);
        server.route("GET", S, "v1/statistics/GetClassRankByDay", this::classRankByDay);
        server.route("GET", S, "v1/wrongQuestion/GetWrongQuestion", this::wrongQuestion);
        server.route("GET", S, "v1/wrongQuestion/GetWrongQuestionDetail", this::wrongQuestionDetail);
        server.route("GET", S, "v1/wrongQuestion/DeleteWrongQuestion", this::deleteWrongQuestion);
        server.route("POST", S, "v1/wrongQuestion/CorrectWrongQuestion", this::correctWrongQuestion);
        for (String page : PAGES) {
            server.route("GET", "web", page, req -> page(page));
        }
    }

    // ---- for the homework and self-study endpoints ----

    /**
     * Records one scored practice of the student, dated today (the statistics show finished days, so
     * it counts from tomorrow on). workId/workName: the homework, or null for self-study; kind: test
     * (score = rate of right answers), repeat, phonogram or speak; score 0-100.
     */
    public void recordScore(String userId, String workId, String workName, String kind, float score) {
        addScore(userId, LocalDate.now(), workId, workName, kind, score);
    }

    /**
     * Records a question the student answered wrongly (answered wrong again, a stored one becomes
     * uncorrected again). q: subject, questionType, questionId, questionJson (text or object),
     * userAnswer, originType (0 homework, 1 self-study test), moduleId (0 sync test, 3 phonogram),
     * bookId, unitId, paperId, versionId, mode. Returns the wrong question's id.
     */
    public String recordWrongQuestion(String userId, JSONObject q) {
        for (Wrong w : wrongs) {
            if (w.userId.equals(userId) && w.questionId != null && w.questionId.equals(q.getString("questionId"))) {
                w.isCorrect = 0;
                w.userAnswer = q.getString("userAnswer") == null ? "" : q.getString("userAnswer");
                return w.id;
            }
        }
        return addWrong(userId, q, LocalDate.now()).id;
    }

    private void addScore(String userId, LocalDate day, String workId, String workName, String kind, float score) {
        Score s = new Score();
        s.userId = userId;
        s.day = day;
        s.workId = workId;
        s.workName = workName;
        s.kind = kind;
        s.score = score;
        scores.add(s);
    }

    private Wrong addWrong(String userId, JSONObject o, LocalDate day) {
        Wrong w = new Wrong();
        w.increaseId = ++lastIncreaseId;
        w.id = "wq" + w.increaseId;
        w.userId = userId;
        w.day = day;
        w.subject = o.getIntValue("subject");
        w.questionType = o.getIntValue("questionType");
        w.questionId = o.getString("questionId");
        w.originType = o.getIntValue("originType");
        w.moduleId = o.getIntValue("moduleId");
        w.mode = o.getIntValue("mode");
        w.userAnswer = str(o, "userAnswer");
        w.bookId = str(o, "bookId");
        w.unitId = str(o, "unitId");
        w.paperId = str(o, "paperId");
        w.versionId = str(o, "versionId");
        Object json = o.get("questionJson");
        w.questionJson = json == null ? "{}" : json instanceof String ? (String) json : JSON.toJSONString(json);
        wrongs.add(w);
        return w;
    }

    // ---- points ----

    /** The points of a student on a day: every scored practice of that day. */
    private int pointsOn(String userId, LocalDate day) {
        int sum = 0;
        for (Score s : scores) {
            if (s.userId.equals(userId) && s.day.equals(day)) {
                sum += s.point();
            }
        }
        return sum;
    }

    /** GET {userId,flag}: flag 0 one week, 1 one month, 2 four months -> [{days,studentPoint}], yesterday first */
    private StandInServer.Reply pointByDay(ApiRequest req) {
        Student me = self(req);
        int flag = req.intParam("flag", 0);
        int n = flag == 2 ? 120 : flag == 1 ? 30 : 7;
        JSONArray list = new JSONArray();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        for (int i = 0; i < n; i++) {
            LocalDate day = yesterday.minusDays(i);
            JSONObject d = new JSONObject(true);
            d.put("days", day.toString());
            d.put("studentPoint", pointsOn(me.id, day));
            list.add(d);
        }
        return StandInServer.Reply.ok(list);
    }

    /** GET {userId,days} -> the day's points by homework and by self-study practice (StudentPointDetail) */
    private StandInServer.Reply pointDetail(ApiRequest req) {
        Student me = self(req);
        LocalDate day = date(req.required("days", "请选择日期"));
        JSONObject detail = new JSONObject(true);
        detail.put("id", me.id + "-" + day);
        detail.put("userId", me.id);
        detail.put("days", day.toString());
        // homework: one entry per work, in the order first scored
        List<String> workIds = new ArrayList<>();
        List<Score> hardwork = new ArrayList<>();
        for (Score s : scores) {
            if (s.userId.equals(me.id) && s.day.equals(day)) {
                if (s.workId == null) {
                    hardwork.add(s);
                } else if (!workIds.contains(s.workId)) {
                    workIds.add(s.workId);
                }
            }
        }
        JSONArray works = new JSONArray();
        int workPoint = 0;
        for (String workId : workIds) {
            JSONObject w = new JSONObject(true);
            w.put("id", me.id + "-" + day + "-" + workId);
            w.put("workId", workId);
            w.put("sort", works.size() + 1);
            Map<String, float[]> byKind = new HashMap<>();
            for (Score s : scores) {
                if (s.userId.equals(me.id) && s.day.equals(day) && workId.equals(s.workId)) {
                    w.put("workName", s.workName);
                    float[] a = byKind.computeIfAbsent(s.kind, k -> new float[3]);
                    a[0] += s.point();
                    a[1] += s.score;
                    a[2]++;
                    if ("comment".equals(s.kind)) {
                        w.put("comment", String.valueOf(Math.round(s.score)));
                    }
                }
            }
            int total = 0;
            for (String kind : new String[]{"test", "repeat", "phonogram", "speak", "comment"}) {
                float[] a = byKind.getOrDefault(kind, new float[3]);
                w.put(kind + "Point", (int) a[0]);
                total += (int) a[0];
            }
            w.put("testRate", avg(byKind.get("test")));
            w.put("phonogramRate", avg(byKind.get("phonogram")));
            w.put("repeatAvgScore", avg(byKind.get("repeat")));
            w.put("speakScore", avg(byKind.get("speak")));
            w.put("speakSumScore", byKind.containsKey("speak") ? byKind.get("speak")[1] : 0);
            workPoint += total;
            works.add(w);
        }
        JSONObject hw = new JSONObject(true);
        hw.put("id", me.id + "-" + day + "-hardwork");
        int hardPoint = 0;
        String[][] kinds = {{"test", "testAvgScore", "practiceTestNum"}, {"repeat", "repeatAvgScore", "practiceRepeatNum"},
                {"phonogram", "phonogramRate", "practicePhonogramNum"}, {"speak", "speakAvgScore", "practiceSpeakNum"}};
        for (String[] k : kinds) {
            float[] a = new float[3];
            for (Score s : hardwork) {
                if (k[0].equals(s.kind)) {
                    a[0] += s.point();
                    a[1] += s.score;
                    a[2]++;
                }
            }
            hw.put(k[0] + "Point", (int) a[0]);
            hw.put(k[1], avg(a));
            hw.put(k[2], (int) a[2]);
            hardPoint += (int) a[0];
        }
        detail.put("studentWorkPoint", workPoint);
        detail.put("studentHardWorkPoint", hardPoint);
        detail.put("studentWork", works);
        detail.put("studentHardwork", hw);
        return StandInServer.Reply.ok(detail);
    }

    // ---- rankings ----

    /** The class's students by their points on the day, best first: [{rank,userId,realname,point}]. */
    private JSONArray classRank(String classId, LocalDate day) {
        List<Student> members = new ArrayList<>();
        for (Student s : state.students) {
            if (classId.equals(s.classId)) {
                members.add(s);
            }
        }
        members.sort((a, b) -> pointsOn(b.id, day) - pointsOn(a.id, day));
        JSONArray rows = new JSONArray();
        for (Student s : members) {
            int point = pointsOn(s.id, day);
            int rank = 1;
            for (Student other : members) {
                if (pointsOn(other.id, day) > point) {
                    rank++;
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("rank", rank);
            r.put("userId", s.id);
            r.put("realname", s.realname);
            r.put("point", point);
            rows.add(r);
        }
        return rows;
    }

    private static int rankOf(JSONArray rows, String userId) {
        for (int i = 0; i < rows.size(); i++) {
            if (userId.equals(rows.getJSONObject(i).getString("userId"))) {
                return rows.getJSONObject(i).getIntValue("rank");
            }
        }
        return 0;
    }

    /** GET {userId,classId,flag}: flag 0 one week, 1 one month -> {yesterdayMaxPoint, statisticsrRankDetail:[{days,rankVal,point}]}, yesterday first */
    private StandInServer.Reply rankList(ApiRequest req) {
        Student me = self(req);
        String classId = req.param("classId", "");
        if (me.classId == null || me.classId.isEmpty()) {
            throw ApiException.user("你还没有加入任何班级");
        }
        if (!classId.equals(me.classId)) {
            throw ApiException.user("你不在该班级中");
        }
        int n = req.intParam("flag", 0) == 1 ? 30 : 7;
        LocalDate yesterday = LocalDate.now().minusDays(1);
        JSONArray detail = new JSONArray();
        for (int i = 0; i < n; i++) {
            LocalDate day = yesterday.minusDays(i);
            JSONObject d = new JSONObject(true);
            d.put("days", day.toString());
            d.put("rankVal", rankOf(classRank(classId, day), me.id));
            d.put("point", pointsOn(me.id, day));
            detail.add(d);
        }
        JSONArray y = classRank(classId, yesterday);
        JSONObject data = new JSONObject(true);
        data.put("yesterdayMaxPoint", y.isEmpty() ? 0 : y.getJSONObject(0).getIntValue("point"));
        data.put("statisticsrRankDetail", detail);
        return StandInServer.Reply.ok(data);
    }

    /**
     * GET {classId,days,userId} (rank.html, also opened from a shared link, so without a token) ->
     * {days, list:[{rank,userId,realname,point}], mine:{rank,point}}; list is empty when nobody of the
     * class scored that day.
     */
    private StandInServer.Reply classRankByDay(ApiRequest req) {
        String classId = req.required("classId", "请选择班级");
        LocalDate day = date(req.required("days", "请选择日期"));
        JSONArray rows = classRank(classId, day);
        boolean any = false;
        for (int i = 0; i < rows.size(); i++) {
            any |= rows.getJSONObject(i).getIntValue("point") > 0;
        }
        JSONObject data = new JSONObject(true);
        data.put("days", day.toString());
        data.put("list", any ? rows : new JSONArray());
        String userId = req.param("userId", "");
        JSONObject mine = new JSONObject(true);
        mine.put("rank", any ? rankOf(rows, userId) : 0);
        mine.put("point", pointsOn(userId, day));
        data.put("mine", mine);
        return StandInServer.Reply.ok(data);
    }

    // ---- wrong questions ----

    /** GET {userId} -> {totalWrong,haveCorrectNum,noCorrectNum,subjectArr (every subject):[{subjectId,subjectName,haveCorrectNum,noCorrectNum,questionArr:[{questionType,questionTypeName,wrongNum,noCorrectNum}]}]} */
    private StandInServer.Reply wrongQuestion(ApiRequest req) {
        Student me = self(req);
        // every subject taught (the seed's list) stays in the list, even without wrong questions, so
        // the app's subject index stays valid after a removal
        List<Integer> subjectIds = new ArrayList<>();
        for (String id : subjects.keySet()) {
            subjectIds.add(Integer.valueOf(id));
        }
        for (Wrong w : wrongs) {
            if (w.userId.equals(me.id) && !subjectIds.contains(w.subject)) {
                subjectIds.add(w.subject);
            }
        }
        Collections.sort(subjectIds);
        JSONArray subjectArr = new JSONArray();
        int corrected = 0;
        int open = 0;
        for (int subject : subjectIds) {
            List<Integer> types = new ArrayList<>();
            int sc = 0;
            int so = 0;
            for (Wrong w : wrongs) {
                if (w.userId.equals(me.id) && w.subject == subject) {
                    if (!types.contains(w.questionType)) {
                        types.add(w.questionType);
                    }
                    if (w.isCorrect == 1) {
                        sc++;
                    } else {
                        so++;
                    }
                }
            }
            Collections.sort(types);
            JSONArray questionArr = new JSONArray();
            for (int type : types) {
                int all = 0;
                int notYet = 0;
                for (Wrong w : wrongs) {
                    if (w.userId.equals(me.id) && w.subject == subject && w.questionType == type) {
                        all++;
                        notYet += w.isCorrect == 1 ? 0 : 1;
                    }
                }
                JSONObject t = new JSONObject(true);
                t.put("questionType", type);
                t.put("questionTypeName", name(questionTypes, type, "题型" + type));
                t.put("wrongNum", all);
                t.put("noCorrectNum", notYet);
                questionArr.add(t);
            }
            JSONObject o = new JSONObject(true);
            o.put("subjectId", subject);
            o.put("subjectName", name(subjects, subject, "科目" + subject));
            o.put("haveCorrectNum", sc);
            o.put("noCorrectNum", so);
            o.put("questionArr", questionArr);
            subjectArr.add(o);
            corrected += sc;
            open += so;
        }
        JSONObject data = new JSONObject(true);
        data.put("totalWrong", corrected + open);
        data.put("haveCorrectNum", corrected);
        data.put("noCorrectNum", open);
        data.put("subjectArr", subjectArr);
        return StandInServer.Reply.ok(data);
    }

    /**
     * GET {userId,subject,questionType,isCorrect,pageSize,lastNum?} -> {total, wrongQuestionArr}: the
     * student's wrong questions of that subject, type and state in recording order; a page is the next
     * pageSize after the one whose increaseId is lastNum; total counts them all.
     */
    private StandInServer.Reply wrongQuestionDetail(ApiRequest req) {
        Student me = self(req);
        int subject = req.intParam("subject", 0);
        int type = req.intParam("questionType", 0);
        int isCorrect = req.intParam("isCorrect", 0);
        int pageSize = Math.max(1, req.intParam("pageSize", 40));
        int lastNum = req.intParam("lastNum", 0);
        JSONArray page = new JSONArray();
        int total = 0;
        List<String> owned = booksOf(me.id);
        for (Wrong w : wrongs) {
            if (w.userId.equals(me.id) && w.subject == subject && w.questionType == type && w.isCorrect == isCorrect) {
                total++;
                if (w.increaseId > lastNum && page.size() < pageSize) {
                    page.add(w.toJson(owned.contains(w.bookId)));
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("total", total);
        data.put("wrongQuestionArr", page);
        return StandInServer.Reply.ok(data);
    }

    /** GET {id}: removes one's own wrong question -> data: how many of that subject and type are left */
    private StandInServer.Reply deleteWrongQuestion(ApiRequest req) {
        Student me = state.requireStudent(req);
        Wrong w = own(me, req.required("id", "请选择错题"));
        wrongs.remove(w);
        int left = 0;
        for (Wrong o : wrongs) {
            if (o.userId.equals(me.id) && o.subject == w.subject && o.questionType == w.questionType) {
                left++;
            }
        }
        return StandInServer.Reply.ok("移除成功", left);
    }

    /** POST {id,userId,userAnswer} (queMistakes.html on a right answer; the page has the question's userId, no token): marks it corrected */
    private StandInServer.Reply correctWrongQuestion(ApiRequest req) {
        Student me = state.studentById(req.param("userId", ""));
        if (me == null) {
            throw ApiException.user("用户不存在");
        }
        Wrong w = own(me, req.required("id", "请选择错题"));
        w.isCorrect = 1;
        w.userAnswer = req.param("userAnswer", w.userAnswer);
        return StandInServer.Reply.ok("订正成功", w.toJson(booksOf(me.id).contains(w.bookId)));
    }

    private Wrong own(Student me, String id) {
        for (Wrong w : wrongs) {
            if (w.id.equals(id) && w.userId.equals(me.id)) {
                return w;
            }
        }
        throw ApiException.user("该错题不存在");
    }

    private List<String> booksOf(String userId) {
        JSONArray b = booksOwned.getJSONArray(userId);
        return b == null ? Collections.<String>emptyList() : b.toJavaList(String.class);
    }

    // ---- pages ----

    private StandInServer.Reply page(String name) throws IOException {
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path f = dir.resolve("stubs/server/web").resolve(name);
            if (Files.isRegularFile(f)) {
                return StandInServer.Reply.bytes("text/html;charset=UTF-8", Files.readAllBytes(f));
            }
            dir = dir.getParent();
        }
        throw new ApiException(404, 1, "页面不存在");
    }

    // ---- helpers ----

    /** The student of the token; a userId param naming another student is refused. */
    private Student self(ApiRequest req) {
        Student me = state.requireStudent(req);
        String userId = req.param("userId");
        if (userId != null && !userId.isEmpty() && !userId.equals(me.id)) {
            throw ApiException.user("只能查看自己的数据");
        }
        return me;
    }

    private static LocalDate date(String days) {
        try {
            return LocalDate.parse(days.length() > 10 ? days.substring(0, 10) : days);
        } catch (DateTimeParseException e) {
            throw ApiException.user("日期格式错误");
        }
    }

    private static float avg(float[] a) {
        return a == null || a[2] == 0 ? 0 : Math.round(a[1] / a[2] * 10) / 10f;
    }

    private static String name(JSONObject names, int id, String def) {
        String n = names.getString(String.valueOf(id));
        return n == null ? def : n;
    }

    private static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    private static JSONObject orEmpty(JSONObject o) {
        return o == null ? new JSONObject() : o;
    }
}
