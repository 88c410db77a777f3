package com.iflytek.thirdparty;

/**
 * Stand-in for an internal class of iFlytek's speech SDK (MSC, no registry serves it): the result
 * callback that aI implements. Only the member used.
 */
public interface aD {

    void a(String result, int statusCode);
}
