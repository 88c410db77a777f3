/*
 * String keys naming display states: status values for loading, empty, offline and error cases,
 * plus a separate state_ prefixed set.
 */
package org.torbevo.view.status;

public class DefaultStatus {
    public static final String STATUS_LOADING = "loading";
    public static final String STATUS_EMPTY = "empty";
    public static final String STATUS_NETOFF = "netoff";
    public static final String STATUS_lOCAL_ERROR = "local-error";//本地错误
    public static final String STATUS_SERVER_ERROR = "server-error";//服务器错误
    public static final String STATUS_LOGIC_FAIL = "logic-fail";//业务逻辑错误，例如用户不存在、用户已经被删除

    /**
     * A second set of keys with a state_ prefix, distinct from the status values above.
     */
    public static final String STATE_EMPTY = "state_empty";
    public static final String STATE_LOADING = "state_loading";
    public static final String STATE_ERROR = "state_error";
}
