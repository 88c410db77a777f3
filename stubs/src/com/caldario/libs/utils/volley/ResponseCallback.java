package com.caldario.libs.utils.volley;

import com.android.volley.Response;

/**
 * Stand-in for the caldario utils library (no registry serves it): receives the body of a
 * BaseRequest through volley's onResponse(String).
 */
public interface ResponseCallback extends Response.Listener<String> {
}
