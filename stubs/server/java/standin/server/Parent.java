// Stand-in for the app's server (accounts): a parent bound to one or more students. Seeded from the
// "parents" array of stubs/server/data.json; listed by v1/user/bind/parents/list as User objects
// (tag = relationship, e.g. 爸爸).
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Parent {
    public static final int ROLE_PARENT = 4;

    public String id;
    public String name;
    public String realname = "";
    public String mobile = "";
    public int sex;
    public String avatar = "";
    /** relationship shown by the app, e.g. 爸爸 / 妈妈 */
    public String tag = "";
    /** ids of the students this parent is bound to */
    public List<String> children = new ArrayList<>();

    public JSONObject toUserJson() {
        JSONObject u = new JSONObject(true);
        u.put("id", id);
        u.put("name", name);
        u.put("realname", Student.nz(realname));
        u.put("mobile", Student.nz(mobile));
        u.put("role", ROLE_PARENT);
        u.put("sex", sex);
        u.put("avatar", Student.nz(avatar));
        u.put("tag", Student.nz(tag));
        return u;
    }
}
