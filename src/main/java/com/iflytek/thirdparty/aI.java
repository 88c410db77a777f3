package com.iflytek.thirdparty;

/**
 * Callback that forwards results to the owning {@link aF}.
 */
final class aI implements aD {

    final aF a;

    /**
     * Results and status codes are passed to this owner unchanged.
     */
    aI(aF owner) {
        a = owner;
    }

    @Override
    public final void a(String result, int statusCode) {
        aF.access$6800(a, result, statusCode);
    }
}
