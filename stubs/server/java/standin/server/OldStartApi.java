// Stand-in for the app's server (the older API of the ui.* family, service "ac", replies {code,text,...}):
// log in by device, the device's login user, register without a code, the SMS code and password reset,
// the home bootstrap (v1/other/init with the IM settings and subjects, cities, grade codes, device
// activation, the unfinished homework count, the device switch lock) and the app launcher (map tiles, the
// app top list). Seeded from the "oldHome" section of stubs/server/data.json; students are the shared ones.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OldStartApi {
    private static final String S = "ac";
    /** the prefix the app signs the device lock calls with (OtherModuleLogic) */
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    /** An account of the older API that is not a student (its role is not "0"). */
    public static class Staff {
        public String HNNO;
        public String pwd;
        public String role;
        public String name;
    }

    private final StandInServer server;
    private final State state;
    private final JSONObject seed;
    private final Map<String, Staff> staff = new LinkedHashMap<>();
    /** the profile fields of the older register that the shared Student does not keep: id -> {grade,school,className,contacts} */
    private final Map<String, JSONObject> profiles = new HashMap<>();
    /** mobile -> the SMS code last "sent" to it */
    private final Map<String, String> mobileCodes = new HashMap<>();
    /** devId -> the device's switch password */
    private final Map<String, String> deviceLocks = new HashMap<>();
    /** devId -> 诺诺号 of the student who activated it (v1/userdev/active_dev) */
    private final Map<String, String> activations = new LinkedHashMap<>();

    public OldStartApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
        JSONObject s = state.seed().getJSONObject("oldHome");
        seed = s == null ? new JSONObject() : s;
        JSONArray st = seed.getJSONArray("staff");
        for (int i = 0; st != null && i < st.size(); i++) {
            Staff a = st.getJSONObject(i).toJavaObject(Staff.class);
            staff.put(a.HNNO, a);
        }
        JSONObject locks = seed.getJSONObject("deviceLocks");
        for (String devId : locks == null ? new JSONObject().keySet() : locks.keySet()) {
            deviceLocks.put(devId, locks.getString(devId));
        }
    }

    public void register() {
        server.route("POST", S, "v1/user/login_by_devId", this::loginByDevId);
        server.route("POST", S, "v1/user/get_userinfo_by_login_dev", this::userByLoginDev);
        server.route("POST", S, "v1/user/register_no_code", this::registerNoCode);
        server.route("POST", S, "v1/user/send_mobilecode", this::sendMobileCode);
        server.route("POST", S, "v1/user/validate_mobile_code", this::validateMobileCode);
        server.route("POST", S, "v1/user/reset_pwd_by_hnno_code", this::resetPwd);
        server.route("POST", S, "v1/other/init", this::init);
        server.route("POST", S, "v1/other/getAllCitys", this::cities);
        server.route("POST", S, "v1/other/getClassCode", this::classCodes);
        server.route("POST", S, "v1/userdev/active_dev", this::activeDev);
        server.route("POST", S, "v1/works/getUnFinishWorkCount", this::unfinishedWorks);
        server.route("POST", S, "v1/other/getDeviceLock", this::getDeviceLock);
        server.route("POST", S, "v1/other/setDeviceLock", this::setDeviceLock);
        server.route("GET", S, "v1/other/getMapConfig", this::mapConfig);
        server.route("POST", S, "v1/app/get_app_top_list", this::appTopList);
        server.route("GET", "_test", "mobilecode", this::testMobileCode);
        server.route("GET", "_test", "oldhome", this::testState);
    }

    // ---- accounts ----

    /**
     * {user.HNNO,user.pwd,devId,version} -> {code:200,text,token,user}. A device already activated by
     * another student is refused (501); an unbound one is bound to this student. The user carries pwd because
     * the older app keeps it for its automatic login (DynaRequest, "登录过期！"). A non-student account gets
     * its own role, which the app refuses.
     */
    private StandInServer.Reply loginByDevId(ApiRequest req) {
        String hnno = req.param("user.HNNO", "").trim();
        String pwd = req.param("user.pwd", "");
        Student s = hnno.isEmpty() ? null : state.studentByHnno(hnno);
        if (s == null) {
            Staff a = staff.get(hnno);
            if (a == null || !a.pwd.equals(pwd)) {
                return AccountApi.oldReply(500, "帐号或密码错误");
            }
            JSONObject u = new JSONObject(true);
            u.put("HNNO", a.HNNO);
            u.put("name", a.name);
            u.put("role", a.role);
            JSONObject body = AccountApi.oldBody(200, "登录成功");
            body.put("token", "");
            body.put("user", u);
            return StandInServer.Reply.json(200, body);
        }
        if (!s.password.equals(pwd)) {
            return AccountApi.oldReply(500, "帐号或密码错误");
        }
        String devId = req.param("devId", "");
        if (!devId.isEmpty()) {
            if (activatedByOther(devId, s)) {
                return AccountApi.oldReply(501, "该设备已经激活，请使用激活账号登陆");
            }
            s.devId = devId;
        }
        JSONObject body = AccountApi.oldBody(200, "登录成功");
        body.put("token", state.issueToken(s));
        body.put("user", oldUser(s));
        return StandInServer.Reply.json(200, body);
    }

    /** {user.devId} -> loginUser {HNNO,name} of the student last signed in on the device; {} for none */
    private StandInServer.Reply userByLoginDev(ApiRequest req) {
        String devId = req.param("user.devId", "");
        JSONObject u = new JSONObject(true);
        for (Student s : state.students) {
            if (!devId.isEmpty() && devId.equals(s.devId)) {
                u.put("HNNO", s.HNNO);
                u.put("name", s.realname.isEmpty() ? s.name : s.realname);
                // no token: knowing a device id signs nobody in
                u.put("token", "");
            }
        }
        JSONObject body = AccountApi.oldBody(200, u.isEmpty() ? "该设备没有登录过" : "成功");
        body.put("loginUser", u);
        return StandInServer.Reply.json(200, body);
    }

    /**
     * {devId,user.name,pwd,role,sex,grade,birthday,address,school,className,contacts,...}: a new student
     * with a new 诺诺号, bound to the device -> {code:200,text,user:{HNNO,pwd,...}}. A device that a student
     * already activated is refused (501).
     */
    private StandInServer.Reply registerNoCode(ApiRequest req) {
        String devId = req.param("devId", "");
        if (!devId.isEmpty() && activatedByOther(devId, null)) {
            return AccountApi.oldReply(501, "该设备已经激活，请使用激活账号登陆");
        }
        String name = req.param("user.name", "").trim();
        String pwd = req.param("user.pwd", "");
        if (name.length() < 2 || name.length() > 16 || name.contains(" ")) {
            return AccountApi.oldReply(500, "用户名长度为2-16字符");
        }
        if (pwd.length() < 6 || pwd.length() > 16 || pwd.contains(" ")) {
            return AccountApi.oldReply(500, "密码长度为6-16字符");
        }
        if (!"0".equals(req.param("user.role", "0"))) {
            return AccountApi.oldReply(500, "只能注册学生帐号");
        }
        Student s = new Student();
        s.id = state.nextStudentId();
        s.HNNO = s.id;
        // the account name of the newer API is the 诺诺号; the typed name is the real name
        s.name = s.HNNO;
        s.realname = name;
        s.password = pwd;
        s.sex = "1".equals(req.param("user.sex")) ? 1 : 0;
        s.birthday = req.param("user.birthday", "");
        s.address = req.param("user.address", "");
        s.description = req.param("user.description", "");
        s.mobile = req.param("user.contacts", "");
        s.devId = devId;
        state.students.add(s);
        JSONObject p = new JSONObject(true);
        p.put("grade", req.param("user.grade", ""));
        p.put("school", req.param("user.school", ""));
        p.put("className", req.param("user.className", ""));
        p.put("contacts", req.param("user.contacts", ""));
        profiles.put(s.id, p);
        JSONObject body = AccountApi.oldBody(200, "注册成功");
        body.put("user", oldUser(s));
        return StandInServer.Reply.json(200, body);
    }

    /** {user.mobile}: keeps a new 6-digit code for the mobile of a student (the SMS itself is not sent) */
    private StandInServer.Reply sendMobileCode(ApiRequest req) {
        String mobile = req.param("user.mobile", "").trim();
        if (studentByMobile(mobile) == null) {
            return AccountApi.oldReply(500, "该手机号没有绑定帐号");
        }
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        mobileCodes.put(mobile, code);
        return AccountApi.oldReply(200, "验证码已发送");
    }

    /** {user.mobile,user.activateCode}: the code last sent to the mobile */
    private StandInServer.Reply validateMobileCode(ApiRequest req) {
        String mobile = req.param("user.mobile", "").trim();
        String code = mobileCodes.get(mobile);
        if (code == null || !code.equals(req.param("user.activateCode", "").trim())) {
            return AccountApi.oldReply(500, "验证码错误");
        }
        return AccountApi.oldReply(200, "验证通过");
    }

    /** {user.pwd,user.HNNO,user.mobile,user.activateCode}: the code is used once; the student's tokens end */
    private StandInServer.Reply resetPwd(ApiRequest req) {
        String mobile = req.param("user.mobile", "").trim();
        String code = mobileCodes.get(mobile);
        if (code == null || !code.equals(req.param("user.activateCode", "").trim())) {
            return AccountApi.oldReply(500, "验证码错误");
        }
        String hnno = req.param("user.HNNO", "").trim();
        Student s = hnno.isEmpty() ? null : state.studentByHnno(hnno);
        if (s == null || !mobile.equals(s.mobile)) {
            return AccountApi.oldReply(500, "手机号与帐号不符");
        }
        String pwd = req.param("user.pwd", "");
        if (pwd.length() < 6 || pwd.length() > 16 || pwd.contains(" ")) {
            return AccountApi.oldReply(500, "密码长度为6-16字符");
        }
        mobileCodes.remove(mobile);
        s.password = pwd;
        state.revokeTokens(s);
        return AccountApi.oldReply(200, "密码已重置");
    }

    // ---- home bootstrap ----

    /** {appId} -> data {imConfig (while an IM broker runs), subject:[{code,codeName}]} */
    private StandInServer.Reply init(ApiRequest req) {
        JSONObject data = new JSONObject(true);
        JSONObject im = state.imConfig;
        if (im != null) {
            data.put("imConfig", im);
        }
        JSONArray subjects = new JSONArray();
        JSONObject hw = state.seed().getJSONObject("homework");
        JSONObject names = hw == null ? null : hw.getJSONObject("subjects");
        for (String code : names == null ? new JSONObject().keySet() : names.keySet()) {
            JSONObject o = new JSONObject(true);
            o.put("code", code);
            o.put("codeName", names.getString(code));
            subjects.add(o);
        }
        data.put("subject", subjects);
        JSONObject body = AccountApi.oldBody(200, "成功");
        body.put("data", data);
        return StandInServer.Reply.json(200, body);
    }

    /** {updatetimes} -> {updatetimes, data:[{code,codeName,mark,pcode}]}: the whole list (pcode ROOT = a province) */
    private StandInServer.Reply cities(ApiRequest req) {
        JSONObject c = seed.getJSONObject("citys");
        JSONObject body = AccountApi.oldBody(200, "成功");
        body.put("updatetimes", c == null ? "" : c.getString("updatetimes"));
        body.put("data", c == null ? new JSONArray() : c.getJSONArray("data"));
        return StandInServer.Reply.json(200, body);
    }

    /** -> data: the grades [{code,codeName}] */
    private StandInServer.Reply classCodes(ApiRequest req) {
        JSONObject body = AccountApi.oldBody(200, "成功");
        JSONArray g = seed.getJSONArray("grades");
        body.put("data", g == null ? new JSONArray() : g);
        return StandInServer.Reply.json(200, body);
    }

    /** {userdev.devId,userdev.HNNO}: the signed-in student activates the device (501 if another did) */
    private StandInServer.Reply activeDev(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String devId = req.param("userdev.devId", "").trim();
        if (devId.isEmpty()) {
            return AccountApi.oldReply(500, "设备号不能为空");
        }
        if (!me.HNNO.equals(req.param("userdev.HNNO", me.HNNO))) {
            return AccountApi.oldReply(500, "只能激活自己的设备");
        }
        if (activatedByOther(devId, me)) {
            return AccountApi.oldReply(501, "该设备已经激活");
        }
        me.devId = devId;
        activations.put(devId, me.HNNO);
        return AccountApi.oldReply(200, "激活成功");
    }

    /** -> data: how many homeworks of the student's class are not handed in */
    private StandInServer.Reply unfinishedWorks(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        HomeworkApi hw = HomeworkApi.of(state);
        JSONObject body = AccountApi.oldBody(200, "成功");
        body.put("data", hw == null ? 0 : hw.unfinishedCount(me));
        return StandInServer.Reply.json(200, body);
    }

    /** {devId,sn = md5(salt+devId)} -> {pass}: the device's switch password, "" if none */
    private StandInServer.Reply getDeviceLock(ApiRequest req) {
        String devId = req.param("devId", "");
        if (!md5(SIGN_SALT + devId).equals(req.param("sn"))) {
            return AccountApi.oldReply(500, "签名错误");
        }
        JSONObject body = AccountApi.oldBody(200, "成功");
        body.put("pass", deviceLocks.getOrDefault(devId, ""));
        return StandInServer.Reply.json(200, body);
    }

    /** {devId,passwd,sn = md5(salt+devId+passwd)}: stores the device's switch password */
    private StandInServer.Reply setDeviceLock(ApiRequest req) {
        String devId = req.param("devId", "");
        String passwd = req.param("passwd", "");
        if (!md5(SIGN_SALT + devId + passwd).equals(req.param("sn"))) {
            return AccountApi.oldReply(500, "签名错误");
        }
        if (devId.isEmpty() || passwd.isEmpty()) {
            return AccountApi.oldReply(500, "设备号和密码不能为空");
        }
        deviceLocks.put(devId, passwd);
        return AccountApi.oldReply(200, "设置成功");
    }

    // ---- app launcher ----

    /** GET -> data: the home tiles (MapConfig); a tile with a file downloads it from this server */
    private StandInServer.Reply mapConfig(ApiRequest req) {
        JSONArray tiles = new JSONArray();
        JSONArray seeded = seed.getJSONArray("mapConfig");
        for (int i = 0; seeded != null && i < seeded.size(); i++) {
            JSONObject t = (JSONObject) seeded.getJSONObject(i).clone();
            String file = (String) t.remove("file");
            t.put("url", file == null ? "" : apkUrl(file));
            tiles.add(t);
        }
        JSONObject body = AccountApi.oldBody(200, "成功");
        body.put("data", tiles);
        return StandInServer.Reply.json(200, body);
    }

    /** -> applist: the apps in their top order, each downloaded from this server */
    private StandInServer.Reply appTopList(ApiRequest req) {
        JSONArray list = new JSONArray();
        JSONArray apps = seed.getJSONArray("apps");
        for (int i = 0; apps != null && i < apps.size(); i++) {
            JSONObject a = (JSONObject) apps.getJSONObject(i).clone();
            a.put("urlDownLoad", apkUrl((String) a.remove("file")));
            list.add(a);
        }
        list.sort((x, y) -> Integer.compare(((JSONObject) x).getIntValue("topOrder"), ((JSONObject) y).getIntValue("topOrder")));
        JSONObject body = AccountApi.oldBody(200, "成功");
        body.put("applist", list);
        return StandInServer.Reply.json(200, body);
    }

    // ---- test door (read-only) ----

    /** GET {mobile} -> data: the SMS code the server keeps for the mobile */
    private StandInServer.Reply testMobileCode(ApiRequest req) {
        String code = mobileCodes.get(req.param("mobile", ""));
        if (code == null) {
            throw ApiException.user("no code for this mobile");
        }
        return StandInServer.Reply.ok(code);
    }

    /** GET -> data {deviceLocks, activations, profiles} */
    private StandInServer.Reply testState(ApiRequest req) {
        JSONObject d = new JSONObject(true);
        d.put("deviceLocks", new JSONObject(new LinkedHashMap<String, Object>(deviceLocks)));
        d.put("activations", new JSONObject(new LinkedHashMap<String, Object>(activations)));
        d.put("profiles", new JSONObject(new LinkedHashMap<String, Object>(profiles)));
        return StandInServer.Reply.ok(d);
    }

    // ---- helpers ----

    /** another student than s signs in on or activated this device */
    private boolean activatedByOther(String devId, Student s) {
        for (Student other : state.students) {
            if (other != s && devId.equals(other.devId)) {
                return true;
            }
        }
        String by = activations.get(devId);
        return by != null && (s == null || !by.equals(s.HNNO));
    }

    private Student studentByMobile(String mobile) {
        for (Student s : state.students) {
            if (!mobile.isEmpty() && mobile.equals(s.mobile)) {
                return s;
            }
        }
        return null;
    }

    /** the User of the older API (api.data.User) */
    private JSONObject oldUser(Student s) {
        JSONObject u = new JSONObject(true);
        u.put("HNNO", s.HNNO);
        u.put("id", s.id);
        u.put("name", s.realname.isEmpty() ? s.name : s.realname);
        u.put("pwd", s.password);
        u.put("role", "0"); // the older app's student role; its login lets only "0" in
        u.put("sex", String.valueOf(s.sex));
        u.put("mobile", Student.nz(s.mobile));
        u.put("userPhoto", Student.nz(s.avatar));
        u.put("birthday", Student.nz(s.birthday));
        u.put("address", Student.nz(s.address));
        u.put("description", Student.nz(s.description));
        u.put("classId", Student.nz(s.classId));
        JSONObject p = profiles.get(s.id);
        if (p != null) {
            u.put("grade", p.getString("grade"));
            u.put("school", p.getString("school"));
            u.put("className", p.getString("className"));
            u.put("contacts", p.getString("contacts"));
        }
        u.put("isActivate", "0");
        return u;
    }

    private String apkUrl(String file) {
        // served by EbookApi's apk/{file} from stubs/server/apk
        return server.baseUrl() + S + "/apk/" + file;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
