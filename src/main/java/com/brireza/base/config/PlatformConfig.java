/*
 * Stores app settings in one private SharedPreferences file behind a static handle that
 * reload(Context) opens and prefs() opens lazily. setValue (setObject is the same call) keeps
 * simple types as their own preference type and turns other Serializable values into Base64 text
 * under a prefixed key. Getters fetch the raw stored object and convert it, so a value can be read
 * with a different getter than the one matching how it was written.
 */
package com.brireza.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * 应用的键值配置, 存于 SharedPreferences。
 * 简单值(String/Boolean/Integer/Long/Float)按原类型保存; 其他 Serializable 对象序列化后以 Base64 文本
 * 存在 OBJECT_PREFIX + key 下。读取时不存在的键给 null / 0 / false(或调用方给的默认值)。
 */
public final class PlatformConfig {

    private static final String PREFS_NAME = "platform_config";
    /**
     * Prefix for keys holding serialized objects, which keeps them apart from plain String values.
     */
    private static final String OBJECT_PREFIX = "obj#";

    private static SharedPreferences sPrefs;

    private PlatformConfig() {
    }

    /**
     * 用 context 重新打开配置文件(应用启动时由 BaseApplication 调用)。
     */
    public static synchronized void reload(Context context) {
        // A null context leaves any file already open in place. The application context keeps an
        // Activity out of the static field.
        if (context != null) {
            sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Synchronized with reload so two threads cannot race to fill the handle.
     */
    private static synchronized SharedPreferences prefs() {
        if (sPrefs == null) {
            // 尚未初始化时取当前进程的 Application
            try {
                // Reflection on the framework's hidden ActivityThread finds the current
                // Application. Before one exists this gives null, reload ignores it, and the check
                // below throws.
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                reload((Context) app);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sPrefs == null) {
                throw new IllegalStateException("PlatformConfig used before reload(Context)");
            }
        }
        return sPrefs;
    }

    /**
     * getAll avoids the ClassCastException a typed getter throws when the stored type differs.
     */
    private static Object raw(String key) {
        if (key == null) {
            return null;
        }
        Map<String, ?> all = prefs().getAll();
        return all.get(key);
    }

    public static String getString(String key) {
        Object value = raw(key);
        // Any stored type becomes text, so Integer 5 gives "5". A serialized object is not seen
        // here.
        return value == null ? null : String.valueOf(value);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        Object value = raw(key);
        // intValue narrows the number: Float 2.7 gives 2, and Long 5000000000 gives 705032704.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // " 42 " gives 42, but "1.5" fails to parse and returns defValue.
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        Object value = raw(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only true or false, in any case, count; "1" falls through to defValue.
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        return defValue;
    }

    /**
     * 保存一个值: null 删除该键; 简单类型按原类型保存; 其他 Serializable 对象按 setObject 保存。
     */
    public static void setValue(String key, Object value) {
        if (key == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        // Cleared first so getObject, which prefers the serialized copy, cannot return a stale
        // object after the key becomes a simple value.
        editor.remove(OBJECT_PREFIX + key);
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Serializable && !(value instanceof Number) && !(value instanceof CharSequence)) {
            editor.remove(key);
            editor.putString(OBJECT_PREFIX + key, serialize((Serializable) value));
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 保存一个对象(如登录用户); 简单类型与 setValue 相同。
     */
    public static void setObject(String key, Object value) {
        setValue(key, value);
    }

    /**
     * @return setObject 保存的对象; 键保存的是简单值时返回该值; 不存在或无法还原时为 null
     */
    public static Object getObject(String key) {
        if (key == null) {
            return null;
        }
        Map<String, ?> all = prefs().getAll();
        // A prefixed entry wins; otherwise the plain value is returned in its stored type.
        Object stored = all.get(OBJECT_PREFIX + key);
        if (stored instanceof String) {
            return deserialize((String) stored);
        }
        return all.get(key);
    }

    public static void remove(String key) {
        if (key == null) {
            return;
        }
        prefs().edit().remove(key).remove(OBJECT_PREFIX + key).apply();
    }

    private static String serialize(Serializable value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            // NO_WRAP keeps the text on one line. Any failure surfaces as IllegalArgumentException
            // naming the class.
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("PlatformConfig cannot store " + value.getClass().getName(), e);
        }
    }

    private static Object deserialize(String text) {
        ObjectInputStream ois = null;
        try {
            // Malformed Base64 throws here and, like a failed read, ends in the catch below with
            // null.
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ois.readObject();
        } catch (Exception e) {
            // 类已变更等情况: 当作没有保存
            e.printStackTrace();
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
