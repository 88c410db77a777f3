package com.iflytek.thirdparty;

/**
 * Stand-in for an internal class of iFlytek's speech SDK (MSC, no registry serves it): the owner
 * that aI hands results to. Only the member used.
 */
public class aF {

    /** In the SDK this passes the result to the owner's own private handler, which nothing here has. */
    static void access$6800(aF owner, String result, int statusCode) {
    }
}
