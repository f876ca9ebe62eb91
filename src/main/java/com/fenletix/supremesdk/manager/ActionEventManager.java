/*
 * Builds small JSON strings for account events and their reply data, and passes each event to
 * SdkManager's global callback. The class holds no state and all its methods are static.
 */
package com.fenletix.supremesdk.manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account events: each goes out through the global callback as code 4000 with type "account",
 * eventName, message (the event data) and status.
 */
public class ActionEventManager {

    public static final int EVENT_CODE = 4000;
    public static final String ACCOUNT_EVENT_TYPE = "account";

    public static void sendAccountEvent(String eventName, String status, String data) {
        try {
            JSONObject event = new JSONObject();
            event.put("type", ACCOUNT_EVENT_TYPE);
            event.put("eventName", eventName);
            event.put("message", data);
            event.put("status", status);
            // Example: sendAccountEvent("login", "1", getEventRespData(0, "ok")) sends code 4000
            // with
            // {"type":"account","eventName":"login","message":"{\"code\":0,\"msg\":\"ok\"}","status":"1"},
            // so the data is nested as a string, not as an object.
            SdkManager.getInstance().onResult(EVENT_CODE, event.toString());
        } catch (JSONException ignored) {
            // put with a non-null name does not throw
        }
    }

    /** Event data of a request that has no reply yet. */
    public static String getEventRespData() {
        // Always the text "{}".
        return new JSONObject().toString();
    }

    /** Event data of a reply: its code and message. */
    public static String getEventRespData(int code, String msg) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            // With org.json, putting a null msg removes the key, which leaves only the code.
            data.put("msg", msg);
        } catch (JSONException ignored) {
            // put with a non-null name does not throw
        }
        return data.toString();
    }
}
