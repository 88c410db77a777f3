package com.dorbetro.nuonuo.api.base;

import com.brireza.net.base.ProtocolType;

/**
 * Called for every response event; the result is null for START.
 */
public abstract interface IReturnCallback<T extends CommonResult> {
  public abstract void onReturn(Object paramObject, ProtocolType.ResponseEvent paramResponseEvent, T paramT);
}
