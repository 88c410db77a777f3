/*
 * Gives a task the response object to fill and the cancel flag to check.
 */
package com.brireza.net.base;

/**
 * 一次请求：由IRequestTask执行，结果写入它的IResponseItem
 */
public interface IRequestItem {

    IResponseItem getResponseItem();

    boolean isCanceled();
}
