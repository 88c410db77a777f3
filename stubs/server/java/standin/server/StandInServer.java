// Stand-in for the app's server (all services: ac, ebook, user, work, message, bookInfo, pay, fs, spoken):
// the HTTP front door. It listens on 127.0.0.1, routes "/<service>/<path>" to the endpoint classes of this
// package (AccountApi, ...), and writes their JSON replies. State lives in memory (State), seeded from
// stubs/server/data.json.
package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /**
     * One endpoint: reads the request, works on the state, returns the reply or throws ApiException; null
     * when the request is another area's (e.g. a group that is not a class), which the next route gets.
     */
    public interface Handler {
        Reply handle(ApiRequest req) throws Exception;
    }

    private static final class Route {
        final String method; // GET, POST or * (any)
        final String service;
        final String[] segments; // "{x}" matches any one segment
        final Handler handler;

        Route(String method, String service, String path, Handler handler) {
            this.method = method;
            this.service = service;
            this.segments = ApiRequest.splitPath(path);
            this.handler = handler;
        }

        /** Path parameters when the path matches, else null. */
        Map<String, String> match(String service, String[] path) {
            if (!this.service.equals(service) || path.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final State state;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;
    private final boolean quiet = Boolean.getBoolean("standin.quiet");
    /** what areas started besides the HTTP server (the IM broker), stopped with it */
    private final List<Runnable> stopHooks = new ArrayList<>();
    /** the IM area, which the other areas' notices go through */
    private final ChatApi chat;

    private StandInServer(State state) {
        this.state = state;
        // endpoint classes, one per area
        new AccountApi(this).register();
        // before ChatApi: it answers join_in_member_batch for class groups and leaves the others to ChatApi
        new SchoolProfileApi(this).register();
        chat = new ChatApi(this);
        chat.register();
        new OldStartApi(this).register();
        new LearningApi(this).register();
        new WorkApi(this).register();
        new EbookApi(this).register();
        new ClassApi(this).register();
        new ListenSpeakApi(this).register();
        new MessageApi(this).register();
        new OrderApi(this).register();
        new HomeworkApi(this).register();
        new StatisticsApi(this).register();
        new TestDoor(this).register();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the state seeded from the default data file. */
    public static StandInServer start(int port) throws IOException {
        return start(port, State.loadDefault());
    }

    public static StandInServer start(int port, State state) throws IOException {
        StandInServer server = new StandInServer(state);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::serve);
        server.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.pool);
        server.http.start();
        return server;
    }

    public void stop() {
        for (Runnable r : stopHooks) {
            r.run();
        }
        stopHooks.clear();
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    /** Runs r when the server stops. */
    public void onStop(Runnable r) {
        stopHooks.add(r);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8088/ ; the app joins service + "/" + path to it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public ChatApi chat() {
        return chat;
    }

    public State state() {
        return state;
    }

    /** Adds an endpoint: method GET, POST or "*"; path below the service, "{x}" for a variable segment. */
    public void route(String method, String service, String path, Handler handler) {
        routes.add(new Route(method, service, path, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String[] all = ApiRequest.splitPath(ex.getRequestURI().getRawPath());
        try {
            if (all.length < 1) {
                throw new ApiException(404, 1, "接口不存在");
            }
            String service = all[0];
            String[] path = new String[all.length - 1];
            System.arraycopy(all, 1, path, 0, path.length);
            Route found = null;
            Map<String, String> vars = null;
            boolean otherMethod = false;
            for (Route r : routes) {
                Map<String, String> v = r.match(service, path);
                if (v == null) {
                    continue;
                }
                if (r.method.equals("*") || r.method.equalsIgnoreCase(ex.getRequestMethod())) {
                    found = r;
                    vars = v;
                    break;
                }
                otherMethod = true;
            }
            if (found == null) {
                throw otherMethod ? new ApiException(405, 1, "请求方式错误")
                        : new ApiException(404, 1, "接口不存在");
            }
            ApiRequest req = ApiRequest.read(ex, service, String.join("/", path), vars);
            // one request at a time works on the state
            synchronized (state) {
                reply = found.handler.handle(req);
                // a handler that answers null leaves the request to the next route of the same path
                for (int i = routes.indexOf(found) + 1; reply == null && i < routes.size(); i++) {
                    Route r = routes.get(i);
                    if (r.match(service, path) != null
                            && (r.method.equals("*") || r.method.equalsIgnoreCase(ex.getRequestMethod()))) {
                        reply = r.handler.handle(req);
                    }
                }
            }
            if (reply == null) {
                throw new ApiException(404, 1, "接口不存在");
            }
        } catch (ApiException e) {
            reply = e.toReply();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject body = new JSONObject();
            body.put("ret", 1);
            body.put("msg", "服务器内部错误");
            reply = Reply.json(500, body);
        }
        if (!quiet) {
            System.err.println("[stand-in] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
                    + " -> " + reply.status);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** java standin.server.StandInServer PORT [DATA_FILE] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        State state = args.length > 1 ? State.load(java.nio.file.Paths.get(args[1])) : State.loadDefault();
        StandInServer server = start(port, state);
        System.out.println("Stand-in server listening on " + server.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    /** An HTTP reply. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** 200 {"ret":0,"msg":"成功","data":data} */
        public static Reply ok(Object data) {
            return ok("成功", data);
        }

        public static Reply ok(String msg, Object data) {
            JSONObject body = new JSONObject(true);
            body.put("ret", 0);
            body.put("msg", msg);
            body.put("data", data);
            return json(200, body);
        }

        public static Reply json(int status, JSONObject body) {
            return new Reply(status, "application/json;charset=UTF-8",
                    body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }
    }
}
