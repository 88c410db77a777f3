/*
 * Serializable base for the listen-speak entities. It holds a local record id and a helper that
 * builds ParameterizedType instances for generic deserialization.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * 听说模块实体的基类; 试卷和作答记录经 Intent 传递, 所以可序列化。_id 为本地记录号。
 */
public class BaseBean implements Serializable {

    protected long _id;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    /**
     * 泛型类型 raw&lt;args&gt;, 供 Gson 按泛型序列化
     */
    protected Type getType(final Class<?> raw, final Type... args) {
        // For example, getType(List.class, Attachments.class) describes List<Attachments>. A null
        // owner type marks it as a top-level type.
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public String toString() {
                // Gives text such as java.util.List[class ...Attachments], because Arrays.toString
                // wraps the type arguments in brackets.
                return raw.getName() + Arrays.toString(args);
            }
        };
    }
}
