/*
 * Static map from a class key to one logic object; lookups need the exact class used at
 * registration.
 */
package com.brireza.base.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务逻辑对象的注册表: 应用启动时按接口登记实现, 界面按接口取用同一个对象。
 */
public final class LogicFactory {

    private static final Map<Class<?>, Object> LOGICS = new ConcurrentHashMap<Class<?>, Object>();

    private LogicFactory() {
    }

    /**
     * 登记 clazz 接口的实现; 同一接口再次登记时替换旧的。
     */
    public static <T> void registerLogic(Class<T> clazz, T logic) {
        if (clazz == null || logic == null) {
            throw new IllegalArgumentException("registerLogic: class and logic must not be null");
        }
        // A ConcurrentHashMap lets registration and lookup run on different threads.
        LOGICS.put(clazz, logic);
    }

    /**
     * @return 为 clazz 登记的对象, 未登记时为 null
     */
    public static <T> T getLogicByClass(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        // A missing entry casts to null. A key of a subinterface or an implementing class finds
        // nothing, since lookup is by the exact Class registered.
        return clazz.cast(LOGICS.get(clazz));
    }
}
