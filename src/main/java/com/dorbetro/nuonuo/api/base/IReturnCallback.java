/*
 * Receives each response event with the invoker and its parsed result, which is null for START.
 */
package com.dorbetro.nuonuo.api.base;

import com.brireza.net.base.ProtocolType;

public interface IReturnCallback<T extends CommonResult> {
  void onReturn(Object invoker, ProtocolType.ResponseEvent event, T result);
}
