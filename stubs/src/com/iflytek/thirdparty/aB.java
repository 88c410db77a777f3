package com.iflytek.thirdparty;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for an internal class of iFlytek's speech SDK (MSC, no registry serves it): the data
 * source that au_2 reads. Only the members used.
 */
public interface aB {

    HashMap<String, String> d();

    List<ay> e();
}
