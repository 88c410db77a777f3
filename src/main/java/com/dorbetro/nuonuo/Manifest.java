/*
 * Exposes the push-message permission name as one string constant.
 */
package com.dorbetro.nuonuo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.garnerix.nuonuo.permission.JPUSH_MESSAGE";
    }
}
