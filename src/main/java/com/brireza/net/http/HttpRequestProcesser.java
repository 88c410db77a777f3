/*
 * Supplies the base request processor with HTTP work; each buildTask call returns a new
 * HttpRequestTask.
 */
package com.brireza.net.http;

import com.brireza.net.base.BaseRequestProcesser;
import com.brireza.net.base.IRequestTask;

public class HttpRequestProcesser extends BaseRequestProcesser {

    @Override
    public IRequestTask buildTask() {
        return new HttpRequestTask();
    }

}
