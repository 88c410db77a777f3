/*
 * Pins how ResultItem reads JSON replies. Nested objects come back as ResultItem and arrays as
 * List<ResultItem>. JSON null and missing keys read as null, and numbers and numeric strings
 * convert between types. Missing keys give defaults or an empty list, and a null JSONObject is
 * accepted.
 */
package com.brireza.net.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // library test: no app start needed
public class ResultItemTest {

    @Test
    @SuppressWarnings("unchecked")
    public void readsRepliesAsCallersDo() throws Exception {
        ResultItem reply = new ResultItem(new JSONObject("{\"ret\":0,\"msg\":\"ok\",\"data\":{\"name\":\"张三\","
                + "\"score\":\"92.5\",\"user\":null,\"list\":[{\"id\":7,\"title\":\"a\"},{\"id\":8}]}}"));
        assertEquals(0, reply.getInt("ret"));
        // get returns the raw value, here a String.
        assertEquals("ok", reply.get("msg"));

        // A nested object comes back as a ResultItem, not a JSONObject.
        ResultItem data = (ResultItem) reply.get("data");
        assertEquals("张三", data.getString("name"));
        // The string "92.5" is converted to a double by getDouble.
        assertEquals(92.5, data.getDouble("score"), 0.001);
        // A JSON null reads as Java null, not as a sentinel object.
        assertNull(data.get("user"));
        assertNull(data.getString("absent"));
        List<ResultItem> list = (List<ResultItem>) data.get("list");
        assertEquals(2, list.size());
        // Each array element is a ResultItem that converts its own numbers.
        assertEquals(7, list.get(0).getInt("id"));
        // The int 8 reads as the string "8", so getString converts numbers.
        assertEquals("8", data.getItems("list").get(1).getString("id"));
        // A missing key gives an empty list rather than null, so callers can loop without a check.
        assertTrue(data.getItems("absent").isEmpty());
        // getJsonString round-trips
        assertEquals("a", new ResultItem(new JSONObject(data.getJsonString())).getItems("list").get(0).getString("title"));

        // old API reply; BaseRequest reads retcode with a default and RESULT as boolean
        ResultItem old = new ResultItem(new JSONObject("{\"code\":500,\"text\":\"登录过期！\"}"));
        assertEquals(500, old.getInt("code"));
        assertEquals("登录过期！", old.getString("text"));
        // The passed default (200) is returned when the key is absent.
        assertEquals(200, old.getInt("retcode", 200));
        // A missing boolean reads false and a missing long reads 0L, with no exception.
        assertFalse(old.getBoolean("RESULT"));
        assertEquals(0L, old.getLong("datetime"));

        // MapConfig builds one from a null object when the text is not JSON
        assertTrue(new ResultItem(null).getItems("data").isEmpty());
    }
}
