// Stand-in for the app's server (the older API's profile, schools and classes, service "ac", replies
// {code,text,...}): one's own profile (v1/user/get_own_userinfo, update_userinfo, update_userphoto,
// update_pwd), schools (v1/school/getSchool, addSchool, createSchool), a school's classes and new classes
// (getSchoolClass, createClass), a teacher's classes by mobile (getClassByPhone) and joining a class through
// its group (v1/usergroup/join_in_member_batch on a class group "g<classId>"; other groups are ChatApi's, as
// is v1/school/getMyClassItem for the seeded classes: these handlers answer null for what is not theirs).
// A student's class is Student.classId (shared with the newer API); the older profile fields Student does
// not keep are in State.oldProfiles. Seeded from the "schoolProfile" section of stubs/server/data.json
// (schools, teachers, the classes' grade codes and teachers); grade names come from "oldHome".grades.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SchoolProfileApi {
    private static final String S = "ac";

    /** A school of the older API (ui.module.setting.model.SchoolData). */
    public static class School {
        public String id;
        public String schoolname;
        /** county code (CityDao), e.g. 430104 */
        public String area;
        public String city = "";
        public String schoolad = "";
        public String telephone = "";
        public String creater = "";
        public String creatTime = "";
    }

    /** A class (api.data.Class); its chat group is "g" + id. */
    public static class OldClass {
        public String id;
        public String sid;
        /** grade code, e.g. 103 = 三年级 */
        public String ncode;
        /** class number within the grade */
        public String cname;
        /** 诺诺号 of the class teacher, "" for none */
        public String teacher = "";
        public String creater = "";
        public String createrName = "";
        public String createTime = "";
        /** 0 seeded, 1 made by a user */
        public String type = "0";
    }

    public static class Teacher {
        public String HNNO;
        public String name;
        public String mobile;
    }

    private final StandInServer server;
    private final State state;
    private final Map<String, School> schools = new LinkedHashMap<>();
    private final Map<String, OldClass> classes = new LinkedHashMap<>();
    private final List<Teacher> teachers = new ArrayList<>();
    /** grade code -> name */
    private final Map<String, String> grades = new LinkedHashMap<>();
    private int nextId = 1;

    public SchoolProfileApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
        JSONObject seed = state.seed().getJSONObject("schoolProfile");
        if (seed != null) {
            for (School s : list(seed, "schools", School.class)) {
                schools.put(s.id, s);
            }
            for (OldClass c : list(seed, "classes", OldClass.class)) {
                classes.put(c.id, c);
            }
            teachers.addAll(list(seed, "teachers", Teacher.class));
        }
        JSONObject home = state.seed().getJSONObject("oldHome");
        JSONArray g = home == null ? null : home.getJSONArray("grades");
        for (int i = 0; g != null && i < g.size(); i++) {
            grades.put(g.getJSONObject(i).getString("code"), g.getJSONObject(i).getString("codeName"));
        }
    }

    private static <T> List<T> list(JSONObject seed, String key, Class<T> type) {
        JSONArray a = seed.getJSONArray(key);
        return a == null ? new ArrayList<T>() : a.toJavaList(type);
    }

    public void register() {
        server.route("POST", S, "v1/user/get_own_userinfo", this::ownUserInfo);
        server.route("POST", S, "v1/user/update_userinfo", this::updateUserInfo);
        server.route("POST", S, "v1/user/update_userphoto", this::updatePhoto);
        server.route("POST", S, "v1/user/update_pwd", this::updatePwd);
        server.route("POST", S, "v1/school/getSchool", this::getSchool);
        server.route("POST", S, "v1/school/addSchool", this::addSchool);
        server.route("POST", S, "v1/school/createSchool", this::createSchool);
        server.route("POST", S, "v1/school/getSchoolClass", this::schoolClasses);
        server.route("POST", S, "v1/school/createClass", this::createClass);
        server.route("POST", S, "v1/school/getClassByPhone", this::classesByPhone);
        server.route("POST", S, "v1/usergroup/join_in_member_batch", this::joinClass);
        server.route("POST", S, "v1/school/getMyClassItem", this::myMadeClass);
        server.route("GET", "_test", "schoolProfile", this::testState);
    }

    // ---- profile ----

    /** -> user: the student of the token, with the school and class of the class he is in */
    private StandInServer.Reply ownUserInfo(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONObject body = AccountApi.oldBody(200, "成功");
        body.put("user", userJson(me));
        return StandInServer.Reply.json(200, body);
    }

    /** {user.name,sex,grade,userPhoto,description,birthday,address,school,className,contacts,mark}: the given fields */
    private StandInServer.Reply updateUserInfo(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONObject p = profile(me);
        String name = req.param("user.name");
        if (name != null) {
            name = name.trim();
            if (name.isEmpty() || name.contains(" ") || name.length() > 16) {
                return AccountApi.oldReply(500, "姓名为1-16个字，且不能包含空格");
            }
        }
        String sex = req.param("user.sex");
        if (sex != null && !sex.equals("0") && !sex.equals("1")) {
            return AccountApi.oldReply(500, "性别错误");
        }
        String birthday = req.param("user.birthday");
        if (birthday != null) {
            birthday = date(birthday);
            if (birthday == null) {
                return AccountApi.oldReply(500, "生日格式错误");
            }
            if (birthday.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 0) {
                return AccountApi.oldReply(500, "生日不能晚于今天");
            }
        }
        String grade = req.param("user.grade");
        if (grade != null && !grades.isEmpty() && !grades.containsKey(grade)) {
            return AccountApi.oldReply(500, "年级不存在");
        }
        String description = req.param("user.description");
        if (description != null && description.length() > 30) {
            return AccountApi.oldReply(500, "个人描述不能超过30个字");
        }
        if (name != null) {
            me.realname = name;
        }
        if (sex != null) {
            me.sex = Integer.parseInt(sex);
        }
        if (birthday != null) {
            me.birthday = birthday;
        }
        if (description != null) {
            me.description = description;
        }
        if (req.has("user.userPhoto")) {
            me.avatar = req.param("user.userPhoto");
        }
        if (req.has("user.mark")) {
            me.mark = req.param("user.mark");
        }
        // a student in a class keeps the class's school, grade and number
        if (classOf(me) == null) {
            if (grade != null) {
                p.put("grade", grade);
            }
            if (req.has("user.school")) {
                p.put("school", req.param("user.school").trim());
            }
            if (req.has("user.className")) {
                p.put("className", req.param("user.className").trim());
            }
        }
        if (req.has("user.address")) {
            p.put("address", req.param("user.address").trim());
        }
        if (req.has("user.contacts")) {
            p.put("contacts", req.param("user.contacts").trim());
        }
        return AccountApi.oldReply(200, "修改成功");
    }

    /** {user.userPhoto}: the address of the uploaded photo becomes the avatar */
    private StandInServer.Reply updatePhoto(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String photo = req.param("user.userPhoto", "").trim();
        if (photo.isEmpty()) {
            return AccountApi.oldReply(500, "头像不能为空");
        }
        me.avatar = photo;
        return AccountApi.oldReply(200, "修改成功");
    }

    /** {user.devId,user.pwd}: a new password, only from the device the student activated */
    private StandInServer.Reply updatePwd(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String devId = req.param("user.devId", "");
        if (!Student.nz(me.devId).isEmpty() && !me.devId.equals(devId)) {
            return AccountApi.oldReply(501, "请在激活的设备上修改密码");
        }
        String pwd = req.param("user.pwd", "");
        if (pwd.contains(" ") || pwd.length() < 6 || pwd.length() > 16) {
            return AccountApi.oldReply(500, "密码长度为6-16字符，且不能包含空格");
        }
        me.password = pwd;
        return AccountApi.oldReply(200, "修改成功");
    }

    // ---- schools ----

    /** {pageIndex,pageSize,area?,schoolname}: schools whose name holds schoolname (in the area) -> data */
    private StandInServer.Reply getSchool(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        int index = Math.max(1, req.intParam("pageIndex", 1));
        int size = Math.max(1, req.intParam("pageSize", 20));
        String area = req.param("area", "").trim();
        String name = req.param("schoolname", "").trim();
        List<School> found = new ArrayList<>();
        for (School s : schools.values()) {
            if ((area.isEmpty() || area.equals(s.area) || area.equals(s.city)) && s.schoolname.contains(name)) {
                found.add(s);
            }
        }
        JSONArray data = new JSONArray();
        for (int i = (index - 1) * size; i < found.size() && i < index * size; i++) {
            data.add(schoolJson(found.get(i)));
        }
        JSONObject body = AccountApi.oldBody(200, "成功");
        body.put("data", data);
        body.put("total", found.size());
        return StandInServer.Reply.json(200, body);
    }

    /** {schoolId}: the student's school; not while he is in a class of another school */
    private StandInServer.Reply addSchool(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        School s = schools.get(req.param("schoolId", "").trim());
        if (s == null) {
            return AccountApi.oldReply(500, "学校不存在");
        }
        OldClass c = classOf(me);
        if (c != null && !c.sid.equals(s.id)) {
            return AccountApi.oldReply(500, "已加入其他学校的班级，不能更换学校");
        }
        setSchool(me, s);
        return AccountApi.oldReply(200, "加入学校成功");
    }

    /** {area,schoolname}: a new school, which becomes the creator's school -> data {id,...} */
    private StandInServer.Reply createSchool(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String area = req.param("area", "").trim();
        String name = req.param("schoolname", "").trim();
        if (area.isEmpty()) {
            return AccountApi.oldReply(500, "请选择区域地址");
        }
        if (name.isEmpty()) {
            return AccountApi.oldReply(500, "请填写学校名称");
        }
        for (School s : schools.values()) {
            if (s.schoolname.equals(name) && area.equals(s.area)) {
                return AccountApi.oldReply(500, "该地区已有同名学校");
            }
        }
        if (classOf(me) != null) {
            return AccountApi.oldReply(500, "已加入班级，不能更换学校");
        }
        School s = new School();
        s.id = "sn" + (nextId++);
        s.schoolname = name;
        s.area = area;
        s.creater = me.HNNO;
        s.creatTime = ListenSpeakApi.now();
        schools.put(s.id, s);
        setSchool(me, s);
        JSONObject body = AccountApi.oldBody(200, "创建学校成功");
        body.put("data", schoolJson(s));
        return StandInServer.Reply.json(200, body);
    }

    // ---- classes ----

    /** {schoolId} -> data: the classes of the school */
    private StandInServer.Reply schoolClasses(ApiRequest req) {
        if (state.studentForToken(req.accessToken()) == null) {
            return AccountApi.oldExpired();
        }
        School s = schools.get(req.param("schoolId", "").trim());
        if (s == null) {
            return AccountApi.oldReply(500, "学校不存在");
        }
        JSONArray data = new JSONArray();
        for (OldClass c : classes.values()) {
            if (c.sid.equals(s.id)) {
                data.add(classJson(c));
            }
        }
        JSONObject body = AccountApi.oldBody(200, "成功");
        body.put("data", data);
        return StandInServer.Reply.json(200, body);
    }

    /** {sid,ncode,cname}: a new class of the school (one per grade and number) -> data */
    private StandInServer.Reply createClass(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        School s = schools.get(req.param("sid", "").trim());
        if (s == null) {
            return AccountApi.oldReply(500, "学校不存在");
        }
        String ncode = req.param("ncode", "").trim();
        if (!grades.containsKey(ncode)) {
            return AccountApi.oldReply(500, "年级不存在");
        }
        int number = req.intParam("cname", 0);
        if (number < 1 || number > 99) {
            return AccountApi.oldReply(500, "班级编号为1-99");
        }
        for (OldClass c : classes.values()) {
            if (c.sid.equals(s.id) && c.ncode.equals(ncode) && c.cname.equals(String.valueOf(number))) {
                return AccountApi.oldReply(500, "该班级已存在");
            }
        }
        OldClass c = new OldClass();
        c.id = "cn" + (nextId++);
        c.sid = s.id;
        c.ncode = ncode;
        c.cname = String.valueOf(number);
        c.creater = me.HNNO;
        c.createrName = displayName(me);
        c.createTime = ListenSpeakApi.now();
        c.type = "1";
        classes.put(c.id, c);
        JSONObject body = AccountApi.oldBody(200, "创建班级成功");
        body.put("data", classJson(c));
        return StandInServer.Reply.json(200, body);
    }

    /** {mobile} -> data: the classes of the teacher with that mobile */
    private StandInServer.Reply classesByPhone(ApiRequest req) {
        if (state.studentForToken(req.accessToken()) == null) {
            return AccountApi.oldExpired();
        }
        String mobile = req.param("mobile", "").trim();
        Teacher t = null;
        for (Teacher x : teachers) {
            if (x.mobile.equals(mobile)) {
                t = x;
            }
        }
        if (t == null) {
            return AccountApi.oldReply(500, "查不到班级信息");
        }
        JSONArray data = new JSONArray();
        for (OldClass c : classes.values()) {
            if (t.HNNO.equals(c.teacher)) {
                data.add(classJson(c));
            }
        }
        JSONObject body = AccountApi.oldBody(200, "成功");
        body.put("data", data);
        return StandInServer.Reply.json(200, body);
    }

    /**
     * {usergroupmember.groupId,usergroupmember.memberCell}: a student joins the class of a class group
     * (leaving the class he was in); null for a group that is no class (ChatApi's).
     */
    private StandInServer.Reply joinClass(ApiRequest req) {
        String groupId = req.param("usergroupmember.groupId", "").trim();
        OldClass c = groupId.startsWith("g") ? classes.get(groupId.substring(1)) : null;
        if (c == null) {
            return null;
        }
        Student me = state.requireOldStudent(req);
        Set<String> members = new LinkedHashSet<>();
        for (String m : req.param("usergroupmember.memberCell", "").split(",")) {
            if (!m.trim().isEmpty()) {
                members.add(m.trim());
            }
        }
        if (members.size() != 1 || !members.contains(me.HNNO)) {
            return AccountApi.oldReply(403, "只能自己加入班级");
        }
        if (c.id.equals(me.classId)) {
            return AccountApi.oldReply(500, "你已经在该班级中");
        }
        me.classId = c.id;
        setSchool(me, schools.get(c.sid));
        return AccountApi.oldReply(200, "加入成功");
    }

    /** -> data: the student's class when it is one a user made here; the seeded classes are ChatApi's (null) */
    private StandInServer.Reply myMadeClass(ApiRequest req) {
        Student me = state.studentForToken(req.accessToken());
        OldClass c = me == null ? null : classOf(me);
        if (c == null || !"1".equals(c.type)) {
            return null;
        }
        JSONObject body = AccountApi.oldBody(200, "成功");
        body.put("data", classJson(c));
        return StandInServer.Reply.json(200, body);
    }

    /** Test door (read-only): GET {studentId} -> data {user (as get_own_userinfo), password, schools} */
    private StandInServer.Reply testState(ApiRequest req) {
        Student s = state.studentById(req.param("studentId", ""));
        JSONObject d = new JSONObject(true);
        if (s != null) {
            d.put("user", userJson(s));
            d.put("password", s.password);
        }
        JSONArray list = new JSONArray();
        for (School x : schools.values()) {
            list.add(schoolJson(x));
        }
        d.put("schools", list);
        JSONArray cl = new JSONArray();
        for (OldClass x : classes.values()) {
            cl.add(classJson(x));
        }
        d.put("classes", cl);
        return StandInServer.Reply.ok(d);
    }

    // ---- helpers ----

    private JSONObject profile(Student s) {
        JSONObject p = state.oldProfiles.get(s.id);
        if (p == null) {
            p = new JSONObject(true);
            state.oldProfiles.put(s.id, p);
        }
        return p;
    }

    private void setSchool(Student me, School s) {
        if (s == null) {
            return;
        }
        JSONObject p = profile(me);
        p.put("schoolId", s.id);
        p.put("school", s.schoolname);
    }

    private OldClass classOf(Student s) {
        return s.classId == null ? null : classes.get(s.classId);
    }

    /** The older User (as login_by_devId gives it) with the profile fields; a class decides school and class. */
    private JSONObject userJson(Student s) {
        JSONObject p = profile(s);
        JSONObject u = new JSONObject(true);
        u.put("HNNO", s.HNNO);
        u.put("id", s.id);
        u.put("name", displayName(s));
        u.put("pwd", s.password);
        u.put("role", "0");
        u.put("sex", String.valueOf(s.sex));
        u.put("mobile", Student.nz(s.mobile));
        u.put("userPhoto", Student.nz(s.avatar));
        // the older app shows a birthday only in its "date time" form
        String b = Student.nz(s.birthday);
        u.put("birthday", b.isEmpty() || b.contains(" ") ? b : b + " 00:00:00");
        String address = p.getString("address");
        u.put("address", address == null || address.isEmpty() ? Student.nz(s.address) : address);
        u.put("description", Student.nz(s.description));
        u.put("mark", Student.nz(s.mark));
        u.put("contacts", Student.nz(p.getString("contacts")));
        OldClass c = classOf(s);
        School school = c != null ? schools.get(c.sid) : schools.get(p.getString("schoolId"));
        String schoolName = school != null ? school.schoolname : Student.nz(p.getString("school"));
        u.put("school", schoolName);
        u.put("schoolName", schoolName);
        u.put("grade", c != null ? c.ncode : Student.nz(p.getString("grade")));
        u.put("className", c != null ? c.cname : Student.nz(p.getString("className")));
        u.put("isJoinClass", c != null || !Student.nz(s.classId).isEmpty());
        u.put("classId", Student.nz(s.classId));
        u.put("isActivate", "0");
        return u;
    }

    private JSONObject schoolJson(School s) {
        JSONObject j = new JSONObject(true);
        j.put("id", s.id);
        j.put("schoolname", s.schoolname);
        j.put("area", s.area);
        j.put("city", Student.nz(s.city));
        j.put("schoolad", Student.nz(s.schoolad));
        j.put("telephone", Student.nz(s.telephone));
        j.put("creater", Student.nz(s.creater));
        j.put("creatTime", Student.nz(s.creatTime));
        return j;
    }

    /** groupName is the grade's name: the app shows groupName + "(" + cname + ")班" */
    private JSONObject classJson(OldClass c) {
        School s = schools.get(c.sid);
        Teacher t = teacher(c.teacher);
        JSONObject j = new JSONObject(true);
        j.put("id", c.id);
        j.put("groupId", "g" + c.id);
        j.put("sid", c.sid);
        j.put("groupName", grades.containsKey(c.ncode) ? grades.get(c.ncode) : c.ncode);
        j.put("ncode", c.ncode);
        j.put("cname", c.cname);
        j.put("admin", t == null ? "0" : "1");
        j.put("adminName", t == null ? "" : t.name);
        j.put("creater", Student.nz(c.creater));
        j.put("createrName", Student.nz(c.createrName));
        j.put("createTime", Student.nz(c.createTime));
        j.put("city", s == null ? "" : s.area);
        j.put("schoolname", s == null ? "" : s.schoolname);
        j.put("schoolad", s == null ? "" : Student.nz(s.schoolad));
        j.put("type", c.type);
        return j;
    }

    private Teacher teacher(String hnno) {
        for (Teacher t : teachers) {
            if (t.HNNO.equals(hnno)) {
                return t;
            }
        }
        return null;
    }

    private static String displayName(Student s) {
        return Student.nz(s.realname).isEmpty() ? s.name : s.realname;
    }

    /** "2013-3-5" or "2013-03-05 00:00:00" -> "2013-03-05"; null if not a date */
    private static String date(String text) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
            in.setLenient(false);
            Date d = in.parse(text.trim().split(" ")[0]);
            return new SimpleDateFormat("yyyy-MM-dd").format(d);
        } catch (Exception e) {
            return null;
        }
    }
}
