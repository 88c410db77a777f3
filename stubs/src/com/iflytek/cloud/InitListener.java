package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's speech SDK (MSC, no registry serves it): told when the engine is ready.
 */
public interface InitListener {

    void onInit(int code);
}
