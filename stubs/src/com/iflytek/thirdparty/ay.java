package com.iflytek.thirdparty;

/**
 * Stand-in for an internal class of iFlytek's speech SDK (MSC, no registry serves it): one list
 * entry that au_2 reads. Only the members used.
 */
public interface ay {

    /** key */
    String a();

    /** value */
    String b();

    /** source text */
    String c();
}
