/*
 * Called on the main thread by HttpHelperV2, which turns a JSONException thrown from success into
 * failed.
 */
package com.fenletix.supremesdk.listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of an account server request: the parsed body, or a failure code and message.
 */
public interface PackNetCallBack {
    void success(JSONObject jsonObject) throws JSONException;

    void failed(int code, String msg);
}
