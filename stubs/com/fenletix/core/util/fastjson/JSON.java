/* Stand-in for the FENLETIX host's bundled fastjson entry: it hands the work to com.alibaba.fastjson. */
package com.fenletix.core.util.fastjson;

public abstract class JSON {
    public static JSONObject parseObject(String text) {
        return new JSONObject(com.alibaba.fastjson.JSON.parseObject(text));
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }

    public static Object toJSON(Object value) {
        return com.alibaba.fastjson.JSON.toJSON(value);
    }

    public static String toJSONString(Object value) {
        return com.alibaba.fastjson.JSON.toJSONString(value);
    }
}
