// Stand-in for the app's server (e-books: services "ebook", "pay", "bookInfo", and the home screen's
// "ac" calls): the catalogue (top-level "ebooks" and "packages" of data.json, which OrderApi sells),
// each book's chapter tree with its unit packages, hot words, textbook versions, the students'
// bookshelves, the crash-log upload and the app's version list (section "ebook"). What a student holds
// (resStatus, canTrail, a chapter's canUse) is decided by OrderApi's resources. A unit package is the
// folder stubs/server/units/unit_<id>/, zipped on the fly when downloaded (entries under unit_<id>/,
// as the app unzips them into HN_Zip); an apk is a file under stubs/server/apk/.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class EbookApi {
    private static final Map<State, EbookApi> BY_STATE = Collections.synchronizedMap(new WeakHashMap<>());

    /** A crash log the app sent (v1/log/add). */
    public static class CrashLog {
        public String studentId, level, content, deviceType, deviceInfo, fileName;
        public List<String> entries = new ArrayList<>();
    }

    private final StandInServer server;
    private final State state;
    private final JSONObject section;
    /** student id -> book ids, in the order they were added */
    private final Map<String, Set<String>> shelves = new LinkedHashMap<>();
    private final List<CrashLog> logs = new ArrayList<>();

    public EbookApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
        JSONObject s = state.seed().getJSONObject("ebook");
        section = s == null ? new JSONObject() : s;
        JSONObject seeded = section.getJSONObject("bookshelves");
        if (seeded != null) {
            for (String student : seeded.keySet()) {
                shelf(student).addAll(seeded.getJSONArray(student).toJavaList(String.class));
            }
        }
        BY_STATE.put(state, this);
    }

    /** The e-book area of a running server (tests read the crash logs and shelves it keeps). */
    public static EbookApi of(State state) {
        return BY_STATE.get(state);
    }

    public void register() {
        server.route("POST", "ebook", "v1/getEbooks", this::ebooks);
        server.route("POST", "ebook", "v1/getEbookDetailById/{id}", this::ebookDetail);
        server.route("POST", "ebook", "v1/getHotWord", this::hotWords);
        server.route("POST", "ebook", "v1/list/pkgs", this::packages);
        server.route("POST", "ebook", "v1/getPkgById", this::packageDetail);
        server.route("GET", "ebook", "units/{file}", this::unitPackage);
        server.route("POST", "pay", "v1/getMyBookshelfBooks", this::myShelf);
        server.route("POST", "pay", "v1/putBooks2MyBookshelf", this::putOnShelf);
        server.route("POST", "pay", "v1/removeBooksFromMyBookshelf", this::removeFromShelf);
        server.route("POST", "pay", "v1/getMyResources", this::myResources);
        server.route("POST", "bookInfo", "v1/getAllVersion", this::textbookVersions);
        server.route("POST", "ac", "v1/log/add", this::addLog);
        server.route("GET", "ac", "v1/other/getUpdateAppList", this::latestVersion);
        server.route("GET", "ac", "apk/{file}", this::apk);
    }

    public List<CrashLog> logs() {
        return logs;
    }

    /** The book ids on the student's shelf. */
    public Set<String> shelf(String studentId) {
        return shelves.computeIfAbsent(studentId, k -> new LinkedHashSet<>());
    }

    // ---- catalogue ----

    /** {pageNo,pageSize,title?,version?,subject?,grade?,term?,status,userId} -> {list:[Ebooks],isLastPage} */
    private StandInServer.Reply ebooks(ApiRequest req) {
        Student me = optionalStudent(req);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : matching(req)) {
            out.add(bookJson(b, me, false));
        }
        return StandInServer.Reply.ok(page(req, "pageNo", out, "isLastPage"));
    }

    /** {userId} -> the book with prices, the student's state and its chapter tree */
    private StandInServer.Reply ebookDetail(ApiRequest req) {
        Student me = me(req);
        JSONObject b = book(req.pathParam("id"));
        if (b == null) {
            throw ApiException.user("书籍不存在");
        }
        return StandInServer.Reply.ok(bookJson(b, me, true));
    }

    /** -> [{keyword}] */
    private StandInServer.Reply hotWords(ApiRequest req) {
        JSONArray out = new JSONArray();
        for (Object w : array(section, "hotWords")) {
            JSONObject j = new JSONObject(true);
            j.put("keyword", w);
            out.add(j);
        }
        return StandInServer.Reply.ok(out);
    }

    /** {pageNum,pageSize,keywords?,status} -> {list:[PackageBean],isLastPage} */
    private StandInServer.Reply packages(ApiRequest req) {
        Student me = optionalStudent(req);
        String keywords = req.param("keywords", "").trim();
        boolean onShelfOnly = "1".equals(req.param("status"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : objects(state.seed().getJSONArray("packages"))) {
            if (onShelfOnly && p.getIntValue("status") != 1) {
                continue;
            }
            if (!keywords.isEmpty() && !p.getString("name").contains(keywords)) {
                continue;
            }
            out.add(packageJson(p, me));
        }
        return StandInServer.Reply.ok(page(req, "pageNum", out, "isLastPage"));
    }

    /** {id} -> the package with its books and prices */
    private StandInServer.Reply packageDetail(ApiRequest req) {
        JSONObject p = pkg(req.required("id", "套餐不存在"));
        if (p == null) {
            throw ApiException.user("套餐不存在");
        }
        return StandInServer.Reply.ok(packageJson(p, optionalStudent(req)));
    }

    /** GET unit_<id>.zip -> the unit's folder as a zip */
    private StandInServer.Reply unitPackage(ApiRequest req) throws IOException {
        String file = req.pathParam("file");
        if (!file.matches("unit_[A-Za-z0-9]+\\.zip")) {
            throw new ApiException(404, 1, "资源包不存在");
        }
        String unit = file.substring(0, file.length() - 4);
        Path dir = filesDir().resolve("units").resolve(unit);
        if (!Files.isDirectory(dir)) {
            throw new ApiException(404, 1, "资源包不存在");
        }
        return StandInServer.Reply.bytes("application/zip", zip(dir, unit));
    }

    // ---- bookshelf ----

    /** {pageNo,pageSize,userId} -> {list, hotList (recommended books not on the shelf), lastPage} */
    private StandInServer.Reply myShelf(ApiRequest req) {
        Student me = me(req);
        List<JSONObject> list = new ArrayList<>();
        List<String> ids = new ArrayList<>(shelf(me.id));
        Collections.reverse(ids); // latest first
        for (String id : ids) {
            JSONObject b = book(id);
            if (b != null) {
                list.add(bookJson(b, me, false));
            }
        }
        JSONObject page = page(req, "pageNo", list, "lastPage");
        JSONArray hot = new JSONArray();
        for (JSONObject b : objects(state.seed().getJSONArray("ebooks"))) {
            if (b.getBooleanValue("hot") && b.getIntValue("status") == 1 && !shelf(me.id).contains(b.getString("id"))) {
                hot.add(bookJson(b, me, false));
            }
        }
        page.put("hotList", hot);
        return StandInServer.Reply.ok(page);
    }

    /** {userId,bookIds}: puts the books (comma separated) on the shelf; a book off the shelf can't be added */
    private StandInServer.Reply putOnShelf(ApiRequest req) {
        Student me = me(req);
        List<String> ids = bookIds(req);
        for (String id : ids) {
            if (book(id).getIntValue("status") != 1) {
                throw ApiException.user("资源已下架，不能加入书包");
            }
        }
        shelf(me.id).addAll(ids);
        return StandInServer.Reply.ok("已添加到书包", shelf(me.id).size());
    }

    /** {userId,bookIds}: takes the books off the shelf */
    private StandInServer.Reply removeFromShelf(ApiRequest req) {
        Student me = me(req);
        List<String> ids = bookIds(req);
        for (String id : ids) {
            if (!shelf(me.id).contains(id)) {
                throw ApiException.user("书包里没有这本书");
            }
        }
        shelf(me.id).removeAll(ids);
        return StandInServer.Reply.ok("已删除", shelf(me.id).size());
    }

    /** as getEbooks, but only the books the student holds (bought, on trial or expired) */
    private StandInServer.Reply myResources(ApiRequest req) {
        Student me = me(req);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : matching(req)) {
            if (!"NOT_PAY".equals(resStatus(me, b.getString("id")))) {
                out.add(bookJson(b, me, false));
            }
        }
        return StandInServer.Reply.ok(page(req, "pageNo", out, "isLastPage"));
    }

    // ---- other ----

    /** -> [{id,title}] of the textbook versions (publishers) */
    private StandInServer.Reply textbookVersions(ApiRequest req) {
        return StandInServer.Reply.ok(array(section, "textbookVersions"));
    }

    /** multipart {logFile (zip),level,content,deviceType,deviceInfo}: keeps the crash log */
    private StandInServer.Reply addLog(ApiRequest req) {
        ApiRequest.UploadedFile f = req.file("logFile");
        if (f == null || f.data.length == 0) {
            throw ApiException.user("日志文件不能为空");
        }
        CrashLog log = new CrashLog();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(f.data))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                log.entries.add(e.getName());
            }
        } catch (IOException e) {
            throw ApiException.user("日志文件不是 zip 文件");
        }
        if (log.entries.isEmpty()) {
            throw ApiException.user("日志文件不是 zip 文件");
        }
        Student s = optionalStudent(req);
        log.studentId = s == null ? null : s.id;
        log.level = req.param("level");
        log.content = req.param("content");
        log.deviceType = req.param("deviceType");
        log.deviceInfo = req.param("deviceInfo");
        log.fileName = f.filename;
        logs.add(log);
        return StandInServer.Reply.ok("上传成功", null);
    }

    /** GET -> the latest version {versionCode,versionName,appUrl,introduction,type (1 = forced)}, or null */
    private StandInServer.Reply latestVersion(ApiRequest req) {
        JSONObject latest = null;
        for (JSONObject v : objects(section.getJSONArray("appVersions"))) {
            if (latest == null || v.getIntValue("versionCode") > latest.getIntValue("versionCode")) {
                latest = v;
            }
        }
        if (latest == null) {
            return StandInServer.Reply.ok(null);
        }
        JSONObject j = new JSONObject(true);
        j.put("versionCode", latest.getIntValue("versionCode"));
        j.put("versionName", latest.getString("versionName"));
        j.put("appUrl", server.baseUrl() + "ac/apk/" + latest.getString("file"));
        j.put("introduction", latest.getString("introduction"));
        j.put("type", latest.getIntValue("type"));
        return StandInServer.Reply.ok(j);
    }

    /** The version list of section "ebook" (the seed holds the installed 1.0; a test publishes a newer one). */
    public JSONArray appVersions() {
        if (section.getJSONArray("appVersions") == null) {
            section.put("appVersions", new JSONArray());
        }
        return section.getJSONArray("appVersions");
    }

    /** GET apk/<file> -> the file under stubs/server/apk */
    private StandInServer.Reply apk(ApiRequest req) throws IOException {
        String file = req.pathParam("file");
        Path p = filesDir().resolve("apk").resolve(file);
        if (file.contains("/") || file.contains("..") || !Files.isRegularFile(p)) {
            throw new ApiException(404, 1, "安装包不存在");
        }
        return StandInServer.Reply.bytes("application/vnd.android.package-archive", Files.readAllBytes(p));
    }

    // ---- books as the app reads them ----

    /** Ebooks: the student's state; with the chapter tree when tree is set */
    private JSONObject bookJson(JSONObject b, Student me, boolean tree) {
        String id = b.getString("id");
        String status = me == null ? "NOT_PAY" : resStatus(me, id);
        JSONObject j = new JSONObject(true);
        j.put("id", id);
        j.put("title", b.getString("title"));
        j.put("cover", b.getString("cover"));
        j.put("introduction", b.getString("introduction"));
        j.put("suggest", b.getString("suggest"));
        j.put("period", b.getIntValue("period"));
        j.put("status", b.getIntValue("status"));
        JSONArray prices = b.getJSONArray("prices") == null ? new JSONArray() : b.getJSONArray("prices");
        double min = 0;
        for (JSONObject p : objects(prices)) {
            min = min == 0 ? p.getDoubleValue("price") : Math.min(min, p.getDoubleValue("price"));
        }
        j.put("price", min);
        j.put("prices", prices);
        OrderApi orders = OrderApi.of(state);
        j.put("canTrail", me != null && orders != null && orders.canTrail(me.id, id));
        j.put("resStatus", status);
        j.put("inMyBookshelf", me != null && shelf(me.id).contains(id));
        if (tree) {
            boolean entitled = "PAYED".equals(status) || "SOON_EXPIRE".equals(status) || "ON_TRAIL".equals(status);
            JSONArray units = new JSONArray();
            for (JSONObject u : objects(b.getJSONArray("units"))) {
                units.add(chapterJson(u, id, id, entitled || u.getBooleanValue("free"), true));
            }
            j.put("childrens", units);
        }
        return j;
    }

    /**
     * EbooksChapter: a unit or a lesson. A unit is online (has a package path) when its folder is on the
     * server or the data marks it "online" (then a missing folder answers 404: a package not uploaded yet).
     */
    private JSONObject chapterJson(JSONObject c, String parentId, String bookId, boolean canUse, boolean unit) {
        String id = c.getString("id");
        JSONObject j = new JSONObject(true);
        j.put("id", id);
        j.put("parentId", parentId);
        j.put("title", c.getString("title"));
        boolean online = unit && (c.getBooleanValue("online") || Files.isDirectory(filesDir().resolve("units").resolve("unit_" + id)));
        j.put("onlineStatus", online ? 1 : 0);
        if (online) {
            j.put("path", server.baseUrl() + "ebook/units/unit_" + id + ".zip");
        }
        JSONArray children = new JSONArray();
        for (JSONObject l : objects(c.getJSONArray("lessons"))) {
            children.add(chapterJson(l, id, bookId, canUse, false));
        }
        j.put("hasChildren", !children.isEmpty());
        j.put("childrens", children);
        JSONArray modules = new JSONArray();
        for (JSONObject m : objects(c.getJSONArray("modules"))) {
            JSONObject mj = new JSONObject(true);
            mj.put("id", m.getString("id"));
            mj.put("catalogId", id);
            mj.put("ebookId", bookId);
            mj.put("type", m.getIntValue("type"));
            mj.put("free", c.getBooleanValue("free") ? 1 : 0);
            mj.put("status", 1);
            JSONArray papers = new JSONArray();
            for (JSONObject p : objects(m.getJSONArray("papers"))) {
                JSONObject pj = new JSONObject(true);
                pj.put("id", p.getString("id"));
                pj.put("title", p.getString("title"));
                pj.put("examPaperId", p.getString("examPaperId"));
                pj.put("moduleId", m.getString("id"));
                pj.put("status", 1);
                pj.put("type", p.getIntValue("type"));
                papers.add(pj);
            }
            mj.put("papers", papers);
            modules.add(mj);
        }
        j.put("hasModules", !modules.isEmpty());
        j.put("modules", modules);
        j.put("canUse", canUse);
        return j;
    }

    /** PackageBean / GetPkgByIdBean.DataEntity */
    private JSONObject packageJson(JSONObject p, Student me) {
        JSONObject j = new JSONObject(true);
        for (String k : new String[]{"id", "name", "pic", "period", "grade", "term", "status", "limitDistrict"}) {
            j.put(k, p.get(k));
        }
        j.put("prices", p.getJSONArray("prices") == null ? new JSONArray() : p.getJSONArray("prices"));
        JSONArray books = new JSONArray();
        for (Object id : array(p, "ebooks")) {
            JSONObject b = book(String.valueOf(id));
            if (b != null) {
                books.add(bookJson(b, me, false));
            }
        }
        j.put("ebooks", books);
        return j;
    }

    private String resStatus(Student me, String bookId) {
        OrderApi orders = OrderApi.of(state);
        return orders == null ? "NOT_PAY" : orders.resourceStatus(me.id, "EBOOK", bookId);
    }

    /** the books matching the list filters: title, version, subject, grade, term; status 1 = on the shelf only */
    private List<JSONObject> matching(ApiRequest req) {
        String title = req.param("title", "").trim();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : objects(state.seed().getJSONArray("ebooks"))) {
            if ("1".equals(req.param("status")) && b.getIntValue("status") != 1) {
                continue;
            }
            if (!title.isEmpty() && !b.getString("title").contains(title)) {
                continue;
            }
            if (!same(req, "version", b) || !same(req, "subject", b) || !same(req, "grade", b) || !same(req, "term", b)) {
                continue;
            }
            out.add(b);
        }
        return out;
    }

    private static boolean same(ApiRequest req, String key, JSONObject b) {
        String want = req.param(key);
        return want == null || want.isEmpty() || want.equals(b.getString(key));
    }

    private List<String> bookIds(ApiRequest req) {
        List<String> ids = new ArrayList<>();
        for (String id : req.required("bookIds", "请选择书籍").split(",")) {
            if (!id.trim().isEmpty()) {
                if (book(id.trim()) == null) {
                    throw ApiException.user("书籍不存在");
                }
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private JSONObject book(String id) {
        return byId(state.seed().getJSONArray("ebooks"), id);
    }

    private JSONObject pkg(String id) {
        return byId(state.seed().getJSONArray("packages"), id);
    }

    // ---- helpers ----

    /** The student of the token; a userId param, where sent, must be that student. */
    private Student me(ApiRequest req) {
        Student me = state.requireStudent(req);
        String id = req.param("userId");
        if (id != null && !id.isEmpty() && !id.equals(me.id)) {
            throw ApiException.user("无权查看其他用户的数据");
        }
        return me;
    }

    private Student optionalStudent(ApiRequest req) {
        return state.studentForToken(req.accessToken());
    }

    /** {list,<lastKey>} of the rows on page <noKey> (from 1) */
    private static JSONObject page(ApiRequest req, String noKey, List<JSONObject> all, String lastKey) {
        int no = Math.max(1, req.intParam(noKey, 1));
        int size = Math.max(1, req.intParam("pageSize", 10));
        int from = Math.min(all.size(), (no - 1) * size);
        int to = Math.min(all.size(), from + size);
        JSONObject page = new JSONObject(true);
        page.put("list", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        page.put(lastKey, to >= all.size());
        return page;
    }

    /** stubs/server: -Dstandin.files, else found from the working folder upwards */
    static Path filesDir() {
        String named = System.getProperty("standin.files");
        if (named != null && !named.isEmpty()) {
            return Paths.get(named);
        }
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path f = dir.resolve("stubs/server");
            if (Files.isDirectory(f)) {
                return f;
            }
            dir = dir.getParent();
        }
        return Paths.get("stubs/server");
    }

    /** the folder as a zip whose entries start with root/ */
    static byte[] zip(Path dir, String root) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Path f : files) {
                out.putNextEntry(new ZipEntry(root + "/" + dir.relativize(f).toString().replace('\\', '/')));
                out.write(Files.readAllBytes(f));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getJSONObject(i));
            }
        }
        return out;
    }

    /** the object of the array (null: none) whose "id" is id, or null */
    static JSONObject byId(JSONArray a, String id) {
        for (JSONObject o : objects(a)) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }
}
