// Stand-in for the app's server (accounts, service "ac"): log in, device lookup, captcha, register,
// security questions, forgot password, change password, profile update, bound parents — the calls of
// newversion.logic.UserModuleLogic and QuestionModuleLogic; and the older API's {code,text} replies.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;

public class AccountApi {
    private static final String S = "ac";
    private final StandInServer server;
    private final State state;

    public AccountApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
    }

    public void register() {
        server.route("POST", S, "v1/user/stu/login", this::login);
        server.route("GET", S, "v1/user/info/by/devId", this::infoByDevId);
        server.route("GET", S, "v1/user/yzm2", this::captcha);
        server.route("GET", S, "v1/user/yzm2/img", this::captchaImage);
        server.route("POST", S, "v1/user/stu/reg", this::registerStudent);
        server.route("GET", S, "v1/qs", this::questions);
        server.route("POST", S, "v1/user/stu/reg/complete", this::registerComplete);
        server.route("POST", S, "v1/user/stu/forget/pwd", this::forgetPwd);
        server.route("POST", S, "v1/user/stu/forget/pwd/done", this::forgetPwdDone);
        server.route("POST", S, "v1/user/update/pwd", this::updatePwd);
        server.route("POST", S, "v1/user/update", this::updateUser);
        server.route("GET", S, "v1/user/bind/parents/list", this::parentList);
        // the older API's login (login_by_devId) is OldStartApi's
    }

    /** {username,pwd,type,devId?}: type 2 = account name; otherwise 诺诺号 (or the name). -> User with token */
    private StandInServer.Reply login(ApiRequest req) {
        String username = req.required("username", "用户名不能为空");
        String pwd = req.required("pwd", "密码不能为空");
        int type = req.intParam("type", 1);
        Student s = type == 2 ? state.studentByName(username) : state.studentByHnno(username);
        if (s == null && type != 2) {
            s = state.studentByName(username);
        }
        if (s == null) {
            throw ApiException.user("用户不存在");
        }
        if (!s.password.equals(pwd)) {
            throw ApiException.user("密码错误");
        }
        bindDevice(s, req.param("devId"));
        return StandInServer.Reply.ok("登录成功", s.toUserJson(state.issueToken(s)));
    }

    /** GET {devId} -> {HNNO,devId,name} of the student last signed in on that device */
    private StandInServer.Reply infoByDevId(ApiRequest req) {
        String devId = req.required("devId", "设备号不能为空");
        for (Student s : state.students) {
            if (devId.equals(s.devId)) {
                JSONObject d = new JSONObject(true);
                d.put("HNNO", s.HNNO);
                d.put("devId", s.devId);
                d.put("name", s.name);
                return StandInServer.Reply.ok(d);
            }
        }
        throw ApiException.user("该设备未绑定账号");
    }

    /** GET {uuid} -> data: the address of the code's image (RegisterActivity shows it with the image loader) */
    private StandInServer.Reply captcha(ApiRequest req) throws Exception {
        String uuid = req.required("uuid", "验证码标识不能为空");
        state.newCaptcha(uuid);
        String url = server.baseUrl() + S + "/v1/user/yzm2/img?uuid=" + URLEncoder.encode(uuid, "UTF-8");
        return StandInServer.Reply.ok(url);
    }

    /** GET {uuid} -> image/png of the code kept for the uuid */
    private StandInServer.Reply captchaImage(ApiRequest req) throws Exception {
        String code = state.captcha(req.param("uuid"));
        if (code == null) {
            throw new ApiException(404, 1, "验证码已失效，请刷新");
        }
        return StandInServer.Reply.bytes("image/png", CaptchaImage.png(code));
    }

    /** {name,uuid,yzm,pwd} -> data: the new student's access token (RegisterCompleteActivity sends it back) */
    private StandInServer.Reply registerStudent(ApiRequest req) {
        String uuid = req.param("uuid");
        String yzm = req.required("yzm", "请输入验证码");
        String code = state.captcha(uuid);
        if (code == null) {
            throw ApiException.user("验证码已失效，请刷新");
        }
        if (!code.equalsIgnoreCase(yzm)) {
            throw ApiException.user("验证码错误");
        }
        String name = req.param("name", "");
        String pwd = req.param("pwd", "");
        if (name.contains(" ") || name.length() < 2 || name.length() > 16) {
            throw ApiException.user("用户名长度为2-16字符，且不能包含空格");
        }
        if (state.studentByName(name) != null || state.studentByHnno(name) != null) {
            throw ApiException.user("用户名已存在");
        }
        checkPassword(pwd);
        state.dropCaptcha(uuid);
        Student s = new Student();
        s.id = state.nextStudentId();
        s.HNNO = s.id;
        s.name = name;
        s.password = pwd;
        s.realname = name;
        state.students.add(s);
        return StandInServer.Reply.ok("注册成功", state.issueToken(s));
    }

    /** GET -> [{id,question}] */
    private StandInServer.Reply questions(ApiRequest req) {
        JSONArray list = new JSONArray();
        for (State.Question q : state.questions) {
            list.add(q.toJson());
        }
        return StandInServer.Reply.ok(list);
    }

    /** {token,qId,answer,devId?}: sets the security question -> User with token */
    private StandInServer.Reply registerComplete(ApiRequest req) {
        String token = req.param("token");
        Student s = state.studentForToken(token);
        if (s == null) {
            throw ApiException.tokenExpired();
        }
        String qId = req.param("qId");
        if (qId == null || state.question(qId) == null) {
            throw ApiException.user("请选择安全问题");
        }
        String answer = req.required("answer", "请输入安全问题答案");
        s.qId = qId;
        s.answer = answer;
        bindDevice(s, req.param("devId"));
        return StandInServer.Reply.ok("注册完成", s.toUserJson(token));
    }

    /** {name,qId,answer} -> data: a one-time token for forget/pwd/done */
    private StandInServer.Reply forgetPwd(ApiRequest req) {
        String name = req.required("name", "请输入用户名");
        Student s = state.studentByName(name);
        if (s == null) {
            s = state.studentByHnno(name);
        }
        if (s == null) {
            throw ApiException.user("用户不存在");
        }
        String qId = req.param("qId");
        String answer = req.param("answer", "").trim();
        if (s.qId == null || !s.qId.equals(qId) || s.answer == null || !s.answer.trim().equalsIgnoreCase(answer)) {
            throw ApiException.user("安全问题或答案错误");
        }
        return StandInServer.Reply.ok(state.issueResetToken(s));
    }

    /** {devId?,token,pwd}: sets the new password, signs the student out everywhere -> User (no token) */
    private StandInServer.Reply forgetPwdDone(ApiRequest req) {
        String pwd = req.param("pwd", "");
        checkPassword(pwd);
        Student s = state.takeResetToken(req.param("token"));
        if (s == null) {
            throw ApiException.user("操作已过期，请重新找回密码");
        }
        s.password = pwd;
        state.revokeTokens(s);
        bindDevice(s, req.param("devId"));
        return StandInServer.Reply.ok("密码已重置", s.toUserJson(null));
    }

    /** {access_token,pwdOld,pwdNew}: needs the old password; signs the student out everywhere */
    private StandInServer.Reply updatePwd(ApiRequest req) {
        Student s = state.requireStudent(req);
        String pwdOld = req.param("pwdOld", "");
        String pwdNew = req.param("pwdNew", "");
        if (!s.password.equals(pwdOld)) {
            throw ApiException.user("原密码错误");
        }
        checkPassword(pwdNew);
        if (pwdNew.equals(pwdOld)) {
            throw ApiException.user("新密码不能与旧密码相同");
        }
        s.password = pwdNew;
        state.revokeTokens(s);
        return StandInServer.Reply.ok("密码修改成功", null);
    }

    /** {id,avatar,birthday,description,name,realname,sex,mobile,pwd}: changes the given fields of one's own profile -> User */
    private StandInServer.Reply updateUser(ApiRequest req) {
        Student s = state.requireStudent(req);
        String id = req.param("id");
        if (id != null && !id.equals(s.id)) {
            throw ApiException.user("只能修改自己的资料");
        }
        String name = req.param("name");
        if (name != null && !name.equals(s.name)) {
            name = name.trim();
            if (name.contains(" ") || name.length() < 2 || name.length() > 16) {
                throw ApiException.user("用户名长度为2-16字符，且不能包含空格");
            }
            if (state.studentByName(name) != null) {
                throw ApiException.user("用户名已存在");
            }
            s.name = name;
        }
        if (req.has("realname")) {
            String realname = req.param("realname").trim();
            if (realname.isEmpty()) {
                throw ApiException.user("姓名不能为空");
            }
            s.realname = realname;
        }
        if (req.has("sex")) {
            s.sex = req.intParam("sex", s.sex);
        }
        if (req.has("avatar")) {
            s.avatar = req.param("avatar");
        }
        if (req.has("birthday")) {
            s.birthday = req.param("birthday");
        }
        if (req.has("description")) {
            s.description = req.param("description");
        }
        if (req.has("mobile")) {
            s.mobile = req.param("mobile");
        }
        // pwd is not changed here: a new password needs the old one (v1/user/update/pwd)
        return StandInServer.Reply.ok("修改成功", s.toUserJson(null));
    }

    /** GET {id} -> [User] of the parents bound to the student (tag = relationship) */
    private StandInServer.Reply parentList(ApiRequest req) {
        Student me = state.requireStudent(req);
        String id = req.param("id", me.id);
        if (!id.equals(me.id)) {
            throw ApiException.user("只能查看自己绑定的家长");
        }
        JSONArray list = new JSONArray();
        for (Parent p : state.parentsOf(id)) {
            list.add(p.toUserJson());
        }
        // no bound parent: data null (ComfirmOrderActivity reads only null as "not bound")
        return StandInServer.Reply.ok(list.isEmpty() ? null : list);
    }

    /** Older API reply {code,text}; a failure code is also the HTTP status (the app reads it on ERROR). */
    static StandInServer.Reply oldReply(int code, String text) {
        return StandInServer.Reply.json(code == 200 ? 200 : code, oldBody(code, text));
    }

    /** Older API: the reply body {code,text} */
    static JSONObject oldBody(int code, String text) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("text", text);
        return body;
    }

    /** Older API: an unknown or missing access_token; DynaRequest then logs in again by device id. */
    static StandInServer.Reply oldExpired() {
        return oldReply(500, "登录过期！");
    }

    private static void checkPassword(String pwd) {
        if (pwd == null || pwd.isEmpty()) {
            throw ApiException.user("请输入密码");
        }
        if (pwd.contains(" ")) {
            throw ApiException.user("密码不能包含空格");
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            throw ApiException.user("密码长度为6-16字符");
        }
    }

    /** The device now belongs to this student only. */
    private void bindDevice(Student s, String devId) {
        if (devId == null || devId.isEmpty()) {
            return;
        }
        for (Student other : state.students) {
            if (devId.equals(other.devId)) {
                other.devId = "";
            }
        }
        s.devId = devId;
    }
}
