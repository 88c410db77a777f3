// Stand-in for the app's server (the older API of the ui.* family's learning screens, service "ac", replies
// {code,text,...}): class questions (v1/actions/*, v1/cardActions/*), old homework (v1/works/*: detail,
// reminders, questions, finish), practices on bought resources (v1/practice/*, v1/product/*, and the unit
// packages GET res/<name>.zip zipped on the fly from stubs/server/oldres/<name>/) and the wrong book
// (v1/wrong/*). One question bank serves them all; answers are kept per student and object (action, card
// action, practice, homework detail), scored 10 points a question when the object is finished, and the
// questions then answered wrongly go to the student's wrong book. Seeded from the "oldLearning" section of
// stubs/server/data.json (times as seconds/days before the server started); students are the shared ones.
// The teacher's side (starting and ending an action) is reached through the test door routes "_test/oldlearning/*";
// a started action is pushed to its class as an IM notice (ChatApi.actionNotice).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LearningApi {
    private static final String S = "ac";
    private static final int POINTS = 10;
    /** answers a little after the deadline still count (the app's own countdown ends the action) */
    private static final long GRACE_MS = 5000;

    /** Something a student answers questions of: an action, a card action, a practice or a homework detail. */
    static class Sheet {
        /** A action, C card action, P practice, W homework detail */
        final char kind;
        final String id;
        final String userId;
        final Map<String, String> answers = new LinkedHashMap<>();
        boolean submitted;
        long submitTime;
        int score;
        int right;

        Sheet(char kind, String id, String userId) {
            this.kind = kind;
            this.id = id;
            this.userId = userId;
        }
    }

    /** One wrong question in a student's wrong book. */
    static class Wrong {
        String id;
        String userId;
        String questionId;
        int num;
        long time;
    }

    private final StandInServer server;
    private final State state;
    private final long started = System.currentTimeMillis();
    private final Map<String, JSONObject> questions = new LinkedHashMap<>();
    private final Map<String, JSONObject> knowledge = new LinkedHashMap<>();
    private final Map<String, JSONObject> actions = new LinkedHashMap<>();
    private final Map<String, JSONObject> works = new LinkedHashMap<>();
    private final Map<String, JSONObject> details = new LinkedHashMap<>();
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final List<JSONObject> purchases = new ArrayList<>();
    private final List<JSONObject> reminders = new ArrayList<>();
    /** kind + id + "/" + userId -> sheet */
    private final Map<String, Sheet> sheets = new LinkedHashMap<>();
    /** practices: id -> {id,userId,productId,catalogId,createtime} (answers in sheets, kind P) */
    private final Map<String, JSONObject> practices = new LinkedHashMap<>();
    private final List<Wrong> wrongs = new ArrayList<>();
    private int nextId = 1;

    public LearningApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
        JSONObject seed = state.seed().getJSONObject("oldLearning");
        if (seed == null) {
            seed = new JSONObject();
        }
        index(seed.getJSONArray("questions"), questions);
        index(seed.getJSONArray("knowledge"), knowledge, "code");
        index(seed.getJSONArray("actions"), actions);
        index(seed.getJSONArray("works"), works);
        index(seed.getJSONArray("workDetails"), details, "did");
        index(seed.getJSONArray("products"), products);
        for (JSONObject a : actions.values()) {
            if (a.containsKey("startAgo")) {
                a.put("start", started - a.getLongValue("startAgo") * 1000);
            }
        }
        for (JSONObject p : EbookApi.objects(seed.getJSONArray("purchases"))) {
            p.put("time", ago(p.getIntValue("daysAgo")));
            purchases.add(p);
        }
        for (JSONObject r : EbookApi.objects(seed.getJSONArray("reminders"))) {
            r.put("time", started - r.getLongValue("hoursAgo") * 3600_000L);
            reminders.add(r);
        }
        for (JSONObject d : details.values()) {
            Sheet sh = sheet('W', d.getString("did"), d.getString("userId"));
            if (!"UNFINISH".equals(d.getString("status"))) {
                sh.submitted = true;
                sh.submitTime = ago(d.getIntValue("finishDaysAgo"));
            }
        }
        // answers given before the server started (finished actions and practices)
        for (JSONObject a : EbookApi.objects(seed.getJSONArray("answers"))) {
            Sheet sh = sheet(a.getString("kind").charAt(0), a.getString("id"), a.getString("userId"));
            JSONObject given = a.getJSONObject("answers");
            for (String q : given.keySet()) {
                sh.answers.put(q, normalize(given.getString(q)));
            }
            if (a.getString("kind").equals("P")) {
                JSONObject p = new JSONObject(true);
                p.put("id", a.getString("id"));
                p.put("userId", a.getString("userId"));
                p.put("productId", a.getString("productId"));
                p.put("catalogId", a.getString("catalogId"));
                p.put("time", ago(a.getIntValue("daysAgo")));
                practices.put(p.getString("id"), p);
            }
            sh.submitted = true;
            sh.submitTime = ago(a.getIntValue("daysAgo"));
            score(sh, questionIds(sh));
        }
        for (JSONObject w : EbookApi.objects(seed.getJSONArray("wrongs"))) {
            Wrong x = new Wrong();
            x.id = w.getString("id");
            x.userId = w.getString("userId");
            x.questionId = w.getString("questionId");
            x.num = w.getIntValue("num");
            x.time = ago(w.getIntValue("daysAgo"));
            wrongs.add(x);
        }
    }

    public void register() {
        server.route("POST", S, "v1/actions/getActionsQuestions", this::actionQuestions);
        server.route("POST", S, "v1/actions/answerQuestion", this::answerQuestion);
        server.route("POST", S, "v1/actions/answerQuestionSync", this::answerQuestion);
        server.route("POST", S, "v1/actions/finsihQuestion", this::finishAction);
        server.route("POST", S, "v1/actions/getChildActions", this::childActions);
        server.route("POST", S, "v1/actions/getQuestionRecord", this::questionRecord);
        server.route("POST", S, "v1/cardActions/getActionQuestion", this::cardQuestions);
        server.route("POST", S, "v1/cardActions/answerQuestion", this::answerCard);
        server.route("POST", S, "v1/cardActions/finsihQuestion", this::finishAction);
        server.route("POST", S, "v1/works/getStudentWorkDetails", this::workDetail);
        server.route("POST", S, "v1/works/getMyNotifyMessages", this::workReminders);
        server.route("POST", S, "v1/works/getQuestion", this::workQuestions);
        server.route("POST", S, "v1/works/finishWork", this::finishWork);
        server.route("POST", S, "v1/product/getStudentMyResource", this::myResources);
        server.route("POST", S, "v1/product/getProduts", this::productList);
        server.route("POST", S, "v1/product/getInfo", this::productInfo);
        server.route("POST", S, "v1/practice/getPracticeCatalog", this::practiceCatalog);
        server.route("POST", S, "v1/practice/createPractice", this::createPractice);
        server.route("POST", S, "v1/practice/getQuestion", this::practiceQuestions);
        server.route("POST", S, "v1/practice/finishPractice", this::finishPractice);
        server.route("POST", S, "v1/practice/getPractices", this::practiceList);
        server.route("POST", S, "v1/practice/getAnswerRecord", this::answerRecord);
        server.route("POST", S, "v1/wrong/getAllCount", this::wrongBySubject);
        server.route("POST", S, "v1/wrong/getCountBySubject", this::wrongByKnowledge);
        server.route("POST", S, "v1/wrong/getCountByKnowledge", this::wrongQuestions);
        server.route("POST", S, "v1/wrong/delWrongQuestion", this::deleteWrong);
        server.route("GET", S, "res/{file}", this::unitPackage);
        server.route("GET", S, "oldres/files/{name}", this::file);
        server.route("*", "_test", "oldlearning/startAction", this::startAction);
        server.route("*", "_test", "oldlearning/endAction", this::endAction);
        server.route("GET", "_test", "oldlearning/sheet", this::testSheet);
        server.route("GET", "_test", "oldlearning/detail", this::testDetail);
    }

    // ---- class questions ----

    /** {actionId} -> {now,startTime,actiontime,actionType,questions}: the action's questions with this student's answers */
    private StandInServer.Reply actionQuestions(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONObject a = action(req.param("actionId"), me, "1");
        if (a == null) {
            return AccountApi.oldReply(500, "互动不存在");
        }
        if (!a.containsKey("start")) {
            return AccountApi.oldReply(500, "互动还没有开始");
        }
        Sheet sh = sheet('A', a.getString("id"), me.id);
        JSONObject body = timing(a);
        JSONArray list = new JSONArray();
        for (String q : ids(a.getJSONArray("questions"))) {
            list.add(questionJson(q, sh, "1", a.getString("id"), "answersDatas"));
        }
        body.put("questions", list);
        return StandInServer.Reply.json(200, body);
    }

    /** {actionId} -> {now,startTime,actiontime,actionType:"2",questionsCard}: the answer card of a card action */
    private StandInServer.Reply cardQuestions(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONObject a = action(req.param("actionId"), me, "2");
        if (a == null) {
            return AccountApi.oldReply(500, "互动不存在");
        }
        if (!a.containsKey("start")) {
            return AccountApi.oldReply(500, "互动还没有开始");
        }
        JSONObject body = timing(a);
        JSONArray cards = new JSONArray();
        int order = 1;
        for (JSONObject c : EbookApi.objects(a.getJSONArray("cards"))) {
            JSONObject o = new JSONObject(true);
            o.put("id", c.getString("id"));
            o.put("qid", c.getString("id"));
            o.put("order", String.valueOf(order++));
            o.put("type", c.getString("type"));
            o.put("actionId", a.getString("id"));
            cards.add(o);
        }
        body.put("questionsCard", cards);
        return StandInServer.Reply.json(200, body);
    }

    /**
     * {bid | objectType+objectId+id, answer, actiontime}: keeps the student's answer to one question of an
     * action (objectType "1"), practice ("PRACTICE") or homework detail ("WORK"); the last answer counts.
     */
    private StandInServer.Reply answerQuestion(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String bid = req.param("bid", "");
        char kind;
        String objectId;
        String qid;
        if (bid.matches("[APW].+_.+")) {
            kind = bid.charAt(0);
            objectId = bid.substring(1, bid.lastIndexOf('_'));
            qid = bid.substring(bid.lastIndexOf('_') + 1);
        } else {
            String type = req.param("objectType", "");
            kind = "PRACTICE".equals(type) ? 'P' : "WORK".equals(type) ? 'W' : 'A';
            objectId = req.param("objectId", "");
            qid = req.param("id", "");
        }
        List<String> allowed = questionIds(kind, objectId, me);
        if (allowed == null || !allowed.contains(qid)) {
            return AccountApi.oldReply(500, "题目不存在");
        }
        StandInServer.Reply closed = closed(kind, objectId, me);
        if (closed != null) {
            return closed;
        }
        String answer = normalize(req.param("answer", ""));
        if (answer.isEmpty()) {
            return AccountApi.oldReply(500, "请选择答案");
        }
        sheet(kind, objectId, me.id).answers.put(qid, answer);
        JSONObject body = body("答题成功");
        body.put("right", answer.equals(rightAnswer(qid)));
        return StandInServer.Reply.json(200, body);
    }

    /** {bid (card id), answer, actiontime, objectId (action id)}: the student's answer on one card */
    private StandInServer.Reply answerCard(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String actionId = req.param("objectId", "");
        JSONObject a = action(actionId, me, "2");
        JSONObject card = a == null ? null : card(a, req.param("bid", ""));
        if (card == null) {
            return AccountApi.oldReply(500, "题目不存在");
        }
        StandInServer.Reply closed = closed('C', actionId, me);
        if (closed != null) {
            return closed;
        }
        String answer = normalize(req.param("answer", ""));
        if (answer.isEmpty()) {
            return AccountApi.oldReply(500, "请选择答案");
        }
        sheet('C', actionId, me.id).answers.put(card.getString("id"), answer);
        return StandInServer.Reply.json(200, body("答题成功"));
    }

    /**
     * {actionId}: the student hands in (actions/finsihQuestion for an action, cardActions/finsihQuestion for
     * a card action) -> {score,right,total}; also when the countdown ended, unless the teacher ended the
     * action (1000501; the answers were handed in then) or the student already handed in (1000502).
     */
    private StandInServer.Reply finishAction(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        boolean card = req.path.startsWith("v1/cardActions");
        JSONObject a = action(req.param("actionId"), me, card ? "2" : "1");
        if (a == null) {
            return AccountApi.oldReply(500, "互动不存在");
        }
        Sheet sh = sheet(card ? 'C' : 'A', a.getString("id"), me.id);
        if ("ENDED".equals(a.getString("status"))) {
            return fail(1000501, "答题已结束！");
        }
        if (sh.submitted) {
            return fail(1000502, "答题已交卷！");
        }
        return handIn(sh, "交卷成功");
    }

    /**
     * {pageIndex,pageSize,childId,subject?} -> {meAvg,classAvg,data}: the actions of the student's class that
     * the student handed in or that ended, latest first, each with the student's score and the class average.
     */
    private StandInServer.Reply childActions(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        if (!isMe(me, req.param("childId"))) {
            return AccountApi.oldReply(500, "只能查看自己的互动记录");
        }
        String subject = req.param("subject", "");
        List<JSONObject> rows = new ArrayList<>();
        double meSum = 0;
        double classSum = 0;
        for (JSONObject a : actions.values()) {
            if (!"1".equals(a.getString("actionType")) || !me.classId.equals(a.getString("classId"))
                    || (!subject.isEmpty() && !subject.equals(a.getString("subject")))) {
                continue;
            }
            Sheet sh = sheets.get("A" + a.getString("id") + "/" + me.id);
            if (sh == null || !(sh.submitted || "ENDED".equals(a.getString("status")))) {
                continue;
            }
            if (!sh.submitted) {
                score(sh, questionIds(sh));
            }
            double avg = classAverage('A', a.getString("id"));
            JSONObject o = new JSONObject(true);
            o.put("id", Integer.parseInt(a.getString("id")));
            o.put("title", a.getString("title"));
            o.put("subject", a.getString("subject"));
            o.put("actionType", "1");
            o.put("status", "FINISH");
            o.put("startime", time(a.getLongValue("start")));
            o.put("finishtime", time(sh.submitTime > 0 ? sh.submitTime : a.getLongValue("start")));
            o.put("actiontime", a.getString("actiontime"));
            o.put("totalq", questionIds(sh).size());
            o.put("total", questionIds(sh).size() * POINTS);
            o.put("rightx", sh.right);
            o.put("myscore", sh.score);
            o.put("classAvg", avg);
            o.put("classId", 0);
            rows.add(o);
            meSum += sh.score;
            classSum += avg;
        }
        Collections.reverse(rows);
        JSONObject body = body("成功");
        body.put("meAvg", rows.isEmpty() ? 0 : round1(meSum / rows.size()));
        body.put("classAvg", rows.isEmpty() ? 0 : round1(classSum / rows.size()));
        body.put("data", page(rows, req.intParam("pageIndex", 1), req.intParam("pageSize", 10)));
        return StandInServer.Reply.json(200, body);
    }

    /**
     * {actionId,childId,onlyWrong} -> {meAvg (the student's score),classAvg,data}: the action's questions with
     * the student's answers marked (rightx 1 right, 0 wrong or unanswered); onlyWrong keeps the wrong ones.
     */
    private StandInServer.Reply questionRecord(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        if (!isMe(me, req.param("childId"))) {
            return AccountApi.oldReply(500, "只能查看自己的答题记录");
        }
        JSONObject a = action(req.param("actionId"), me, "1");
        Sheet sh = a == null ? null : sheets.get("A" + a.getString("id") + "/" + me.id);
        if (sh == null || !(sh.submitted || "ENDED".equals(a.getString("status")))) {
            return AccountApi.oldReply(500, "没有答题记录");
        }
        boolean onlyWrong = "true".equalsIgnoreCase(req.param("onlyWrong"));
        JSONArray list = new JSONArray();
        for (String q : questionIds(sh)) {
            JSONObject o = questionJson(q, sh, "1", a.getString("id"), "answersDatas");
            if (!onlyWrong || o.getIntValue("rightx") == 0) {
                list.add(o);
            }
        }
        score(sh, questionIds(sh));
        JSONObject body = body("成功");
        body.put("meAvg", sh.score);
        body.put("classAvg", classAverage('A', a.getString("id")));
        body.put("data", list);
        return StandInServer.Reply.json(200, body);
    }

    // ---- old homework ----

    /** {did} -> data: the student's homework detail (teacher's attachments, the student's voice, marking) */
    private StandInServer.Reply workDetail(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONObject d = detail(req.param("did"), me);
        if (d == null) {
            return AccountApi.oldReply(500, "作业不存在");
        }
        JSONObject w = works.get(d.getString("workId"));
        Sheet sh = sheet('W', d.getString("did"), me.id);
        JSONObject o = new JSONObject(true);
        o.put("id", d.getString("did"));
        o.put("workId", w.getString("id"));
        o.put("title", w.getString("title"));
        o.put("content", w.getString("content"));
        o.put("subject", w.getString("subject"));
        o.put("type", w.getIntValue("type"));
        o.put("teacherName", w.getString("teacher"));
        o.put("teacherPhoto", "");
        o.put("createTime", time(ago(w.getIntValue("createDaysAgo"))));
        o.put("endTime", time(started + w.getLongValue("endInDays") * 86400_000L));
        o.put("status", d.getString("status"));
        o.put("HNNO", me.HNNO);
        o.put("userName", me.realname.isEmpty() ? me.name : me.realname);
        o.put("userPhoto", Student.nz(me.avatar));
        o.put("classId", me.classId);
        List<String> qs = ids(w.getJSONArray("questions"));
        o.put("qnum", qs.size());
        o.put("doNum", sh.answers.size());
        o.put("finishTime", sh.submitted ? time(sh.submitTime) : "");
        o.put("evaluate", d.getString("evaluate"));
        o.put("score", d.getString("score"));
        o.put("teacherTime", d.containsKey("teacherDaysAgo") ? time(ago(d.getIntValue("teacherDaysAgo"))) : "");
        o.put("imgs", files(req, w.getJSONArray("imgs"), "IMG"));
        o.put("videos", files(req, w.getJSONArray("voices"), "VOICE"));
        JSONArray mine = new JSONArray();
        JSONObject voice = d.getJSONObject("voice");
        if (voice != null) {
            JSONObject v = new JSONObject(true);
            v.put("id", 1);
            v.put("fileUrl", voice.containsKey("url") ? voice.getString("url") : fileUrl(req, voice.getString("file")));
            v.put("other", voice.getString("seconds"));
            v.put("fileType", "VOICE");
            mine.add(v);
        }
        o.put("workvideos", mine);
        JSONObject body = body("成功");
        body.put("data", o);
        return StandInServer.Reply.json(200, body);
    }

    /** {workId} -> data: the teachers' reminders about this homework to the student, latest first */
    private StandInServer.Reply workReminders(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONArray list = new JSONArray();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : reminders) {
            if (r.getString("workId").equals(req.param("workId")) && r.getString("userId").equals(me.id)) {
                mine.add(r);
            }
        }
        mine.sort((x, y) -> Long.compare(y.getLongValue("time"), x.getLongValue("time")));
        for (JSONObject r : mine) {
            JSONObject o = new JSONObject(true);
            o.put("bid", r.getString("workId"));
            o.put("teachername", works.get(r.getString("workId")).getString("teacher"));
            o.put("sonname", me.realname.isEmpty() ? me.name : me.realname);
            o.put("sendTime", time(r.getLongValue("time")));
            list.add(o);
        }
        JSONObject body = body("成功");
        body.put("data", list);
        return StandInServer.Reply.json(200, body);
    }

    /** {workId} -> questions of the homework, for the student's own detail (objectType WORK, objectId did) */
    private StandInServer.Reply workQuestions(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONObject d = detailOfWork(req.param("workId"), me);
        if (d == null) {
            return AccountApi.oldReply(500, "作业不存在");
        }
        Sheet sh = sheet('W', d.getString("did"), me.id);
        JSONArray list = new JSONArray();
        for (String q : ids(works.get(d.getString("workId")).getJSONArray("questions"))) {
            list.add(questionJson(q, sh, "WORK", d.getString("did"), "answersDatas"));
        }
        JSONObject body = body("成功");
        body.put("questions", list);
        return StandInServer.Reply.json(200, body);
    }

    /**
     * {did,fileUrl?,fileTime?}: hands the homework in. A voice homework needs the recording the student
     * uploaded (fileUrl of this server); a question homework is scored and its wrong answers go to the
     * wrong book.
     */
    private StandInServer.Reply finishWork(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONObject d = detail(req.param("did"), me);
        if (d == null) {
            return AccountApi.oldReply(500, "作业不存在");
        }
        if (!"UNFINISH".equals(d.getString("status"))) {
            return AccountApi.oldReply(500, "作业已经提交过了");
        }
        JSONObject w = works.get(d.getString("workId"));
        Sheet sh = sheet('W', d.getString("did"), me.id);
        if (w.getIntValue("type") == 1) {
            String url = req.param("fileUrl", "");
            WorkApi files = WorkApi.of(state);
            WorkApi.Stored f = files == null ? null : files.byUrl(url);
            if (f == null || !f.studentId.equals(me.id)) {
                return AccountApi.oldReply(500, "请先录音再提交");
            }
            JSONObject voice = new JSONObject(true);
            voice.put("url", url);
            voice.put("seconds", req.param("fileTime", ""));
            d.put("voice", voice);
        } else if (sh.answers.isEmpty()) {
            return AccountApi.oldReply(500, "还没有作答");
        }
        submit(sh);
        d.put("status", "FINISH");
        return StandInServer.Reply.json(200, body("提交成功"));
    }

    // ---- resources and practices ----

    /** {pageIndex,pageSize} -> data: the resources bought for the student, latest first */
    private StandInServer.Reply myResources(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : purchases) {
            if (!p.getString("userId").equals(me.id)) {
                continue;
            }
            JSONObject prod = products.get(p.getString("productId"));
            JSONObject o = new JSONObject(true);
            o.put("productid", prod.getString("id"));
            o.put("name", prod.getString("name"));
            o.put("author", prod.getString("author"));
            o.put("subject", prod.getString("subject"));
            o.put("userPhoto", fileUrl(req, prod.getString("img")));
            o.put("buyName", p.getString("buyName"));
            o.put("createtime", time(p.getLongValue("time")));
            rows.add(o);
        }
        rows.sort((x, y) -> y.getString("createtime").compareTo(x.getString("createtime")));
        JSONObject body = body("成功");
        body.put("data", page(rows, req.intParam("pageIndex", 1), req.intParam("pageSize", 10)));
        return StandInServer.Reply.json(200, body);
    }

    /** {pageIndex,pageSize} -> data: the resources on sale */
    private StandInServer.Reply productList(ApiRequest req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : products.values()) {
            rows.add(productJson(req, p, null));
        }
        JSONObject body = body("成功");
        body.put("data", page(rows, req.intParam("pageIndex", 1), req.intParam("pageSize", 10)));
        return StandInServer.Reply.json(200, body);
    }

    /** {id} -> data: the resource with its description and units (with the student's practice state) */
    private StandInServer.Reply productInfo(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONObject p = products.get(req.param("id", ""));
        if (p == null) {
            return AccountApi.oldReply(500, "资源不存在");
        }
        JSONObject body = body("成功");
        body.put("data", productJson(req, p, me));
        return StandInServer.Reply.json(200, body);
    }

    /** {productId} -> data: the units of a resource the student may use, each with its practice state */
    private StandInServer.Reply practiceCatalog(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONObject p = products.get(req.param("productId", ""));
        if (p == null) {
            return AccountApi.oldReply(500, "资源不存在");
        }
        if (!mayUse(me, p)) {
            return AccountApi.oldReply(500, "你还没有购买该资源");
        }
        JSONObject body = body("成功");
        body.put("data", catalogs(p, me));
        return StandInServer.Reply.json(200, body);
    }

    /** {productId,catalogId,sid?} -> {id}: a new practice of the unit, or the one not yet handed in */
    private StandInServer.Reply createPractice(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONObject p = products.get(req.param("productId", ""));
        JSONObject c = p == null ? null : catalog(p, req.param("catalogId", ""));
        if (c == null) {
            return AccountApi.oldReply(500, "资源不存在");
        }
        if (!mayUse(me, p)) {
            return AccountApi.oldReply(500, "你还没有购买该资源");
        }
        JSONObject open = null;
        for (JSONObject x : practices.values()) {
            if (x.getString("userId").equals(me.id) && x.getString("catalogId").equals(c.getString("id"))
                    && !sheet('P', x.getString("id"), me.id).submitted) {
                open = x;
            }
        }
        if (open == null) {
            open = new JSONObject(true);
            open.put("id", "p" + (nextId++));
            open.put("userId", me.id);
            open.put("productId", p.getString("id"));
            open.put("catalogId", c.getString("id"));
            open.put("time", System.currentTimeMillis());
            practices.put(open.getString("id"), open);
        }
        JSONObject body = body("成功");
        body.put("id", open.getString("id"));
        return StandInServer.Reply.json(200, body);
    }

    /** {practiceId?,catalogId?} -> questions of the unit, with the practice's answers when one is named */
    private StandInServer.Reply practiceQuestions(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String practiceId = req.param("practiceId", "");
        JSONObject pr = practices.get(practiceId);
        if (!practiceId.isEmpty() && (pr == null || !pr.getString("userId").equals(me.id))) {
            return AccountApi.oldReply(500, "练习不存在");
        }
        String catalogId = pr != null ? pr.getString("catalogId") : req.param("catalogId", "");
        JSONObject p = productOfCatalog(catalogId);
        if (p == null) {
            return AccountApi.oldReply(500, "资源不存在");
        }
        if (!mayUse(me, p)) {
            return AccountApi.oldReply(500, "你还没有购买该资源");
        }
        Sheet sh = pr == null ? new Sheet('P', "", me.id) : sheet('P', practiceId, me.id);
        JSONArray list = new JSONArray();
        for (String q : ids(catalog(p, catalogId).getJSONArray("questions"))) {
            list.add(questionJson(q, sh, "PRACTICE", practiceId, "answersDatas"));
        }
        JSONObject body = body("成功");
        body.put("questions", list);
        return StandInServer.Reply.json(200, body);
    }

    /** {practiceId}: hands the practice in -> {score,right,total}; wrong answers go to the wrong book */
    private StandInServer.Reply finishPractice(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONObject pr = practices.get(req.param("practiceId", ""));
        if (pr == null || !pr.getString("userId").equals(me.id)) {
            return AccountApi.oldReply(500, "练习不存在");
        }
        Sheet sh = sheet('P', pr.getString("id"), me.id);
        if (sh.submitted) {
            return fail(1000502, "练习已提交！");
        }
        return handIn(sh, "提交成功");
    }

    /** {productId?,pageIndex,pageSize} -> data: the student's practices, latest first */
    private StandInServer.Reply practiceList(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String productId = req.param("productId", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject pr : practices.values()) {
            if (!pr.getString("userId").equals(me.id) || (!productId.isEmpty() && !productId.equals(pr.getString("productId")))) {
                continue;
            }
            Sheet sh = sheet('P', pr.getString("id"), me.id);
            List<String> qs = questionIds(sh);
            JSONObject o = new JSONObject(true);
            o.put("id", pr.getString("id"));
            o.put("catalogid", pr.getString("catalogId"));
            o.put("name", catalog(products.get(pr.getString("productId")), pr.getString("catalogId")).getString("name"));
            o.put("createtime", time(pr.getLongValue("time")));
            o.put("status", sh.submitted ? "FINISH" : "UNFINISH");
            o.put("score", String.valueOf(sh.score));
            o.put("total", String.valueOf(qs.size()));
            o.put("rightx", sh.right);
            o.put("wrong", sh.submitted ? qs.size() - sh.right : 0);
            rows.add(o);
        }
        rows.sort((x, y) -> y.getString("createtime").compareTo(x.getString("createtime")));
        JSONObject body = body("成功");
        body.put("data", page(rows, req.intParam("pageIndex", 1), req.intParam("pageSize", 10)));
        return StandInServer.Reply.json(200, body);
    }

    /** {id,type PRACTICE|WORK,userId} -> data: the questions of a practice (id) or homework (workId) with the student's answers */
    private StandInServer.Reply answerRecord(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        if (!isMe(me, req.param("userId"))) {
            return AccountApi.oldReply(500, "只能查看自己的答题记录");
        }
        String id = req.param("id", "");
        Sheet sh;
        String type = req.param("type", "");
        if ("WORK".equals(type)) {
            JSONObject d = detailOfWork(id, me);
            sh = d == null ? null : sheet('W', d.getString("did"), me.id);
        } else {
            JSONObject pr = practices.get(id);
            sh = pr == null || !pr.getString("userId").equals(me.id) ? null : sheet('P', id, me.id);
        }
        if (sh == null) {
            return AccountApi.oldReply(500, "没有答题记录");
        }
        JSONArray list = new JSONArray();
        for (String q : questionIds(sh)) {
            list.add(questionJson(q, sh, "WORK".equals(type) ? "WORK" : "PRACTICE", sh.id, "answers"));
        }
        JSONObject body = body("成功");
        body.put("data", list);
        return StandInServer.Reply.json(200, body);
    }

    /** GET res/<unit>.zip: a unit's package (PracticeData rows and their pictures and sounds) for a student who may use it */
    private StandInServer.Reply unitPackage(ApiRequest req) throws IOException {
        Student me = state.requireOldStudent(req);
        String file = req.pathParam("file");
        String name = file.endsWith(".zip") ? file.substring(0, file.length() - 4) : "";
        JSONObject product = null;
        for (JSONObject p : products.values()) {
            for (JSONObject c : EbookApi.objects(p.getJSONArray("catalogs"))) {
                if (name.equals(c.getString("pkg"))) {
                    product = p;
                }
            }
        }
        Path dir = EbookApi.filesDir().resolve("oldres").resolve(name);
        if (product == null || !Files.isDirectory(dir)) {
            return AccountApi.oldReply(404, "资源包不存在");
        }
        if (!mayUse(me, product)) {
            return AccountApi.oldReply(500, "你还没有购买该资源");
        }
        return StandInServer.Reply.bytes("application/zip", EbookApi.zip(dir, name));
    }

    /** GET oldres/files/<name>: a picture or sound the homework and resources name */
    private StandInServer.Reply file(ApiRequest req) throws IOException {
        String name = req.pathParam("name");
        Path f = EbookApi.filesDir().resolve("oldres").resolve("files").resolve(name);
        if (name.contains("..") || !Files.isRegularFile(f)) {
            return AccountApi.oldReply(404, "文件不存在");
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        return StandInServer.Reply.bytes(type, Files.readAllBytes(f));
    }

    // ---- wrong book ----

    /** {userId} -> {total,time,data:[{subject,num}]}: the student's wrong questions by subject */
    private StandInServer.Reply wrongBySubject(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        if (!isMe(me, req.param("userId"))) {
            return AccountApi.oldReply(500, "只能查看自己的错题");
        }
        Map<String, Integer> bySubject = new LinkedHashMap<>();
        List<Wrong> mine = wrongsOf(me, null);
        for (Wrong w : mine) {
            bySubject.merge(questions.get(w.questionId).getString("subject"), 1, Integer::sum);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : bySubject.entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("subject", e.getKey());
            o.put("num", e.getValue());
            list.add(o);
        }
        JSONObject body = body("成功");
        body.put("total", mine.size());
        body.put("time", time(latest(mine)));
        body.put("data", list);
        return StandInServer.Reply.json(200, body);
    }

    /**
     * {userId,subject} -> {total,time,data:[{code,name,num,qids}]}: the subject's wrong questions by
     * knowledge point; questions of no point come last as "其它" (the app shows the last entry so).
     */
    private StandInServer.Reply wrongByKnowledge(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        if (!isMe(me, req.param("userId"))) {
            return AccountApi.oldReply(500, "只能查看自己的错题");
        }
        List<Wrong> mine = wrongsOf(me, req.param("subject", ""));
        Map<String, List<String>> byPoint = new LinkedHashMap<>();
        List<String> other = new ArrayList<>();
        for (Wrong w : mine) {
            String k = questions.get(w.questionId).getString("knowledge");
            if (k == null || !knowledge.containsKey(k)) {
                other.add(w.questionId);
            } else {
                byPoint.computeIfAbsent(k, x -> new ArrayList<>()).add(w.questionId);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, List<String>> e : byPoint.entrySet()) {
            list.add(point(e.getKey(), knowledge.get(e.getKey()).getString("name"), e.getValue()));
        }
        list.add(point("other", "其它", other));
        JSONObject body = body("成功");
        body.put("total", String.valueOf(mine.size()));
        body.put("time", time(latest(mine)));
        body.put("data", list);
        return StandInServer.Reply.json(200, body);
    }

    /** {userId,qids} -> data: those wrong questions (id = the wrong-book entry, wrongNum = times wrong) */
    private StandInServer.Reply wrongQuestions(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        if (!isMe(me, req.param("userId"))) {
            return AccountApi.oldReply(500, "只能查看自己的错题");
        }
        List<String> qids = Arrays.asList(req.param("qids", "").split(","));
        JSONArray list = new JSONArray();
        for (Wrong w : wrongsOf(me, null)) {
            if (qids.contains(w.questionId)) {
                JSONObject o = questionJson(w.questionId, null, "WRONG", "", "answers");
                o.put("id", w.id);
                o.put("wrongNum", w.num);
                list.add(o);
            }
        }
        JSONObject body = body("成功");
        body.put("data", list);
        return StandInServer.Reply.json(200, body);
    }

    /** {userId,ids (comma separated)}: removes those entries from the student's wrong book */
    private StandInServer.Reply deleteWrong(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        if (!isMe(me, req.param("userId"))) {
            return AccountApi.oldReply(500, "只能删除自己的错题");
        }
        List<String> ids = new ArrayList<>();
        for (String id : req.param("ids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        List<Wrong> gone = new ArrayList<>();
        for (Wrong w : wrongs) {
            if (w.userId.equals(me.id) && ids.contains(w.id)) {
                gone.add(w);
            }
        }
        if (ids.isEmpty() || gone.size() != ids.size()) {
            return AccountApi.oldReply(500, "请选择要删除的错题");
        }
        wrongs.removeAll(gone);
        JSONObject body = body("删除成功");
        body.put("num", gone.size());
        return StandInServer.Reply.json(200, body);
    }

    // ---- teacher side (test door) ----

    /** {actionId,actiontime?}: the teacher starts (or restarts) the action now */
    private StandInServer.Reply startAction(ApiRequest req) {
        JSONObject a = actions.get(req.param("actionId", ""));
        if (a == null) {
            throw ApiException.user("no such action");
        }
        a.put("start", System.currentTimeMillis());
        if (req.has("actiontime")) {
            a.put("actiontime", req.intParam("actiontime", 600));
        }
        a.put("status", "RUNNING");
        char kind = "2".equals(a.getString("actionType")) ? 'C' : 'A';
        sheets.keySet().removeIf(k -> k.startsWith(kind + a.getString("id") + "/"));
        server.chat().actionNotice(a.getString("classId"), kind == 'C' ? 25 : 22, a.getString("id"));
        return StandInServer.Reply.ok(timing(a));
    }

    /** {actionId}: the teacher ends the action; the answers given so far are handed in for everyone */
    private StandInServer.Reply endAction(ApiRequest req) {
        JSONObject a = actions.get(req.param("actionId", ""));
        if (a == null) {
            throw ApiException.user("no such action");
        }
        a.put("status", "ENDED");
        char kind = "2".equals(a.getString("actionType")) ? 'C' : 'A';
        for (Sheet sh : sheets.values()) {
            if (sh.kind == kind && sh.id.equals(a.getString("id")) && !sh.submitted) {
                submit(sh);
            }
        }
        return StandInServer.Reply.ok(null);
    }

    /** GET {kind,id,userId} -> the sheet: answers, handed in, score */
    private StandInServer.Reply testSheet(ApiRequest req) {
        Sheet sh = sheets.get(req.param("kind", "") + req.param("id", "") + "/" + req.param("userId", ""));
        if (sh == null) {
            throw ApiException.user("no such sheet");
        }
        JSONObject o = new JSONObject(true);
        o.put("answers", new JSONObject(new LinkedHashMap<String, Object>(sh.answers)));
        o.put("submitted", sh.submitted);
        o.put("score", sh.score);
        o.put("right", sh.right);
        return StandInServer.Reply.ok(o);
    }

    /** GET {did} -> the homework detail as kept (status, voice) and how many questions are answered */
    private StandInServer.Reply testDetail(ApiRequest req) {
        JSONObject d = details.get(req.param("did", ""));
        if (d == null) {
            throw ApiException.user("no such detail");
        }
        JSONObject o = new JSONObject(true);
        o.putAll(d);
        o.put("answered", sheet('W', d.getString("did"), d.getString("userId")).answers.size());
        return StandInServer.Reply.ok(o);
    }

    // ---- helpers ----

    private Sheet sheet(char kind, String id, String userId) {
        return sheets.computeIfAbsent(kind + id + "/" + userId, k -> new Sheet(kind, id, userId));
    }

    /** Hands the sheet in (submit) and replies {code,text,score,right,total} */
    private StandInServer.Reply handIn(Sheet sh, String text) {
        submit(sh);
        JSONObject body = body(text);
        body.put("score", sh.score);
        body.put("right", sh.right);
        body.put("total", questionIds(sh).size());
        return StandInServer.Reply.json(200, body);
    }

    /** hands the sheet in: scores it and puts its wrong answers into the wrong book (cards have no bank questions) */
    private void submit(Sheet sh) {
        sh.submitted = true;
        sh.submitTime = System.currentTimeMillis();
        List<String> qs = questionIds(sh);
        score(sh, qs);
        if (sh.kind == 'C') {
            return;
        }
        for (String q : qs) {
            String given = sh.answers.get(q);
            if (given != null && !given.equals(rightAnswer(q))) {
                addWrong(sh.userId, q);
            }
        }
    }

    private void score(Sheet sh, List<String> qs) {
        int right = 0;
        for (String q : qs) {
            String given = sh.answers.get(q);
            String key = sh.kind == 'C' ? normalize(card(actions.get(sh.id), q).getString("answer")) : rightAnswer(q);
            if (given != null && given.equals(key)) {
                right++;
            }
        }
        sh.right = right;
        sh.score = right * POINTS;
    }

    private void addWrong(String userId, String questionId) {
        for (Wrong w : wrongs) {
            if (w.userId.equals(userId) && w.questionId.equals(questionId)) {
                w.num++;
                w.time = System.currentTimeMillis();
                return;
            }
        }
        Wrong w = new Wrong();
        w.id = "wr" + (nextId++);
        w.userId = userId;
        w.questionId = questionId;
        w.num = 1;
        w.time = System.currentTimeMillis();
        wrongs.add(w);
    }

    /** the question ids a sheet answers */
    private List<String> questionIds(Sheet sh) {
        switch (sh.kind) {
            case 'A':
                return ids(actions.get(sh.id).getJSONArray("questions"));
            case 'C':
                List<String> cards = new ArrayList<>();
                for (JSONObject c : EbookApi.objects(actions.get(sh.id).getJSONArray("cards"))) {
                    cards.add(c.getString("id"));
                }
                return cards;
            case 'P':
                JSONObject pr = practices.get(sh.id);
                return ids(catalog(products.get(pr.getString("productId")), pr.getString("catalogId")).getJSONArray("questions"));
            default:
                return ids(works.get(details.get(sh.id).getString("workId")).getJSONArray("questions"));
        }
    }

    /** the question ids of an object the student may answer, or null */
    private List<String> questionIds(char kind, String objectId, Student me) {
        if (kind == 'A') {
            JSONObject a = action(objectId, me, "1");
            return a == null ? null : ids(a.getJSONArray("questions"));
        }
        if (kind == 'P') {
            JSONObject pr = practices.get(objectId);
            return pr == null || !pr.getString("userId").equals(me.id) ? null : questionIds(sheet('P', objectId, me.id));
        }
        JSONObject d = detail(objectId, me);
        return d == null ? null : ids(works.get(d.getString("workId")).getJSONArray("questions"));
    }

    /** why answers are no longer taken, or null */
    private StandInServer.Reply closed(char kind, String objectId, Student me) {
        Sheet sh = sheet(kind, objectId, me.id);
        if (kind == 'A' || kind == 'C') {
            JSONObject a = actions.get(objectId);
            if (sh.submitted) {
                return fail(1000502, "答题已交卷！");
            }
            long end = a.getLongValue("start") + a.getLongValue("actiontime") * 1000 + GRACE_MS;
            if ("ENDED".equals(a.getString("status")) || System.currentTimeMillis() > end) {
                return fail(1000501, "答题已结束！");
            }
        } else if (sh.submitted) {
            return fail(1000502, kind == 'P' ? "练习已提交！" : "作业已经提交过了");
        }
        return null;
    }

    /** the action of the student's class with that type, or null */
    private JSONObject action(String id, Student me, String actionType) {
        JSONObject a = id == null ? null : actions.get(id);
        if (a == null || !me.classId.equals(a.getString("classId")) || !actionType.equals(a.getString("actionType"))) {
            return null;
        }
        return a;
    }

    private static JSONObject card(JSONObject action, String cardId) {
        return EbookApi.byId(action.getJSONArray("cards"), cardId);
    }

    private JSONObject timing(JSONObject a) {
        JSONObject body = body("成功");
        body.put("now", time(System.currentTimeMillis()));
        body.put("startTime", time(a.getLongValue("start")));
        body.put("actiontime", a.getIntValue("actiontime"));
        body.put("actionType", a.getString("actionType"));
        body.put("title", a.getString("title"));
        return body;
    }

    private double classAverage(char kind, String id) {
        double sum = 0;
        int n = 0;
        for (Sheet sh : sheets.values()) {
            if (sh.kind == kind && sh.id.equals(id) && (sh.submitted || "ENDED".equals(actions.get(id).getString("status")))) {
                score(sh, questionIds(sh));
                sum += sh.score;
                n++;
            }
        }
        return n == 0 ? 0 : round1(sum / n);
    }

    private JSONObject detail(String did, Student me) {
        JSONObject d = did == null ? null : details.get(did);
        return d == null || !d.getString("userId").equals(me.id) ? null : d;
    }

    private JSONObject detailOfWork(String workId, Student me) {
        for (JSONObject d : details.values()) {
            if (d.getString("workId").equals(workId) && d.getString("userId").equals(me.id)) {
                return d;
            }
        }
        return null;
    }

    private boolean mayUse(Student me, JSONObject product) {
        if (product.getIntValue("isfree") == 1) {
            return true;
        }
        for (JSONObject p : purchases) {
            if (p.getString("userId").equals(me.id) && p.getString("productId").equals(product.getString("id"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject catalog(JSONObject product, String catalogId) {
        return EbookApi.byId(product.getJSONArray("catalogs"), catalogId);
    }

    private JSONObject productOfCatalog(String catalogId) {
        for (JSONObject p : products.values()) {
            if (catalog(p, catalogId) != null) {
                return p;
            }
        }
        return null;
    }

    private JSONObject productJson(ApiRequest req, JSONObject p, Student me) {
        JSONObject o = new JSONObject(true);
        o.put("id", p.getString("id"));
        o.put("name", p.getString("name"));
        o.put("author", p.getString("author"));
        o.put("subject", p.getString("subject"));
        o.put("img", fileUrl(req, p.getString("img")));
        o.put("price", p.getString("price"));
        o.put("castprice", p.getString("castprice"));
        o.put("isfree", p.getIntValue("isfree"));
        int buyers = 0;
        for (JSONObject b : purchases) {
            if (b.getString("productId").equals(p.getString("id"))) {
                buyers++;
            }
        }
        o.put("buynum", buyers);
        if (me != null) {
            o.put("desc", p.getString("desc"));
            o.put("bought", mayUse(me, p));
            o.put("catalogs", catalogs(p, me));
        }
        return o;
    }

    /** units as PracticeCatalog: type 0 not practised, 1 a practice not handed in, 2 handed in; practiceId the latest */
    private JSONArray catalogs(JSONObject p, Student me) {
        JSONArray list = new JSONArray();
        int order = 1;
        for (JSONObject c : EbookApi.objects(p.getJSONArray("catalogs"))) {
            JSONObject latest = null;
            for (JSONObject pr : practices.values()) {
                if (pr.getString("userId").equals(me.id) && pr.getString("catalogId").equals(c.getString("id"))
                        && (latest == null || pr.getLongValue("time") >= latest.getLongValue("time"))) {
                    latest = pr;
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("id", c.getString("id"));
            o.put("name", c.getString("name"));
            o.put("desc", c.getString("pkg"));
            o.put("order", order++);
            o.put("productid", Integer.parseInt(p.getString("id")));
            boolean open = latest != null && !sheet('P', latest.getString("id"), me.id).submitted;
            o.put("type", latest == null ? 0 : open ? 1 : 2);
            o.put("practiceId", open ? latest.getString("id") : "");
            o.put("createtime", time(started));
            o.put("updatetime", latest == null ? "" : time(latest.getLongValue("time")));
            list.add(o);
        }
        return list;
    }

    /**
     * A bank question as the older app reads it: options under answersKey (isansweer "1" = right), and, for a
     * sheet, the student's answer (record, isRecord) and rightx (1 when right); bid names the object and question.
     */
    private JSONObject questionJson(String qid, Sheet sh, String objectType, String objectId, String answersKey) {
        JSONObject q = questions.get(qid);
        JSONObject o = new JSONObject(true);
        o.put("id", qid);
        o.put("qid", qid);
        char kind = "1".equals(objectType) ? 'A' : "WORK".equals(objectType) ? 'W' : 'P';
        o.put("bid", objectId.isEmpty() ? "" : kind + objectId + "_" + qid);
        o.put("title", q.getString("title"));
        o.put("TYPE", q.getString("TYPE"));
        o.put("type", q.getString("TYPE"));
        o.put("subject", q.getString("subject"));
        o.put("answer", q.getString("analysis"));
        o.put("pic", Student.nz(q.getString("pic")));
        o.put("video", Student.nz(q.getString("video")));
        o.put("score", POINTS);
        o.put("objectId", objectId);
        o.put("objectType", objectType);
        String given = sh == null ? null : sh.answers.get(qid);
        o.put("record", given == null ? "" : given);
        o.put("isRecord", given == null ? 0 : 1);
        boolean right = given != null && given.equals(rightAnswer(qid));
        o.put("rightx", right ? 1 : 0);
        o.put("wrong", given != null && !right ? 1 : 0);
        o.put("answerstatus", given == null ? 0 : 1);
        JSONArray options = new JSONArray();
        int n = 1;
        for (JSONObject opt : EbookApi.objects(q.getJSONArray("options"))) {
            JSONObject x = new JSONObject(true);
            x.put("id", Integer.parseInt(qid) * 10 + n++);
            x.put("qid", Integer.parseInt(qid));
            x.put("byname", opt.getString("byname"));
            x.put("content", opt.getString("content"));
            x.put("type", 1);
            x.put("isansweer", opt.getIntValue("right") == 1 ? "1" : "0");
            options.add(x);
        }
        o.put(answersKey, options);
        return o;
    }

    private String rightAnswer(String qid) {
        List<String> right = new ArrayList<>();
        for (JSONObject opt : EbookApi.objects(questions.get(qid).getJSONArray("options"))) {
            if (opt.getIntValue("right") == 1) {
                right.add(opt.getString("byname"));
            }
        }
        return normalize(String.join("#", right));
    }

    /** "C#A", "CA" and "A#C" are one answer: letters sorted, joined by '#'; other text trimmed */
    static String normalize(String answer) {
        String a = answer == null ? "" : answer.trim();
        String letters = a.replace("#", "");
        if (!letters.isEmpty() && letters.matches("[A-Z]+")) {
            char[] c = letters.toCharArray();
            Arrays.sort(c);
            List<String> parts = new ArrayList<>();
            for (char x : c) {
                parts.add(String.valueOf(x));
            }
            return String.join("#", parts);
        }
        return a;
    }

    private List<Wrong> wrongsOf(Student me, String subject) {
        List<Wrong> out = new ArrayList<>();
        for (Wrong w : wrongs) {
            if (w.userId.equals(me.id) && (subject == null || subject.equals(questions.get(w.questionId).getString("subject")))) {
                out.add(w);
            }
        }
        return out;
    }

    private static long latest(List<Wrong> list) {
        long t = 0;
        for (Wrong w : list) {
            t = Math.max(t, w.time);
        }
        return t == 0 ? System.currentTimeMillis() : t;
    }

    private static JSONObject point(String code, String name, List<String> qids) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("name", name);
        o.put("num", qids.size());
        o.put("qids", String.join(",", qids));
        return o;
    }

    private static boolean isMe(Student me, String id) {
        return id != null && (id.equals(me.id) || id.equals(me.HNNO));
    }

    private JSONArray files(ApiRequest req, JSONArray list, String type) {
        JSONArray out = new JSONArray();
        int n = 1;
        for (JSONObject f : EbookApi.objects(list)) {
            JSONObject o = new JSONObject(true);
            o.put("id", n++);
            o.put("fileUrl", fileUrl(req, f.getString("file")));
            o.put("other", f.getString("seconds"));
            o.put("fileType", type);
            out.add(o);
        }
        return out;
    }

    /** this server's address of a file under stubs/server/oldres/files */
    private String fileUrl(ApiRequest req, String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return server.baseUrl() + S + "/oldres/files/" + name;
    }

    private static List<JSONObject> page(List<JSONObject> rows, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        if (pageSize <= 0 || from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    private long ago(int days) {
        return started - days * 86400_000L;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** a failure the app reports: HTTP 500 {code,text} (DynaRequest hands the body to the screen) */
    private static StandInServer.Reply fail(int code, String text) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("text", text);
        return StandInServer.Reply.json(500, body);
    }

    private static JSONObject body(String text) {
        JSONObject body = new JSONObject(true);
        body.put("code", 200);
        body.put("text", text);
        return body;
    }

    private static List<String> ids(JSONArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getString(i));
            }
        }
        return out;
    }

    private static void index(JSONArray a, Map<String, JSONObject> into) {
        index(a, into, "id");
    }

    private static void index(JSONArray a, Map<String, JSONObject> into, String key) {
        for (JSONObject o : EbookApi.objects(a)) {
            into.put(o.getString(key), o);
        }
    }
}
