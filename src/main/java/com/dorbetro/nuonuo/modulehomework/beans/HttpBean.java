package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * A reply read only for its ret and msg, e.g. to spot an expired token (ret 3).
 */
public class HttpBean extends BaseBean {
}
