/*
 * Immutable pair of an error code and a message, both kept as strings and possibly null; toString
 * joins them for logging.
 */
package com.brireza.net.base;

/**
 * 错误信息：错误码和描述
 */
public class ErrorItem {

    private String code;
    private String message;

    public ErrorItem(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "code=" + code + " message=" + message;
    }
}
