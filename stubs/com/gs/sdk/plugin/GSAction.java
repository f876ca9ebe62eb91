/* Stand-in for the FENLETIX host's channel-event reporter: it logs each event. */
package com.gs.sdk.plugin;

import com.gs.sdk.utils.LogUtils;

import java.util.Map;

public class GSAction {
    private static final GSAction INSTANCE = new GSAction();

    public static GSAction getInstance() {
        return INSTANCE;
    }

    public void channelEvent(String type, String eventName, Map<String, Object> data) {
        LogUtils.d("GSAction", type + " " + eventName + " " + data);
    }
}
