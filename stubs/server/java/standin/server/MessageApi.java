// Stand-in for the app's server (system messages, service "message"): the student's messages, paged
// newest first, their read state, unread count, mark all read and delete all — the message calls of
// modulehomework.logic.ResourcesLogic. Seeded from the "messages" section of stubs/server/data.json.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MessageApi {
    private static final String S = "message";

    /** One message: type 1 homework (subject), 3 order, 4 purchase application (typeId); status 0 unread, 1 read. */
    public static class Message {
        public String id;
        public String toUser;
        public int type;
        public String typeId = "";
        public int subject;
        public String title = "";
        public String content = "";
        public String createTime = "";
        public int status;

        JSONObject toJson() {
            JSONObject m = new JSONObject(true);
            m.put("id", id);
            m.put("type", type);
            m.put("typeId", typeId);
            m.put("subject", subject);
            m.put("title", title);
            m.put("content", content);
            m.put("createTime", createTime);
            m.put("status", status);
            return m;
        }
    }

    private static final Map<State, MessageApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer server;
    private final State state;
    private final List<Message> messages = new ArrayList<>();

    public MessageApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
        JSONArray seed = state.seed().getJSONArray("messages");
        if (seed != null) {
            messages.addAll(seed.toJavaList(Message.class));
        }
        APIS.put(state, this);
    }

    /** The message area of the server holding this state. */
    public static MessageApi of(State state) {
        return APIS.get(state);
    }

    public void register() {
        server.route("POST", S, "v1/getMessages", this::getMessages);
        server.route("POST", S, "v1/getMyUnReadCount", this::unreadCount);
        server.route("POST", S, "v1/updateMessageStatus", this::updateStatus);
        server.route("POST", S, "v1/cleanMyUnReadMessage", this::cleanUnread);
        server.route("POST", S, "v1/deleteAllMessage", this::deleteAll);
    }

    /** the student's messages, newest first (type null: all types) */
    private List<Message> mine(Student s, Integer type) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if (s.id.equals(m.toUser) && (type == null || m.type == type)) {
                out.add(m);
            }
        }
        out.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return out;
    }

    /** {pageNo, pageSize, type?, role, toUser} -> {list, lastPage, pageNo, total} */
    private StandInServer.Reply getMessages(ApiRequest req) {
        Student s = state.requireStudent(req);
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        String type = req.param("type");
        List<Message> mine = mine(s, type == null || type.isEmpty() ? null : req.intParam("type", 0));
        JSONArray list = new JSONArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < mine.size() && i < from + pageSize; i++) {
            list.add(mine.get(i).toJson());
        }
        JSONObject d = new JSONObject(true);
        d.put("list", list);
        d.put("pageNo", pageNo);
        d.put("pageSize", pageSize);
        d.put("total", mine.size());
        d.put("lastPage", from + pageSize >= mine.size());
        return StandInServer.Reply.ok(d);
    }

    /** {role, userId} -> data: how many of the student's messages are unread */
    private StandInServer.Reply unreadCount(ApiRequest req) {
        Student s = state.requireStudent(req);
        int n = 0;
        for (Message m : mine(s, null)) {
            if (m.status == 0) {
                n++;
            }
        }
        return StandInServer.Reply.ok(n);
    }

    /** {id}: marks the message read */
    private StandInServer.Reply updateStatus(ApiRequest req) {
        Student s = state.requireStudent(req);
        String id = req.required("id", "消息不存在");
        for (Message m : mine(s, null)) {
            if (m.id.equals(id)) {
                m.status = 1;
                return StandInServer.Reply.ok(null);
            }
        }
        throw ApiException.user("消息不存在");
    }

    /** {role, userId}: marks all the student's messages read */
    private StandInServer.Reply cleanUnread(ApiRequest req) {
        Student s = state.requireStudent(req);
        for (Message m : mine(s, null)) {
            m.status = 1;
        }
        return StandInServer.Reply.ok(null);
    }

    /** {role, userId}: deletes all the student's messages */
    private StandInServer.Reply deleteAll(ApiRequest req) {
        Student s = state.requireStudent(req);
        messages.removeIf(m -> s.id.equals(m.toUser));
        return StandInServer.Reply.ok(null);
    }

    /** the student's messages as stored (tests and the test door) */
    public List<Message> messagesOf(String studentId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if (studentId.equals(m.toUser)) {
                out.add(m);
            }
        }
        return out;
    }
}
