// Stand-in for the app's server (accounts): one student as the server keeps it. Seeded from the
// "students" array of stubs/server/data.json; toUserJson gives the newer API's User object
// (newversion.model.User: id, name, realname, mobile, role, sex, birthday, avatar, description,
// address, mark, tag, token {access_token}).
package standin.server;

import com.alibaba.fastjson.JSONObject;

public class Student {
    /** a student's role in the User object (the older API names 3 a member) */
    public static final int ROLE_STUDENT = 3;

    public String id;
    /** 诺诺号; the app shows the id as 诺诺号, so the seed keeps both equal */
    public String HNNO;
    /** account name (unique) */
    public String name;
    public String password;
    public String realname = "";
    /** 0 male, 1 female (StudentInfoActivity) */
    public int sex;
    public String avatar = "";
    public String mobile = "";
    public String birthday = "";
    public String description = "";
    public String address = "";
    public String mark = "";
    public String tag = "";
    /** the device the student last signed in on (v1/user/info/by/devId) */
    public String devId = "";
    /** the class the student is in, "" for none */
    public String classId = "";
    /** security question id and answer, null until chosen (v1/user/stu/reg/complete) */
    public String qId;
    public String answer;

    /** The User object of the newer API; token null leaves the token out. */
    public JSONObject toUserJson(String token) {
        JSONObject u = new JSONObject(true);
        u.put("id", id);
        u.put("HNNO", HNNO);
        u.put("name", name);
        u.put("realname", nz(realname));
        u.put("mobile", nz(mobile));
        u.put("role", ROLE_STUDENT);
        u.put("sex", sex);
        u.put("birthday", nz(birthday));
        u.put("avatar", nz(avatar));
        u.put("description", nz(description));
        u.put("address", nz(address));
        u.put("mark", nz(mark));
        u.put("tag", nz(tag));
        u.put("classId", nz(classId));
        if (token != null) {
            JSONObject t = new JSONObject(true);
            t.put("access_token", token);
            u.put("token", t);
        }
        return u;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
