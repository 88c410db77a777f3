// Stand-in for the app's server (classes and profile, service "ac"): my class, classmates, find a class
// by its code and join it — the calls of newversion.logic.ClassModuleLogic — and feedback (the older
// API's v1/other/feedBack, OtherModuleLogic.feedback). Classes are seeded from the "classes" and
// "schools" sections of stubs/server/data.json; a student's class is Student.classId.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ClassApi {
    private static final String S = "ac";

    /** A class as the server keeps it (newversion.model.ClassInfo). */
    public static class SchoolClass {
        public String id;
        public String nickName;
        /** invitation code the students type in JoinClassActivity */
        public String code;
        public String schoolId;
        public String photo = "";
        public int grade;
        public int period;
        public int classNum;
    }

    /** One feedback text, with the student who sent it. */
    public static class Feedback {
        public final String studentId;
        public final String content;

        Feedback(String studentId, String content) {
            this.studentId = studentId;
            this.content = content;
        }
    }

    private final StandInServer server;
    private final State state;
    private final List<SchoolClass> classes = new ArrayList<>();
    private final JSONArray schools;
    public final List<Feedback> feedbacks = new ArrayList<>();

    public ClassApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
        JSONArray c = state.seed().getJSONArray("classes");
        if (c != null) {
            classes.addAll(c.toJavaList(SchoolClass.class));
        }
        JSONArray s = state.seed().getJSONArray("schools");
        schools = s == null ? new JSONArray() : s;
    }

    public void register() {
        server.route("GET", S, "v1/class/GetMyTeachInfo", this::myClass);
        server.route("GET", S, "v1/class/GetStudentByClass", this::studentsOfClass);
        server.route("POST", S, "v1/class/GetClassByCode", this::classByCode);
        server.route("GET", S, "v1/class/JoinClassByCode", this::join);
        server.route("POST", S, "v1/other/feedBack", this::feedback);
        server.route("GET", "_test", "feedback", this::feedbackOf);
    }

    /** GET {userId} -> {classes:[ClassInfo]}: the class the student is in, none if not joined */
    private StandInServer.Reply myClass(ApiRequest req) {
        Student me = state.requireStudent(req);
        if (!me.id.equals(req.param("userId", me.id))) {
            throw ApiException.user("只能查看自己的班级");
        }
        JSONArray list = new JSONArray();
        SchoolClass c = byId(me.classId);
        if (c != null) {
            list.add(toJson(c));
        }
        JSONObject d = new JSONObject(true);
        d.put("classes", list);
        return StandInServer.Reply.ok(d);
    }

    /** GET {classId} -> [User] of the students in the class; only its own members may look */
    private StandInServer.Reply studentsOfClass(ApiRequest req) {
        Student me = state.requireStudent(req);
        SchoolClass c = byId(req.required("classId", "班级不能为空"));
        if (c == null) {
            throw ApiException.user("班级不存在");
        }
        if (!c.id.equals(me.classId)) {
            throw ApiException.user("你不在该班级中");
        }
        JSONArray list = new JSONArray();
        for (Student s : state.students) {
            if (c.id.equals(s.classId)) {
                list.add(classmate(s));
            }
        }
        return StandInServer.Reply.ok(list);
    }

    /** POST {code} -> ClassInfo of the class with that invitation code */
    private StandInServer.Reply classByCode(ApiRequest req) {
        state.requireStudent(req);
        SchoolClass c = byCode(req.required("code", "请输入班级码"));
        if (c == null) {
            throw ApiException.user("班级码不存在，请核对后重新输入");
        }
        return StandInServer.Reply.ok(toJson(c));
    }

    /** GET {code,userId}: the student leaves the class he is in (if any) and joins this one */
    private StandInServer.Reply join(ApiRequest req) {
        Student me = state.requireStudent(req);
        if (!me.id.equals(req.param("userId", me.id))) {
            throw ApiException.user("只能为自己加入班级");
        }
        SchoolClass c = byCode(req.required("code", "请输入班级码"));
        if (c == null) {
            throw ApiException.user("班级码不存在，请核对后重新输入");
        }
        if (c.id.equals(me.classId)) {
            throw ApiException.user("你已经在该班级中");
        }
        me.classId = c.id;
        return StandInServer.Reply.ok("加入班级成功", toJson(c));
    }

    /**
     * Older API (logic.OtherModuleLogic): {content} -> {code:200,text}; stored with the student of the
     * access_token. An unknown token gets the older API's expired-login reply (AccountApi.oldExpired).
     */
    private StandInServer.Reply feedback(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return AccountApi.oldReply(400, "反馈内容不能为空");
        }
        feedbacks.add(new Feedback(me.id, content));
        return AccountApi.oldReply(200, "提交成功");
    }

    /** Test door (read-only): GET {studentId} -> [content] of the feedback the student sent */
    private StandInServer.Reply feedbackOf(ApiRequest req) {
        JSONArray list = new JSONArray();
        for (Feedback f : feedbacks) {
            if (f.studentId.equals(req.param("studentId"))) {
                list.add(f.content);
            }
        }
        return StandInServer.Reply.ok(list);
    }

    private SchoolClass byId(String id) {
        for (SchoolClass c : classes) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private SchoolClass byCode(String code) {
        for (SchoolClass c : classes) {
            if (c.code.equalsIgnoreCase(code.trim())) {
                return c;
            }
        }
        return null;
    }

    private JSONObject toJson(SchoolClass c) {
        JSONObject j = new JSONObject(true);
        j.put("id", c.id);
        j.put("nickName", c.nickName);
        j.put("code", c.code);
        j.put("schoolId", c.schoolId);
        j.put("schoolName", schoolName(c.schoolId));
        j.put("photo", Student.nz(c.photo));
        j.put("grade", c.grade);
        j.put("period", c.period);
        j.put("classNum", c.classNum);
        int count = 0;
        for (Student s : state.students) {
            if (c.id.equals(s.classId)) {
                count++;
            }
        }
        j.put("count", count);
        return j;
    }

    private String schoolName(String schoolId) {
        JSONObject s = EbookApi.byId(schools, schoolId);
        return s == null ? "" : s.getString("name");
    }

    /** What a classmate may see of a student: no mobile, address or birthday. */
    private static JSONObject classmate(Student s) {
        JSONObject u = new JSONObject(true);
        u.put("id", s.id);
        u.put("HNNO", s.HNNO);
        u.put("name", s.name);
        u.put("realname", Student.nz(s.realname));
        u.put("role", Student.ROLE_STUDENT);
        u.put("sex", s.sex);
        u.put("avatar", Student.nz(s.avatar));
        u.put("description", Student.nz(s.description));
        return u;
    }
}
