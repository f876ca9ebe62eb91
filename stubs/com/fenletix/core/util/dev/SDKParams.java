/* Stand-in for the FENLETIX host's pack params: string values by key, read from the pack's file. */
package com.fenletix.core.util.dev;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, String> values = new HashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /** Set while the pack is read, or by a test that builds another pack. */
    public void put(String key, String value) {
        values.put(key, value);
    }
}
