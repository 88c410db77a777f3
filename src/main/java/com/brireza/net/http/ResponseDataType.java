/*
 * Groups response formats with nested constants for compression, request kind and HTTP method,
 * used only as plain values.
 */
package com.brireza.net.http;

public enum ResponseDataType {
    JSON, XML, CONTENT, FILE;

    public enum Encrypt {
        NONE, GZIP
    }

    public enum RequestType {
        UPLOAD, // 上传
        DOWNLOAD, // 下载
        CDATA, // 原始流
        RequestType, // 请求类型，发给服务器JSON
        UPJson
    }

    public enum HttpMethod {
        POST, GET
    }

}
