// Stand-in for the app's server (all services): a failed request. The server turns it into the
// reply the app's HTTP layer reads: 400 {"ret":1,"msg":...} for a failure the user should see,
// 401 {"ret":3,"msg":"登录已过期，请重新登录"} for an unknown or missing access_token (the older API:
// AccountApi.oldExpired).
package standin.server;

import com.alibaba.fastjson.JSONObject;

public class ApiException extends RuntimeException {
    public final int status;
    public final int ret;

    public ApiException(int status, int ret, String msg) {
        super(msg);
        this.status = status;
        this.ret = ret;
    }

    /** 400, ret 1: the message is shown to the user. */
    public static ApiException user(String msg) {
        return new ApiException(400, 1, msg);
    }

    /** 401, ret 3: the app's BaseRequest.handleTokenExpire sends the user back to log in. */
    public static ApiException tokenExpired() {
        return new ApiException(401, 3, "登录已过期，请重新登录");
    }

    /** The older API's expired token (AccountApi.oldExpired); DynaRequest then logs in again by device id. */
    public static ApiException oldTokenExpired() {
        return new ApiException(500, 0, "登录过期！") {
            @Override
            StandInServer.Reply toReply() {
                return AccountApi.oldExpired();
            }
        };
    }

    StandInServer.Reply toReply() {
        JSONObject body = new JSONObject(true);
        body.put("ret", ret);
        body.put("msg", getMessage());
        return StandInServer.Reply.json(status, body);
    }
}
