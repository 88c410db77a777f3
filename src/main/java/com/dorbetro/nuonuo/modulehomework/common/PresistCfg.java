/*
 * Public fields read straight from the cfg.txt JSON; each one overrides the matching
 * speech-evaluation start setting, with no checks done here.
 */
package com.dorbetro.nuonuo.modulehomework.common;

/**
 * 口语评测的本地配置, 由 cfg.txt(JSON)读入, 覆盖评测 StartConfig 的对应项
 */
public class PresistCfg {

    /**
     * 分数调整值
     */
    public float _scoreAdjuest;
    public String serviceType;
    public String uid;
    public String online_ip;
    public String host_ip;
    public int socket_timeout;
    public boolean mp3Audio;
    public boolean setAsyncRecognize;
}
