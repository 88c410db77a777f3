// Stand-in for the app's server (test door, service "_test"): lets a test or a curl run read what no
// app screen shows — the captcha code behind an image, and a student's stored record. Read-only.
package standin.server;

import com.alibaba.fastjson.JSONObject;

public class TestDoor {
    private final StandInServer server;
    private final State state;

    public TestDoor(StandInServer server) {
        this.server = server;
        this.state = server.state();
    }

    public void register() {
        server.route("GET", "_test", "captcha", this::captcha);
        server.route("GET", "_test", "student", this::student);
    }

    /** GET {uuid} -> data: the code shown in the uuid's captcha image */
    private StandInServer.Reply captcha(ApiRequest req) {
        String code = state.captcha(req.param("uuid"));
        if (code == null) {
            throw ApiException.user("no captcha for this uuid");
        }
        return StandInServer.Reply.ok(code);
    }

    /** GET {name} or {id} -> data: the student as stored (password, qId, answer, devId included) */
    private StandInServer.Reply student(ApiRequest req) {
        Student s = req.has("id") ? state.studentById(req.param("id")) : state.studentByName(req.param("name", ""));
        if (s == null) {
            throw ApiException.user("no such student");
        }
        return StandInServer.Reply.ok((JSONObject) com.alibaba.fastjson.JSON.toJSON(s));
    }
}
