// Stand-in for the app's server (orders and payment, service "pay"): orders, payment, purchase
// applications to parents, trials and the student's resources — the calls of moduleorder.logic.OrderLogic
// and ResourcesLogic's getResourceDetails, getResourceOnTrail and buyApply. Products and prices are the
// books and packages of the e-book data (see catalog()); orders, applications and resources are seeded
// from the "orders" section of data.json. It takes no money: doPay opens a trade, and a trade is paid only
// when a test calls the payment stand-in (_test/pay/paid); then the order is paid and the resource
// granted. Service "alipay" answers the Alipay client stand-in (com.alipay.sdk.app.PayTask in stubs/src)
// about a trade; WeChat pay needs the WeChat app, which is absent here.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Keeps orders, parent applications and held resources in memory for one server state. It looks
 * products and prices up in the seeded e-book data, and it leaves each trade it opens at
 * WAIT_BUYER_PAY until a _test call marks it paid or closed.
 */
public class OrderApi {
    private static final String S = "pay";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** days before the end at which a bought resource reads SOON_EXPIRE */
    private static final int SOON_DAYS = 7;
    private static final Map<State, OrderApi> BY_STATE = Collections.synchronizedMap(new WeakHashMap<State, OrderApi>());

    /** An order: unpaid until the payment stand-in says its trade is paid. */
    static class Order {
        String id, studentId, productType, productId, priceId, createTime, payMethod, payTime;
        boolean paid;
        /** the open or last trade with the payment stand-in: WAIT_BUYER_PAY, TRADE_SUCCESS, TRADE_CLOSED */
        String tradeNo, tradeStatus;
    }

    /** A purchase application a student sent to a bound parent. */
    static class Apply {
        String id, studentId, parentId, productType, productId, priceId, createTime, orderId;
        boolean payed;
    }

    /** A resource the student holds (bought or on trial) until expire. */
    static class Owned {
        String studentId, type, id;
        boolean trial;
        LocalDateTime expire;
    }

    private final StandInServer server;
    private final State state;
    private final List<Order> orders = new ArrayList<>();
    private final List<Apply> applies = new ArrayList<>();
    private final List<Owned> owned = new ArrayList<>();
    private final JSONObject pay;
    private int nextId = 2000;

    public OrderApi(StandInServer server) {
        this.server = server;
        this.state = server.state();
        JSONObject seed = state.seed().getJSONObject("orders");
        if (seed == null) {
            seed = new JSONObject();
        }
        pay = seed.getJSONObject("pay") != null ? seed.getJSONObject("pay") : new JSONObject();
        LocalDateTime now = LocalDateTime.now();
        for (JSONObject o : EbookApi.objects(seed.getJSONArray("orders"))) {
            Order x = new Order();
            x.id = o.getString("id");
            x.studentId = o.getString("student");
            x.productType = o.getString("productType");
            x.productId = o.getString("productId");
            x.priceId = o.getString("priceId");
            x.createTime = now.minusDays(o.getIntValue("daysAgo")).format(TIME);
            x.paid = o.getBooleanValue("paid");
            x.payMethod = o.getString("payMethod");
            x.payTime = x.paid ? x.createTime : null;
            orders.add(x);
        }
        for (JSONObject o : EbookApi.objects(seed.getJSONArray("applies"))) {
            Apply a = new Apply();
            a.id = o.getString("id");
            a.studentId = o.getString("student");
            a.parentId = o.getString("parent");
            a.productType = o.getString("productType");
            a.productId = o.getString("productId");
            a.priceId = o.getString("priceId");
            a.createTime = now.minusDays(o.getIntValue("daysAgo")).format(TIME);
            a.payed = o.getBooleanValue("payed");
            applies.add(a);
        }
        // resources: expireInDays counts from the server's start, so the seed never goes stale
        for (JSONObject o : EbookApi.objects(seed.getJSONArray("resources"))) {
            Owned r = new Owned();
            r.studentId = o.getString("student");
            r.type = o.getString("type");
            r.id = o.getString("id");
            r.trial = o.getBooleanValue("trial");
            r.expire = now.plusDays(o.getIntValue("expireInDays"));
            owned.add(r);
        }
        BY_STATE.put(state, this);
    }

    /** The order area of a running server, for the other areas that need a student's resources. */
    public static OrderApi of(State state) {
        return BY_STATE.get(state);
    }

