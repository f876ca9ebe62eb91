/* Stand-in for the FENLETIX host's analytics: it logs each event. */
package com.gs.sdk.plugin;

import com.gs.sdk.utils.LogUtils;

import java.util.Map;

public class GSAnalytics {
    private static final GSAnalytics INSTANCE = new GSAnalytics();

    public static GSAnalytics getInstance() {
        return INSTANCE;
    }

    public void event(String name, Map<String, ?> data) {
        LogUtils.d("GSAnalytics", name + " " + data);
    }
}
