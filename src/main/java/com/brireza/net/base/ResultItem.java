/*
 * Wraps one JSONObject and reads values leniently. Numbers may arrive as JSON numbers or numeric
 * strings, and booleans also as 0 or 1. Missing or JSON null values give null or the caller's
 * default instead of throwing. Nested objects and arrays are rewrapped on every read, so each get
 * returns new wrappers over the same JSON.
 */
package com.brireza.net.base;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON对象的读取器：嵌套对象读出为ResultItem，数组读出为List（其中的对象也是ResultItem）
 */
public class ResultItem {

    /**
     * Never null, so getters need no null check.
     */
    private final JSONObject json;

    /**
     * json为null时得到一个空对象
     */
    public ResultItem(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    /**
     * 取值：对象返回ResultItem，数组返回List&lt;Object&gt;，不存在或为JSON null时返回null
     */
    public Object get(String key) {
        return wrap(json.opt(key));
    }

    private static Object wrap(Object value) {
        // JSON null is a sentinel object, not Java null, so both must be treated as absent.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return new ResultItem((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Wraps elements recursively, so arrays of arrays become nested Lists.
                list.add(wrap(array.opt(i)));
            }
            return list;
        }
        return value;
    }

    /**
     * 字符串值，不存在或为JSON null时返回null
     */
    public String getString(String key) {
        Object value = json.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Numbers and booleans are returned as their text, so 3 gives "3".
        return value.toString();
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Base64编码的字符串值解码为UTF-8文本，不是Base64时原样返回
     */
    public String getBase64(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            // A plain value that is also valid Base64 text is decoded rather than returned. Only
            // input the decoder rejects comes back unchanged.
            return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Double d = number(key);
        // intValue truncates toward zero: "12.9" gives 12 and -3.7 gives -3.
        return d != null ? d.intValue() : defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Object value = json.opt(key);
        // Integer and Long are read directly, which keeps large longs exact. Numeric strings go
        // through parseDouble and lose precision above 2^53.
        if (value instanceof Long || value instanceof Integer) {
            return ((Number) value).longValue();
        }
        Double d = number(key);
        return d != null ? d.longValue() : defaultValue;
    }

    public double getDouble(String key) {
        return getDouble(key, 0d);
    }

    public double getDouble(String key, double defaultValue) {
        Double d = number(key);
        return d != null ? d : defaultValue;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any nonzero number is true, so 0.0 is false and 2 is true.
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            // "1" and "0" count, but "2" or "yes" return defaultValue.
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        return defaultValue;
    }

    /**
     * 数值（数字或数字字符串），否则null
     */
    private Double number(String key) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                // Strings are trimmed before parsing. "abc" or an empty string gives null, so
                // callers fall back to their default.
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 数组中的对象列表；单个对象时返回只含它的列表，不存在时返回空列表
     */
    public List<ResultItem> getItems(String key) {
        List<ResultItem> items = new ArrayList<ResultItem>();
        Object value = json.opt(key);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                Object o = array.opt(i);
                // Array entries that are not objects, such as numbers or nested arrays, are
                // skipped.
                if (o instanceof JSONObject) {
                    items.add(new ResultItem((JSONObject) o));
                }
            }
        } else if (value instanceof JSONObject) {
            // A lone object is treated as a one-element list, so callers need not check whether
            // the value is an array.
            items.add(new ResultItem((JSONObject) value));
        }
        return items;
    }

    /**
     * JSON文本
     */
    public String getJsonString() {
        return json.toString();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