    public void register() {
        server.route("POST", S, "v1/getMyOrdersNew", this::myOrders);
        server.route("POST", S, "v1/getMyOrderDetailNew", this::orderDetail);
        server.route("POST", S, "v1/createOrder", this::createOrder);
        server.route("POST", S, "v1/doPay", this::doPay);
        server.route("POST", S, "v1/getMyApplies", this::myApplies);
        server.route("POST", S, "v1/getMyApplyDetail", this::applyDetail);
        server.route("POST", S, "v1/buyApply", this::buyApply);
        server.route("POST", S, "v1/getResourceDetails", this::resourceDetails);
        server.route("POST", S, "v1/getResourceOnTrail", this::resourceOnTrail);
        // what the Alipay client stand-in asks about a trade
        server.route("GET", "alipay", "trade/query", this::tradeQuery);
        // the payment stand-in: only a test's own call pays or closes a trade
        server.route("POST", "_test", "pay/paid", this::testPaid);
        server.route("POST", "_test", "pay/closed", this::testClosed);
        server.route("POST", "_test", "apply/paid", this::testApplyPaid);
        server.route("GET", "_test", "order", this::testOrder);
    }

    // ---- orders ----

    /** {userId,pageNo,pageSize} -> {list:[Order],isLastPage}: the student's paid orders, newest first */
    private StandInServer.Reply myOrders(ApiRequest req) {
        Student me = me(req, "userId");
        List<JSONObject> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.studentId.equals(me.id) && o.paid) {
                list.add(orderJson(o));
            }
        }
        return StandInServer.Reply.ok(page(req, newestFirst(list)));
    }

    /** {orderId} -> Order */
    private StandInServer.Reply orderDetail(ApiRequest req) {
        Student me = state.requireStudent(req);
        return StandInServer.Reply.ok(orderJson(order(me, req.param("orderId"))));
    }

    /** {userId,productType,productId,priceId} -> the new, unpaid Order */
    private StandInServer.Reply createOrder(ApiRequest req) {
        Student me = me(req, "userId");
        String type = req.required("productType", "商品类型不能为空");
        String productId = req.required("productId", "商品不能为空");
        JSONObject product = onShelf(type, productId);
        JSONObject price = price(product, req.param("priceId"));
        Order o = new Order();
        o.id = newId("o");
        o.studentId = me.id;
        o.productType = type;
        o.productId = productId;
        o.priceId = price.getString("id");
        o.createTime = LocalDateTime.now().format(TIME);
        orders.add(o);
        return StandInServer.Reply.ok("下单成功", orderJson(o));
    }

    /** {userId,payMethod,orderId} -> WECHAT: PayInfo for the WeChat app; ALIPAY: the order string for PayTask.payV2 */
    private StandInServer.Reply doPay(ApiRequest req) throws Exception {
        Student me = me(req, "userId");
        Order o = order(me, req.param("orderId"));
        if (o.paid) {
            throw ApiException.user("订单已支付");
        }
        String method = req.param("payMethod", "");
        if (!method.equals("WECHAT") && !method.equals("ALIPAY")) {
            throw ApiException.user("请选择支付的方式");
        }
        JSONObject product = onShelf(o.productType, o.productId);
        JSONObject price = price(product, o.priceId);
        if (o.tradeNo == null || !"WAIT_BUYER_PAY".equals(o.tradeStatus)) {
            o.tradeNo = newId("t") + state.randomHex(4);
            o.tradeStatus = "WAIT_BUYER_PAY";
        }
        o.payMethod = method;
        if (method.equals("WECHAT")) {
            Map<String, String> p = new TreeMap<>();
            p.put("appid", pay.getString("wechatAppId"));
            p.put("partnerid", pay.getString("wechatPartnerId"));
            // In WeChat Pay the prepayid comes from WeChat's own order call; here it is this
            // stub's trade number, so the WeChat app could not settle it even if it were present.
            p.put("prepayid", o.tradeNo);
            p.put("package", "Sign=WXPay");
            p.put("noncestr", state.randomHex(16));
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            JSONObject info = new JSONObject(true);
            info.put("orderId", o.id);
            info.put("appId", p.get("appid"));
            info.put("partnerId", p.get("partnerid"));
            info.put("prepayId", p.get("prepayid"));
            info.put("packageValue", p.get("package"));
            info.put("nonceStr", p.get("noncestr"));
            info.put("timeStamp", p.get("timestamp"));
            info.put("sign", sign(p));
            return StandInServer.Reply.ok(info);
        }
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", o.tradeNo);
        biz.put("total_amount", String.format("%.2f", price.getDoubleValue("price")));
        biz.put("subject", name(product));
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", pay.getString("alipayAppId"));
        p.put("biz_content", biz.toJSONString());
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("timestamp", LocalDateTime.now().format(TIME));
        p.put("version", "1.0");
        // the stand-in gateway that answers the Alipay client stand-in about this trade
        p.put("gateway", server.baseUrl() + "alipay/");
        p.put("sign_type", "MD5");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        sb.append("sign=").append(sign(p));
        return StandInServer.Reply.ok(sb.toString());
    }

    private Order order(Student me, String id) {
        for (Order o : orders) {
            if (o.id.equals(id) && o.studentId.equals(me.id)) {
                return o;
            }
        }
        throw ApiException.user("订单不存在");
    }

    private JSONObject orderJson(Order o) {
        JSONObject product = product(o.productType, o.productId);
        JSONObject j = new JSONObject(true);
        j.put("id", o.id);
        j.put("productId", o.productId);
        j.put("productType", o.productType);
        j.put("productName", name(product));
        j.put("cover", cover(product));
        j.put("introduction", product == null ? "" : product.getString("introduction"));
        j.put("period", product == null ? 0 : product.getIntValue("period"));
        j.put("resourceStatus", product == null ? 0 : product.getIntValue("status"));
        j.put("createTime", o.createTime);
        Student s = state.studentById(o.studentId);
        j.put("whoBuy", s == null ? "" : s.realname);
        j.put("priceDetail", findPrice(product, o.priceId));
        j.put("prices", prices(product));
        j.put("payed", o.paid);
        j.put("payMethod", o.payMethod);
        return j;
    }

    // ---- payment stand-in ----

    /** GET {out_trade_no} -> {alipay_trade_query_response:{code,out_trade_no,trade_status}} */
    private StandInServer.Reply tradeQuery(ApiRequest req) {
        // Alipay's trade query answers an unknown trade with a business-failure code and a
        // sub-code, and it signs each response. This stub always answers code 10000 with no sign,
        // and an unknown or missing trade number makes byTrade throw a user error instead.
        Order o = byTrade(req.param("out_trade_no"));
        JSONObject r = new JSONObject(true);
        r.put("code", "10000");
        r.put("msg", "Success");
        r.put("out_trade_no", o.tradeNo);
        r.put("trade_status", o.tradeStatus);
        JSONObject body = new JSONObject(true);
        body.put("alipay_trade_query_response", r);
        return StandInServer.Reply.json(200, body);
    }

    /** test: {orderId} the buyer paid the order's open trade -> the order is paid, the resource granted */
    private StandInServer.Reply testPaid(ApiRequest req) {
        Order o = openTrade(req.param("orderId"));
        o.tradeStatus = "TRADE_SUCCESS";
        o.paid = true;
        o.payTime = LocalDateTime.now().format(TIME);
        grant(o.studentId, o.productType, o.productId, o.priceId);
        return StandInServer.Reply.ok(o.tradeNo);
    }

    /** test: {orderId} the buyer left the payment app without paying -> the trade is closed, the order unpaid */
    private StandInServer.Reply testClosed(ApiRequest req) {
        Order o = openTrade(req.param("orderId"));
        o.tradeStatus = "TRADE_CLOSED";
        return StandInServer.Reply.ok(o.tradeNo);
    }

    /** test: {applyId} the parent paid the application -> a paid order for the student, the resource granted */
    private StandInServer.Reply testApplyPaid(ApiRequest req) {
        Apply a = null;
        for (Apply x : applies) {
            if (x.id.equals(req.param("applyId"))) {
                a = x;
            }
        }
        if (a == null || a.payed) {
            throw ApiException.user("没有待付款的申请");
        }
        Order o = new Order();
        o.id = newId("o");
        o.studentId = a.studentId;
        o.productType = a.productType;
        o.productId = a.productId;
        o.priceId = a.priceId;
        o.createTime = LocalDateTime.now().format(TIME);
        o.paid = true;
        o.payTime = o.createTime;
        orders.add(o);
        a.payed = true;
        a.orderId = o.id;
        grant(o.studentId, o.productType, o.productId, o.priceId);
        return StandInServer.Reply.ok(o.id);
    }

    /** test: GET {id} -> the order as stored (paid, tradeNo, tradeStatus) */
    private StandInServer.Reply testOrder(ApiRequest req) {
        for (Order o : orders) {
            if (o.id.equals(req.param("id"))) {
                return StandInServer.Reply.ok(storedOrder(o));
            }
        }
        throw ApiException.user("订单不存在");
    }

    private static JSONObject storedOrder(Order o) {
        JSONObject j = new JSONObject(true);
        j.put("id", o.id);
        j.put("studentId", o.studentId);
        j.put("productType", o.productType);
        j.put("productId", o.productId);
        j.put("priceId", o.priceId);
        j.put("paid", o.paid);
        j.put("payMethod", o.payMethod);
        j.put("tradeNo", o.tradeNo);
        j.put("tradeStatus", o.tradeStatus);
        return j;
    }

    private Order openTrade(String orderId) {
        for (Order o : orders) {
            if (o.id.equals(orderId)) {
                if (!"WAIT_BUYER_PAY".equals(o.tradeStatus)) {
                    throw ApiException.user("订单没有待支付的交易");
                }
                return o;
            }
        }
        throw ApiException.user("订单不存在");
    }

    private Order byTrade(String tradeNo) {
        for (Order o : orders) {
            if (tradeNo != null && tradeNo.equals(o.tradeNo)) {
                return o;
            }
        }
        throw ApiException.user("交易不存在");
    }

    private String sign(Map<String, String> params) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            sb.append("key=").append(pay.getString("signKey"));
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- applications to parents ----

    /** {userId,status,pageNo,pageSize} -> {list:[Apply],isLastPage}; status "1" paid only, "0" unpaid only */
    private StandInServer.Reply myApplies(ApiRequest req) {
        Student me = me(req, "userId");
        String status = req.param("status");
        List<JSONObject> list = new ArrayList<>();
        for (int i = applies.size() - 1; i >= 0; i--) {
            Apply a = applies.get(i);
            if (a.studentId.equals(me.id) && (status == null || a.payed == "1".equals(status))) {
                list.add(applyJson(a));
            }
        }
        return StandInServer.Reply.ok(page(req, newestFirst(list)));
    }

    /** {applyId} -> Apply */
    private StandInServer.Reply applyDetail(ApiRequest req) {
        Student me = state.requireStudent(req);
        for (Apply a : applies) {
            if (a.id.equals(req.param("applyId")) && a.studentId.equals(me.id)) {
                return StandInServer.Reply.ok(applyJson(a));
            }
        }
        throw ApiException.user("申请不存在");
    }

    /**
     * JSON {buyApplies:[{productType,productId,priceId,applyTo}]} -> the new applications. One still waiting
     * for the same parent and product fails with errcode 510.
     */
    private StandInServer.Reply buyApply(ApiRequest req) {
        Student me = state.requireStudent(req);
        JSONObject body = req.jsonObject();
        JSONArray items = body == null ? null : body.getJSONArray("buyApplies");
        if (items == null || items.isEmpty()) {
            throw ApiException.user("请选择要申请的资源");
        }
        List<Apply> made = new ArrayList<>();
        for (JSONObject it : EbookApi.objects(items)) {
            String parentId = it.getString("applyTo");
            boolean bound = false;
            for (Parent p : state.parentsOf(me.id)) {
                bound |= p.id.equals(parentId);
            }
            if (!bound) {
                throw ApiException.user("请选择申请对象");
            }
            String type = it.getString("productType");
            String productId = it.getString("productId");
            JSONObject price = price(onShelf(type, productId), it.getString("priceId"));
            for (Apply a : applies) {
                if (!a.payed && a.studentId.equals(me.id) && a.parentId.equals(parentId)
                        && a.productType.equals(type) && a.productId.equals(productId)) {
                    JSONObject err = new JSONObject(true);
                    err.put("ret", 1);
                    err.put("errcode", 510);
                    err.put("msg", "你已向这位家长申请过该资源，请等待家长付款");
                    return StandInServer.Reply.json(400, err);
                }
            }
            Apply a = new Apply();
            a.id = newId("a");
            a.studentId = me.id;
            a.parentId = parentId;
            a.productType = type;
            a.productId = productId;
            a.priceId = price.getString("id");
            a.createTime = LocalDateTime.now().format(TIME);
            made.add(a);
        }
        applies.addAll(made);
        JSONArray out = new JSONArray();
        for (Apply a : made) {
            out.add(applyJson(a));
        }
        return StandInServer.Reply.ok("申请已发送", out);
    }

    private JSONObject applyJson(Apply a) {
        JSONObject product = product(a.productType, a.productId);
        JSONObject j = new JSONObject(true);
        j.put("id", a.id);
        j.put("productType", a.productType);
        j.put("productId", a.productId);
        j.put("productName", name(product));
        j.put("cover", cover(product));
        j.put("suggest", product == null ? "" : product.getString("introduction"));
        j.put("period", product == null ? 0 : product.getIntValue("period"));
        j.put("createTime", a.createTime);
        j.put("payed", a.payed);
        j.put("applyTo", a.parentId);
        j.put("priceDetail", findPrice(product, a.priceId));
        return j;
    }

    // ---- the student's resources ----

    /** {pageNo,pageSize,owner} -> {list:[Resource],isLastPage}: what the student holds, latest first */
    private StandInServer.Reply resourceDetails(ApiRequest req) {
        Student me = me(req, "owner");
        List<JSONObject> list = new ArrayList<>();
        for (int i = owned.size() - 1; i >= 0; i--) {
            Owned r = owned.get(i);
            if (r.studentId.equals(me.id)) {
                JSONObject product = product(r.type, r.id);
                JSONObject j = new JSONObject(true);
                j.put("resourceId", r.id);
                j.put("resourceType", r.type);
                j.put("title", name(product));
                j.put("cover", cover(product));
                j.put("introduction", product == null ? "" : product.getString("introduction"));
                j.put("period", product == null ? 0 : product.getIntValue("period"));
                j.put("resourceStatus", product == null ? 0 : product.getIntValue("status"));
                j.put("status", status(r));
                j.put("expireTime", r.expire.format(TIME));
                j.put("prices", prices(product));
                list.add(j);
            }
        }
        return StandInServer.Reply.ok(page(req, list));
    }

    /** {userId,ids,priceId,type} -> a trial of each book in ids, where the book offers one and the student never held it */
    private StandInServer.Reply resourceOnTrail(ApiRequest req) {
        Student me = me(req, "userId");
        String type = req.param("type", "EBOOK");
        List<Owned> made = new ArrayList<>();
        for (String id : req.required("ids", "请选择要试用的资源").split(",")) {
            JSONObject product = onShelf(type, id.trim());
            int days = product.getIntValue("trialDays");
            if (!product.getBooleanValue("canTrail") || days <= 0) {
                throw ApiException.user("该资源不提供试用");
            }
            if (held(me.id, type, id.trim()) != null) {
                throw ApiException.user("你已试用或购买过该资源");
            }
            Owned r = new Owned();
            r.studentId = me.id;
            r.type = type;
            r.id = id.trim();
            r.trial = true;
            r.expire = LocalDateTime.now().plusDays(days);
            made.add(r);
        }
        owned.addAll(made);
        return StandInServer.Reply.ok("试用已开通", made.size());
    }

    /** A paid order: the resource runs for the price's time, from now or from the end of what is still held. */
    private void grant(String studentId, String type, String id, String priceId) {
        JSONObject price = findPrice(product(type, id), priceId);
        Owned r = held(studentId, type, id);
        LocalDateTime now = LocalDateTime.now();
        if (r == null) {
            r = new Owned();
            r.studentId = studentId;
            r.type = type;
            r.id = id;
            owned.add(r);
        }
        LocalDateTime from = r.trial || r.expire == null || r.expire.isBefore(now) ? now : r.expire;
        r.trial = false;
        r.expire = plus(from, price);
    }

    private static LocalDateTime plus(LocalDateTime from, JSONObject price) {
        int n = price == null ? 0 : price.getIntValue("dateNum");
        String unit = price == null || price.getString("dateType") == null ? "" : price.getString("dateType").toUpperCase();
        if (unit.startsWith("Y") || unit.contains("年")) {
            return from.plusYears(n);
        }
        if (unit.startsWith("M") || unit.contains("月")) {
            return from.plusMonths(n);
        }
        return from.plusDays(n);
    }

    private Owned held(String studentId, String type, String id) {
        for (Owned r : owned) {
            if (r.studentId.equals(studentId) && r.type.equals(type) && r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static String status(Owned r) {
        LocalDateTime now = LocalDateTime.now();
        if (r.expire.isBefore(now)) {
            return "EXPIRED";
        }
        if (r.trial) {
            return "ON_TRAIL";
        }
        return r.expire.isBefore(now.plusDays(SOON_DAYS)) ? "SOON_EXPIRE" : "PAYED";
    }

    /**
     * The student's state for a resource, as the other areas show it: NOT_PAY, ON_TRAIL, PAYED,
     * SOON_EXPIRE or EXPIRED. A book held through a package counts too (the better state wins).
     */
    public String resourceStatus(String studentId, String type, String id) {
        String best = "NOT_PAY";
        for (Owned r : owned) {
            boolean match = r.type.equals(type) && r.id.equals(id);
            if (!match && "EBOOK".equals(type) && !"EBOOK".equals(r.type)) {
                match = packageHolds(product(r.type, r.id), id);
            }
            if (r.studentId.equals(studentId) && match && rank(status(r)) > rank(best)) {
                best = status(r);
            }
        }
        return best;
    }

    /** Whether the student could still start a trial of the book (it offers one and was never held). */
    public boolean canTrail(String studentId, String bookId) {
        JSONObject book = product("EBOOK", bookId);
        return book != null && book.getBooleanValue("canTrail") && book.getIntValue("trialDays") > 0
                && held(studentId, "EBOOK", bookId) == null;
    }

    private static int rank(String status) {
        switch (status) {
            case "PAYED":
                return 4;
            case "SOON_EXPIRE":
                return 3;
            case "ON_TRAIL":
                return 2;
            case "EXPIRED":
                return 1;
            default:
                return 0;
        }
    }

    // ---- products (the e-book data) ----

    /** The seed arrays holding the products of a type: books (EBOOK) or packages (anything else). */
    private JSONArray catalog(String type) {
        return state.seed().getJSONArray("EBOOK".equals(type) ? "ebooks" : "packages");
    }

    JSONObject product(String type, String id) {
        return EbookApi.byId(catalog(type), id);
    }

    private JSONObject onShelf(String type, String id) {
        JSONObject p = product(type, id);
        if (p == null) {
            throw ApiException.user("商品不存在");
        }
        if (p.getIntValue("status") == 0) {
            throw ApiException.user("资源已下架");
        }
        return p;
    }

    private JSONObject price(JSONObject product, String priceId) {
        JSONObject p = findPrice(product, priceId);
        if (p == null) {
            throw ApiException.user("请选择使用时长");
        }
        return p;
    }

    private JSONObject findPrice(JSONObject product, String priceId) {
        return EbookApi.byId(prices(product), priceId);
    }

    private static JSONArray prices(JSONObject product) {
        JSONArray a = product == null ? null : product.getJSONArray("prices");
        return a == null ? new JSONArray() : a;
    }

    private static boolean packageHolds(JSONObject pkg, String bookId) {
        for (Object b : pkg == null || pkg.getJSONArray("ebooks") == null ? new JSONArray() : pkg.getJSONArray("ebooks")) {
            if (bookId.equals(b instanceof JSONObject ? ((JSONObject) b).getString("id") : String.valueOf(b))) {
                return true;
            }
        }
        return false;
    }

    private static String name(JSONObject product) {
        if (product == null) {
            return "";
        }
        return product.containsKey("title") ? product.getString("title") : product.getString("name");
    }

    private static String cover(JSONObject product) {
        if (product == null) {
            return "";
        }
        return product.containsKey("cover") ? product.getString("cover") : product.getString("pic");
    }

    // ---- helpers ----

    /** The student of the token; the named param, where sent, must be that student. */
    private Student me(ApiRequest req, String idParam) {
        Student me = state.requireStudent(req);
        String id = req.param(idParam);
        if (id != null && !id.isEmpty() && !id.equals(me.id)) {
            throw ApiException.user("无权查看其他用户的数据");
        }
        return me;
    }

    /** {list,pageNo,pageSize,total,isLastPage} of the rows on page pageNo (from 1) */
    private static JSONObject page(ApiRequest req, List<JSONObject> all) {
        int no = Math.max(1, req.intParam("pageNo", 1));
        int size = Math.max(1, req.intParam("pageSize", 10));
        int from = Math.min(all.size(), (no - 1) * size);
        int to = Math.min(all.size(), from + size);
        JSONObject page = new JSONObject(true);
        page.put("list", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        page.put("pageNo", no);
        page.put("pageSize", size);
        page.put("total", all.size());
        page.put("isLastPage", to >= all.size());
        return page;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
        return rows;
    }

    private String newId(String prefix) {
        return prefix + (++nextId);
    }
}
