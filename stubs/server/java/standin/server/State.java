// Stand-in for the app's server (all services): the server's state, in memory. Seeded at start from
// stubs/server/data.json (or the file named by -Dstandin.data); every endpoint reads and changes it.
// Each area keeps its part here; its seed section is in seed().
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {

    /** A security question (v1/qs/). */
    public static class Question {
        public String id;
        public String question;

        public JSONObject toJson() {
            JSONObject q = new JSONObject(true);
            q.put("id", id);
            q.put("question", question);
            return q;
        }
    }

    private final JSONObject seed;
    public final List<Student> students = new ArrayList<>();
    public final List<Parent> parents = new ArrayList<>();
    public final List<Question> questions = new ArrayList<>();

    /** access token -> student id; issued by login and register */
    private final Map<String, String> tokens = new HashMap<>();
    /** forgot-password token -> student id; issued by v1/user/stu/forget/pwd, used once */
    private final Map<String, String> resetTokens = new HashMap<>();
    /** captcha uuid -> code; issued by v1/user/yzm2, used once by v1/user/stu/reg */
    private final Map<String, String> captchas = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * IM settings that the older API's v1/other/init hands out as imConfig (imserver, import, mqServer,
     * mqUsername, mqPassword); set by whoever runs the IM broker, null while none runs (OldStartApi).
     */
    public volatile JSONObject imConfig;
    /**
     * The older API's profile fields that Student does not keep (school, schoolId, grade, className,
     * address code, contacts), by student id; the older register, get_own_userinfo and update_userinfo
     * read and write them (SchoolProfileApi).
     */
    public final Map<String, JSONObject> oldProfiles = new HashMap<>();

    public State(JSONObject seed) {
        this.seed = seed;
        JSONArray s = seed.getJSONArray("students");
        if (s != null) {
            students.addAll(s.toJavaList(Student.class));
        }
        JSONArray p = seed.getJSONArray("parents");
        if (p != null) {
            parents.addAll(p.toJavaList(Parent.class));
        }
        JSONArray q = seed.getJSONArray("questions");
        if (q != null) {
            questions.addAll(q.toJavaList(Question.class));
        }
    }

    /** The data file: -Dstandin.data, else stubs/server/data.json from the working folder or one above it, else data.json on the class path. */
    public static State loadDefault() throws IOException {
        String named = System.getProperty("standin.data");
        if (named != null && !named.isEmpty()) {
            return load(Paths.get(named));
        }
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path f = dir.resolve("stubs/server/data.json");
            if (Files.isRegularFile(f)) {
                return load(f);
            }
            dir = dir.getParent();
        }
        try (InputStream in = State.class.getResourceAsStream("/data.json")) {
            if (in != null) {
                return new State(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        }
        throw new IOException("stand-in server: no stubs/server/data.json found (set -Dstandin.data)");
    }

    public static State load(Path file) throws IOException {
        return new State(JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
    }

    /** The whole seed, for areas that read their own sections. */
    public JSONObject seed() {
        return seed;
    }

    // ---- students ----

    public Student studentById(String id) {
        for (Student s : students) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    public Student studentByName(String name) {
        for (Student s : students) {
            if (s.name.equals(name)) {
                return s;
            }
        }
        return null;
    }

    public Student studentByHnno(String hnno) {
        for (Student s : students) {
            if (hnno.equals(s.HNNO)) {
                return s;
            }
        }
        return null;
    }

    /** The next free number above every id and 诺诺号 in use. */
    public String nextStudentId() {
        long max = 100000;
        for (Student s : students) {
            max = Math.max(max, number(s.id));
            max = Math.max(max, number(s.HNNO));
        }
        return String.valueOf(max + 1);
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public Question question(String id) {
        for (Question q : questions) {
            if (q.id.equals(id)) {
                return q;
            }
        }
        return null;
    }

    public List<Parent> parentsOf(String studentId) {
        List<Parent> out = new ArrayList<>();
        for (Parent p : parents) {
            if (p.children.contains(studentId)) {
                out.add(p);
            }
        }
        return out;
    }

    // ---- tokens ----

    public String issueToken(Student s) {
        String t = randomHex(16);
        tokens.put(t, s.id);
        return t;
    }

    /** The student the token was issued to, or null. */
    public Student studentForToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : studentById(id);
    }

    /** The student of the request's access_token; a missing or unknown one is a 401 (ret 3). */
    public Student requireStudent(ApiRequest req) {
        Student s = studentForToken(req.accessToken());
        if (s == null) {
            throw ApiException.tokenExpired();
        }
        return s;
    }

    /** The same for the older API: a missing or unknown token gets its {code:500,text:"登录过期！"}. */
    public Student requireOldStudent(ApiRequest req) {
        Student s = studentForToken(req.accessToken());
        if (s == null) {
            throw ApiException.oldTokenExpired();
        }
        return s;
    }

    /** Signs the student out everywhere (after a password change). */
    public void revokeTokens(Student s) {
        tokens.values().removeIf(id -> id.equals(s.id));
    }

    public String issueResetToken(Student s) {
        String t = randomHex(16);
        resetTokens.put(t, s.id);
        return t;
    }

    /** Takes a forgot-password token (usable once); null if unknown. */
    public Student takeResetToken(String token) {
        String id = token == null ? null : resetTokens.remove(token);
        return id == null ? null : studentById(id);
    }

    // ---- captchas ----

    /** A fresh 4-digit code for the uuid (a new one replaces the old). */
    public String newCaptcha(String uuid) {
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(uuid, code);
        return code;
    }

    public String captcha(String uuid) {
        return uuid == null ? null : captchas.get(uuid);
    }

    public void dropCaptcha(String uuid) {
        captchas.remove(uuid);
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
