// Stand-in for the app's server (chat and IM of the older API, service "ac", replies {code,text,...}):
// messages (v1/im/sendMessage, getUnReadMessage, readMessage), friends (v1/userfriend/*), user lookup
// (v1/user/get_user_list, get_userinfo), groups (v1/usergroup/*, the class group of v1/school/getMyClassItem)
// and the accounts bound to a device (v1/userdev/get_dev_user_list). Each message and notice it accepts is
// kept (unread for its receivers until v1/im/readMessage) and published as {"msg":{ImMessage}} to the
// receiver's topic hn-users-<诺诺号> on the IM broker (ImBroker), whose address goes out in
// State.imConfig. Seeded from the "chat" section of stubs/server/data.json: friendships and groups.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatApi {
    private static final String S = "ac";
    private static final String[] GRADES = {"", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    /** A chat group (isClass "0"); class groups are made from the classes on request. */
    public static class Group {
        public String id;
        public String name;
        public String createPerson;
        public String createTime;
        public List<String> members = new ArrayList<>();
    }

    /** One message or notice, with the 诺诺号s that have not read it yet. */
    public static class Message {
        public final JSONObject im;
        public final Set<String> unread = new LinkedHashSet<>();

        Message(JSONObject im) {
            this.im = im;
        }
    }

    /** A friend application waiting for the receiver. */
    public static class Application {
        public String from;
        public String to;
        public String msg;
        public String time;
    }

    private final StandInServer server;
    private final State state;
    private final ImBroker broker;
    /** 诺诺号 -> (friend's 诺诺号 -> the tag (remark) this side gave the friend, "" for none) */
    private final Map<String, Map<String, String>> friends = new LinkedHashMap<>();
    public final List<Application> applications = new ArrayList<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    /** message ids are unique across servers too (the app drops an id it has seen before) */
    private final String msgPrefix;
    private int nextMsg = 1001;
    private int nextGroup = 5001;

    public ChatApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
        JSONObject seed = state.seed().getJSONObject("chat");
        if (seed != null) {
            JSONArray f = seed.getJSONArray("friends");
            for (int i = 0; f != null && i < f.size(); i++) {
                JSONArray pair = f.getJSONArray(i);
                befriend(pair.getString(0), pair.getString(1));
            }
            JSONArray g = seed.getJSONArray("groups");
            for (int i = 0; g != null && i < g.size(); i++) {
                Group group = g.getJSONObject(i).toJavaObject(Group.class);
                groups.put(group.id, group);
            }
        }
        broker = new ImBroker(state);
        msgPrefix = "m" + state.randomHex(4) + "-";
    }

    public void register() {
        try {
            if (broker.start()) {
                JSONObject im = new JSONObject(true);
                im.put("imserver", "127.0.0.1");
                im.put("import", "0"); // the older MTP server: none
                im.put("mqServer", broker.uri());
                im.put("mqUsername", ImBroker.APP_USER);
                im.put("mqPassword", broker.appPassword());
                state.imConfig = im;
            }
        } catch (Exception e) {
            System.err.println("[stand-in] IM broker did not start: " + e);
            broker.stop();
        }
        server.onStop(() -> {
            state.imConfig = null;
            broker.stop();
        });
        server.route("POST", S, "v1/im/sendMessage", this::sendMessage);
        server.route("POST", S, "v1/im/getUnReadMessage", this::unread);
        server.route("POST", S, "v1/im/readMessage", this::read);
        server.route("POST", S, "v1/user/get_user_list", this::userList);
        server.route("POST", S, "v1/user/get_userinfo", this::userInfo);
        server.route("POST", S, "v1/userfriend/apply_join_friend", this::apply);
        server.route("POST", S, "v1/userfriend/pass_apply_join_friend", this::pass);
        server.route("POST", S, "v1/userfriend/update_friend_name_tag", this::tag);
        server.route("POST", S, "v1/userfriend/delete_friend", this::deleteFriend);
        server.route("POST", S, "v1/userfriend/get_my_friends", this::myFriends);
        server.route("POST", S, "v1/userfriend/get_my_friends_nopass", this::myApplications);
        server.route("POST", S, "v1/usergroup/create_group", this::createGroup);
        server.route("POST", S, "v1/usergroup/get_group_info", this::groupInfo);
        server.route("POST", S, "v1/usergroup/update_group_info", this::renameGroup);
        server.route("POST", S, "v1/usergroup/kick_out_member", this::kick);
        server.route("POST", S, "v1/usergroup/join_in_member_batch", this::join);
        server.route("POST", S, "v1/usergroup/get_group_members", this::groupMembers);
        server.route("POST", S, "v1/usergroup/get_my_groups", this::myGroups);
        server.route("POST", S, "v1/school/getMyClassItem", this::myClassItem);
        server.route("POST", S, "v1/userdev/get_dev_user_list", this::devUsers);
        server.route("GET", "_test", "chat", this::testState);
    }

    // ---- messages ----

    /** {isGroup 0|1, sendToUserID, strContent, strVoiceTime, type 0 text 1 image 2 voice 3 location 4 card 5 collect, jsonContent?} -> {msgId} */
    private StandInServer.Reply sendMessage(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        int isGroup = req.intParam("isGroup", 0);
        int type = req.intParam("type", 0);
        String to = req.param("sendToUserID", "").trim();
        String content = req.param("strContent", "");
        String json = req.param("jsonContent", "");
        if (type < 0 || type > 5) {
            return AccountApi.oldReply(403, "不支持的消息类型");
        }
        if (type <= 3 && content.trim().isEmpty()) {
            return AccountApi.oldReply(403, "消息内容不能为空");
        }
        if (type >= 3 && json.isEmpty()) {
            return AccountApi.oldReply(403, "消息内容不能为空");
        }
        JSONObject im = newMessage(me, isGroup, to, type, content);
        im.put("strVoiceTime", String.valueOf(req.intParam("strVoiceTime", 0)));
        im.put("jsonContent", json.isEmpty() ? "" : Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        List<String> receivers = new ArrayList<>();
        if (isGroup == 1) {
            Group g = group(to, me.HNNO);
            if (g == null || !g.members.contains(me.HNNO)) {
                return AccountApi.oldReply(403, "您已经不在该群");
            }
            im.put("bid", g.id);
            im.put("fromGroupName", g.name);
            for (String m : g.members) {
                if (!m.equals(me.HNNO)) {
                    receivers.add(m);
                }
            }
        } else {
            if (person(to) == null) {
                return AccountApi.oldReply(404, "用户不存在");
            }
            if (!areFriends(me.HNNO, to)) {
                return AccountApi.oldReply(403, "对方不是您的好友");
            }
            receivers.add(to);
        }
        Message m = deliver(im, receivers);
        JSONObject body = ok("发送成功");
        body.put("msgId", m.im.getString("msgId"));
        return StandInServer.Reply.json(200, body);
    }

    /** -> data: the messages and notices the student has not read yet, oldest first */
    private StandInServer.Reply unread(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONArray list = new JSONArray();
        for (Message m : messages) {
            if (m.unread.contains(me.HNNO)) {
                list.add(m.im);
            }
        }
        JSONObject body = ok("成功");
        body.put("data", list);
        return StandInServer.Reply.json(200, body);
    }

    /** {msgId: "id1,id2,..."}: the student has read these */
    private StandInServer.Reply read(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        Set<String> ids = split(req.param("msgId", ""));
        for (Message m : messages) {
            if (ids.contains(m.im.getString("msgId"))) {
                m.unread.remove(me.HNNO);
            }
        }
        return StandInServer.Reply.json(200, ok("成功"));
    }

    // ---- users ----

    /** {user.search: "(诺诺号,...)"} -> userlist; 404 when none of them exists */
    private StandInServer.Reply userList(ApiRequest req) {
        if (state.studentForToken(req.accessToken()) == null) {
            return AccountApi.oldExpired();
        }
        String search = req.param("user.search", "").replace("(", "").replace(")", "");
        JSONArray list = new JSONArray();
        for (String hnno : split(search)) {
            JSONObject u = person(hnno);
            if (u != null) {
                list.add(u);
            }
        }
        if (list.isEmpty()) {
            return AccountApi.oldReply(404, "没有该用户");
        }
        JSONObject body = ok("成功");
        body.put("userlist", list);
        return StandInServer.Reply.json(200, body);
    }

    /** {user.hnno} -> user, disturb, top */
    private StandInServer.Reply userInfo(ApiRequest req) {
        if (state.studentForToken(req.accessToken()) == null) {
            return AccountApi.oldExpired();
        }
        JSONObject u = person(req.param("user.hnno", "").trim());
        if (u == null) {
            return AccountApi.oldReply(404, "没有该用户");
        }
        JSONObject body = ok("成功");
        body.put("user", u);
        body.put("disturb", "0");
        body.put("top", "0");
        return StandInServer.Reply.json(200, body);
    }

    // ---- friends ----

    /** {userfriend.friendHnno, userfriend.applyMsg}: asks to be friends; the other side gets notice 2 */
    private StandInServer.Reply apply(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String to = req.param("userfriend.friendHnno", "").trim();
        if (person(to) == null) {
            return AccountApi.oldReply(404, "用户不存在");
        }
        if (to.equals(me.HNNO)) {
            return AccountApi.oldReply(403, "不能添加自己为好友");
        }
        if (areFriends(me.HNNO, to)) {
            return AccountApi.oldReply(403, "你们已经是好友了");
        }
        applications.removeIf(a -> a.from.equals(me.HNNO) && a.to.equals(to));
        Application a = new Application();
        a.from = me.HNNO;
        a.to = to;
        a.msg = req.param("userfriend.applyMsg", "");
        a.time = ListenSpeakApi.now();
        applications.add(a);
        notice(me, 2, to, a.msg, null);
        return StandInServer.Reply.json(200, ok("申请已发送"));
    }

    /** {userfriend.friendHnno}: accepts that student's application; the applicant gets notice 3 */
    private StandInServer.Reply pass(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String from = req.param("userfriend.friendHnno", "").trim();
        boolean had = applications.removeIf(a -> a.from.equals(from) && a.to.equals(me.HNNO));
        if (!had) {
            return AccountApi.oldReply(404, "没有这条好友申请");
        }
        befriend(me.HNNO, from);
        notice(me, 3, from, "我通过了你的好友申请，现在可以开始聊天了", null);
        return StandInServer.Reply.json(200, ok("已添加"));
    }

    /** {userfriend.friendHnno, userfriend.friendTag}: my remark for a friend */
    private StandInServer.Reply tag(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String f = req.param("userfriend.friendHnno", "").trim();
        String t = req.param("userfriend.friendTag", "").trim();
        if (!areFriends(me.HNNO, f)) {
            return AccountApi.oldReply(403, "对方不是您的好友");
        }
        if (t.isEmpty()) {
            return AccountApi.oldReply(403, "备注不能为空");
        }
        friends.get(me.HNNO).put(f, t);
        return StandInServer.Reply.json(200, ok("修改成功"));
    }

    /** {userfriend.friendHnno}: ends the friendship on both sides; the other side gets notice 6 */
    private StandInServer.Reply deleteFriend(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String f = req.param("userfriend.friendHnno", "").trim();
        if (!areFriends(me.HNNO, f)) {
            return AccountApi.oldReply(403, "对方不是您的好友");
        }
        friends.get(me.HNNO).remove(f);
        friends.get(f).remove(me.HNNO);
        notice(me, 6, f, "", null);
        return StandInServer.Reply.json(200, ok("删除成功"));
    }

    /** -> userfriends: [{friendHnno, friendTag (the friend's 诺诺号 when no remark), isPass "1", the friend's profile}] */
    private StandInServer.Reply myFriends(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> f : friendsOf(me.HNNO).entrySet()) {
            JSONObject u = person(f.getKey());
            if (u == null) {
                continue;
            }
            u.put("friendHnno", f.getKey());
            u.put("friendTag", f.getValue().isEmpty() ? f.getKey() : f.getValue());
            u.put("isPass", "1");
            u.put("meHnno", me.HNNO);
            list.add(u);
        }
        JSONObject body = ok("成功");
        body.put("userfriends", list);
        return StandInServer.Reply.json(200, body);
    }

    /** -> userfriends: the applications waiting for me (isPass "0") */
    private StandInServer.Reply myApplications(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONArray list = new JSONArray();
        for (Application a : applications) {
            JSONObject u = a.to.equals(me.HNNO) ? person(a.from) : null;
            if (u != null) {
                u.put("friendHnno", a.from);
                u.put("isPass", "0");
                u.put("applyMsg", a.msg);
                u.put("applyTime", a.time);
                list.add(u);
            }
        }
        JSONObject body = ok("成功");
        body.put("userfriends", list);
        return StandInServer.Reply.json(200, body);
    }

    // ---- groups ----

    /** {usergroup.createPerson, usergroup.name, userIds "a,b"} -> usergroup; the others get notice 10 */
    private StandInServer.Reply createGroup(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        String name = req.param("usergroup.name", "").trim();
        if (name.isEmpty()) {
            return AccountApi.oldReply(403, "群名称不能为空");
        }
        Set<String> ids = new LinkedHashSet<>();
        ids.add(me.HNNO);
        for (String id : split(req.param("userIds", ""))) {
            if (person(id) == null) {
                return AccountApi.oldReply(404, "用户不存在：" + id);
            }
            ids.add(id);
        }
        if (ids.size() < 2) {
            return AccountApi.oldReply(403, "请选择好友");
        }
        Group g = new Group();
        g.id = String.valueOf(nextGroup++);
        g.name = name;
        g.createPerson = me.HNNO;
        g.createTime = ListenSpeakApi.now();
        g.members.addAll(ids);
        groups.put(g.id, g);
        for (String m : g.members) {
            if (!m.equals(me.HNNO)) {
                notice(me, 10, m, nameOf(me.HNNO) + "邀请你加入了群聊", g);
            }
        }
        JSONObject body = ok("创建成功");
        body.put("usergroup", groupJson(g));
        return StandInServer.Reply.json(200, body);
    }

    /** {usergroup.id} -> isClass, admin, disturb, top, groupinfo {.., members} (members only) */
    private StandInServer.Reply groupInfo(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        Group g = group(req.param("usergroup.id", "").trim(), me.HNNO);
        if (g == null || !g.members.contains(me.HNNO)) {
            return AccountApi.oldReply(403, "您已经不在该群");
        }
        JSONObject info = groupJson(g);
        info.put("members", membersJson(g));
        JSONObject body = ok("成功");
        body.put("isClass", isClass(g) ? "1" : "0");
        body.put("admin", g.createPerson);
        body.put("disturb", "0");
        body.put("top", "0");
        body.put("groupinfo", info);
        return StandInServer.Reply.json(200, body);
    }

    /** {usergroup.id, usergroup.name}: members rename their group; the others get notice 9 */
    private StandInServer.Reply renameGroup(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        Group g = groups.get(req.param("usergroup.id", "").trim());
        String name = req.param("usergroup.name", "").trim();
        if (g == null || !g.members.contains(me.HNNO)) {
            return AccountApi.oldReply(403, "您已经不在该群");
        }
        if (name.isEmpty()) {
            return AccountApi.oldReply(403, "群名称不能为空");
        }
        g.name = name;
        for (String m : g.members) {
            if (!m.equals(me.HNNO)) {
                notice(me, 9, m, nameOf(me.HNNO) + "修改群名为“" + name + "”", g);
            }
        }
        return StandInServer.Reply.json(200, ok("修改成功"));
    }

    /**
     * {usergroupmember.groupId, usergroupmember.memberHnno "a,b"}: the group's creator removes
     * members, anyone removes themself (leaves). The removed get notice 8, the rest notice 7.
     */
    private StandInServer.Reply kick(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        Group g = groups.get(req.param("usergroupmember.groupId", "").trim());
        if (g == null || !g.members.contains(me.HNNO)) {
            return AccountApi.oldReply(403, "您已经不在该群");
        }
        Set<String> out = split(req.param("usergroupmember.memberHnno", ""));
        boolean leaving = out.size() == 1 && out.contains(me.HNNO);
        if (!leaving && !me.HNNO.equals(g.createPerson)) {
            return AccountApi.oldReply(403, "只有群主可以移除成员");
        }
        for (String m : out) {
            if (!g.members.contains(m)) {
                return AccountApi.oldReply(404, "该成员不在群里");
            }
        }
        g.members.removeAll(out);
        for (String m : out) {
            if (!m.equals(me.HNNO)) {
                notice(me, 8, m, "你已被移出群聊“" + g.name + "”", g);
            }
        }
        for (String m : g.members) {
            for (String o : out) {
                notice(me, 7, m, nameOf(o) + (leaving ? "退出了群聊" : "已被移出群聊"), g);
            }
        }
        return StandInServer.Reply.json(200, ok(leaving ? "已退出" : "移除成功"));
    }

    /**
     * {usergroupmember.groupId, usergroupmember.memberCell "a,b"}: a member adds people; anyone adds
     * themself (the group's QR code). The added get notice 10, the rest notice 7.
     */
    private StandInServer.Reply join(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        Group g = groups.get(req.param("usergroupmember.groupId", "").trim());
        if (g == null) {
            return AccountApi.oldReply(404, "群不存在");
        }
        Set<String> in = split(req.param("usergroupmember.memberCell", ""));
        boolean self = in.size() == 1 && in.contains(me.HNNO);
        if (!self && !g.members.contains(me.HNNO)) {
            return AccountApi.oldReply(403, "您已经不在该群");
        }
        for (String m : in) {
            if (person(m) == null) {
                return AccountApi.oldReply(404, "用户不存在：" + m);
            }
        }
        in.removeAll(g.members);
        for (String m : g.members) {
            for (String n : in) {
                notice(me, 7, m, nameOf(n) + "加入了群聊", g);
            }
        }
        g.members.addAll(in);
        for (String n : in) {
            if (!n.equals(me.HNNO)) {
                notice(me, 10, n, nameOf(me.HNNO) + "邀请你加入了群聊", g);
            }
        }
        return StandInServer.Reply.json(200, ok("加入成功"));
    }

    /** {usergroupmember.groupId} -> groupmembers */
    private StandInServer.Reply groupMembers(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        Group g = group(req.param("usergroupmember.groupId", "").trim(), me.HNNO);
        if (g == null || !g.members.contains(me.HNNO)) {
            return AccountApi.oldReply(403, "您已经不在该群");
        }
        JSONObject body = ok("成功");
        body.put("groupmembers", membersJson(g));
        return StandInServer.Reply.json(200, body);
    }

    /** -> groups: the groups I am in, my class group first */
    private StandInServer.Reply myGroups(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONArray list = new JSONArray();
        Group cls = classGroup(me.classId);
        if (cls != null) {
            list.add(groupJson(cls));
        }
        for (Group g : groups.values()) {
            if (g.members.contains(me.HNNO)) {
                list.add(groupJson(g));
            }
        }
        JSONObject body = ok("成功");
        body.put("groups", list);
        return StandInServer.Reply.json(200, body);
    }

    /** -> data: my class and its chat group (none when the student is in no class) */
    private StandInServer.Reply myClassItem(ApiRequest req) {
        Student me = state.requireOldStudent(req);
        JSONObject body = ok("成功");
        JSONObject c = schoolClass(me.classId);
        if (c != null) {
            int grade = c.getIntValue("grade");
            JSONObject d = new JSONObject(true);
            d.put("id", c.getString("id"));
            d.put("sid", c.getString("schoolId"));
            d.put("groupId", "g" + c.getString("id"));
            d.put("groupName", grade > 0 && grade < GRADES.length ? GRADES[grade] : String.valueOf(grade));
            d.put("cname", String.valueOf(c.getIntValue("classNum")));
            d.put("ncode", String.valueOf(grade));
            d.put("admin", "0");
            d.put("createTime", "");
            body.put("data", d);
        }
        return StandInServer.Reply.json(200, body);
    }

    /** {userdev.devId} -> userdevlist: the students signed in on the device (assType "0") and their bound parents ("1") */
    private StandInServer.Reply devUsers(ApiRequest req) {
        if (state.studentForToken(req.accessToken()) == null) {
            return AccountApi.oldExpired();
        }
        String devId = req.param("userdev.devId", "").trim();
        JSONArray list = new JSONArray();
        for (Student s : state.students) {
            if (!devId.isEmpty() && devId.equals(s.devId)) {
                list.add(devUser(s.HNNO, "0"));
                for (Parent p : state.parentsOf(s.id)) {
                    list.add(devUser(p.id, "1"));
                }
            }
        }
        JSONObject body = ok("成功");
        body.put("userdevlist", list);
        return StandInServer.Reply.json(200, body);
    }

    /** GET {hnno} -> the student's friends, groups and unread message count (for tests) */
    private StandInServer.Reply testState(ApiRequest req) {
        String hnno = req.param("hnno", "");
        JSONObject d = new JSONObject(true);
        d.put("friends", new ArrayList<>(friendsOf(hnno).keySet()));
        d.put("tags", friendsOf(hnno));
        JSONArray gs = new JSONArray();
        for (Group g : groups.values()) {
            if (g.members.contains(hnno)) {
                JSONObject o = groupJson(g);
                o.put("members", g.members);
                gs.add(o);
            }
        }
        d.put("groups", gs);
        JSONArray ms = new JSONArray();
        for (Message m : messages) {
            if (m.unread.contains(hnno)) {
                ms.add(m.im);
            }
        }
        d.put("unread", ms);
        return StandInServer.Reply.ok(d);
    }

    // ---- helpers ----

    /** A notice of the given kind (isGroup 2 friend application, 3 accepted, 6 deleted, 7-10 group events) */
    private void notice(Student from, int kind, String to, String text, Group g) {
        JSONObject im = newMessage(from, kind, to, 0, text);
        if (g != null) {
            im.put("bid", g.id);
            im.put("sendToUserID", g.id);
            im.put("fromGroupName", g.name);
        }
        List<String> one = new ArrayList<>();
        one.add(to);
        deliver(im, one);
    }

    /** The teacher's notice to each student of the class that an action (bid) starts: kind 22 questions, 25 answer card */
    public void actionNotice(String classId, int kind, String bid) {
        for (Student s : state.students) {
            if (classId.equals(s.classId)) {
                JSONObject im = newMessage(s, kind, s.HNNO, 0, "");
                im.put("fromUserId", "");
                im.put("fromUserName", "");
                im.put("bid", bid);
                deliver(im, Collections.singletonList(s.HNNO));
            }
        }
    }

    private JSONObject newMessage(Student from, int isGroup, String to, int type, String content) {
        JSONObject im = new JSONObject(true);
        im.put("msgId", msgPrefix + (nextMsg++));
        im.put("isGroup", isGroup);
        im.put("type", type);
        im.put("fromUserId", from.HNNO);
        im.put("fromUserName", nameOf(from.HNNO));
        im.put("fromUserIconURL", Student.nz(from.avatar));
        im.put("sendToUserID", to);
        im.put("strContent", content);
        im.put("strVoiceTime", "0");
        im.put("jsonContent", "");
        im.put("bid", "");
        im.put("fromGroupName", "");
        im.put("fromGroupIconURL", "");
        im.put("expand", "");
        im.put("sendTime", ListenSpeakApi.now());
        return im;
    }

    private Message deliver(JSONObject im, List<String> receivers) {
        Message m = new Message(im);
        m.unread.addAll(receivers);
        messages.add(m);
        JSONObject payload = new JSONObject(true);
        payload.put("msg", im);
        String text = payload.toJSONString();
        for (String r : receivers) {
            broker.publish("hn-users-" + r, text);
        }
        return m;
    }

    private void befriend(String a, String b) {
        friends.computeIfAbsent(a, k -> new LinkedHashMap<>()).putIfAbsent(b, "");
        friends.computeIfAbsent(b, k -> new LinkedHashMap<>()).putIfAbsent(a, "");
    }

    private Map<String, String> friendsOf(String hnno) {
        Map<String, String> f = friends.get(hnno);
        return f == null ? new LinkedHashMap<>() : f;
    }

    private boolean areFriends(String a, String b) {
        return friendsOf(a).containsKey(b);
    }

    /** A chat group by id, or the class group "g<classId>" of the student's class */
    private Group group(String id, String hnno) {
        Group g = groups.get(id);
        if (g == null) {
            Student s = state.studentByHnno(hnno);
            Group cls = s == null ? null : classGroup(s.classId);
            if (cls != null && cls.id.equals(id)) {
                return cls;
            }
        }
        return g;
    }

    private Group classGroup(String classId) {
        JSONObject c = schoolClass(classId);
        if (c == null) {
            return null;
        }
        Group g = new Group();
        g.id = "g" + c.getString("id");
        int grade = c.getIntValue("grade");
        g.name = (grade > 0 && grade < GRADES.length ? GRADES[grade] : "") + "(" + c.getIntValue("classNum") + ")班";
        g.createPerson = "";
        g.createTime = "";
        for (Student s : state.students) {
            if (c.getString("id").equals(s.classId)) {
                g.members.add(s.HNNO);
            }
        }
        return g;
    }

    private boolean isClass(Group g) {
        return !groups.containsKey(g.id);
    }

    private JSONObject schoolClass(String classId) {
        JSONArray cs = state.seed().getJSONArray("classes");
        for (int i = 0; classId != null && cs != null && i < cs.size(); i++) {
            if (classId.equals(cs.getJSONObject(i).getString("id"))) {
                return cs.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject groupJson(Group g) {
        JSONObject o = new JSONObject(true);
        o.put("id", g.id);
        o.put("name", g.name);
        o.put("createPerson", g.createPerson);
        o.put("createTime", g.createTime);
        o.put("isClass", isClass(g) ? "1" : "0");
        return o;
    }

    private JSONArray membersJson(Group g) {
        JSONArray list = new JSONArray();
        for (String m : g.members) {
            JSONObject u = person(m);
            if (u != null) {
                u.put("memberHnno", m);
                u.put("memberTag", m);
                u.put("groupId", g.id);
                list.add(u);
            }
        }
        return list;
    }

    /** A student (role "0") or parent (role "1") as the older API's User, or null */
    private JSONObject person(String hnno) {
        Student s = hnno == null ? null : state.studentByHnno(hnno);
        JSONObject u = new JSONObject(true);
        if (s != null) {
            u.put("HNNO", s.HNNO);
            u.put("id", s.id);
            u.put("name", s.realname == null || s.realname.isEmpty() ? s.name : s.realname);
            u.put("role", "0");
            u.put("sex", String.valueOf(s.sex));
            u.put("userPhoto", Student.nz(s.avatar));
            u.put("mobile", Student.nz(s.mobile));
            u.put("birthday", Student.nz(s.birthday));
            u.put("address", Student.nz(s.address));
            u.put("description", Student.nz(s.description));
            u.put("classId", Student.nz(s.classId));
            return u;
        }
        for (Parent p : state.parents) {
            if (p.id.equals(hnno)) {
                u.put("HNNO", p.id);
                u.put("id", p.id);
                u.put("name", p.realname == null || p.realname.isEmpty() ? p.name : p.realname);
                u.put("role", "1");
                u.put("sex", String.valueOf(p.sex));
                u.put("userPhoto", Student.nz(p.avatar));
                u.put("mobile", Student.nz(p.mobile));
                return u;
            }
        }
        return null;
    }

    private String nameOf(String hnno) {
        JSONObject u = person(hnno);
        return u == null ? hnno : u.getString("name");
    }

    private static JSONObject devUser(String hnno, String assType) {
        JSONObject o = new JSONObject(true);
        o.put("HNNO", hnno);
        o.put("assType", assType);
        return o;
    }

    private static Set<String> split(String s) {
        Set<String> out = new LinkedHashSet<>();
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    private static JSONObject ok(String text) {
        JSONObject b = new JSONObject(true);
        b.put("code", 200);
        b.put("text", text);
        return b;
    }
}
