/*
 * Handles the reply to the safety client's init request. On code 0, onResponse stores the token in
 * SafeConfig and queues messages 4 then 3 on SdkCore's handler, so the extended data is queued
 * before the schedule starts. A reply that cannot be parsed is treated as a failure: the exception
 * goes to SdkCore's log reporter, and the listener hears -1.
 */
package app.risk.control;

import com.yoka.jiagu.IDeviceListener;

import org.json.JSONObject;

import app.safety.request.SafeConfig;
import sdkcommon.Logger2;
import sdkcommon.SdkCallback;

/**
 * The client init's reply: on code 0 it keeps the token, sends the extended data (4) and starts the
 * schedule (3). The device listener hears the code either way; -1 when no reply came.
 */
public final class SafeP11Callback implements SdkCallback {

    public final SdkCore sdkCore;
    public final IDeviceListener deviceListener;

    public SafeP11Callback(SdkCore sdkCore, IDeviceListener deviceListener) {
        this.sdkCore = sdkCore;
        this.deviceListener = deviceListener;
    }

    @Override
    public void onResponse(String response) {
        int code;
        String data;
        try {
            JSONObject json = new JSONObject(response);
            // optInt gives 0 when code is missing, so a reply of {} counts as success with an
            // empty token.
            code = json.optInt("code");
            data = json.optString("msg");
            if (code == 0) {
                JSONObject token = json.optJSONObject("data");
                // On success the listener gets the token instead of the message.
                SafeConfig.token = data = token == null ? "" : token.optString("token");
                sdkCore.handler.sendEmptyMessage(4);
                sdkCore.handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            // Returning here keeps the listener from being told twice.
            onFailure(e);
            return;
        }
        tell(code, data);
    }

    @Override
    public void onFailure(Exception exc) {
        Logger2.debug("jdoe", " init onFailed e = " + exc);
        this.sdkCore.logReporter.reportLog("yk_jg_error_log", "jiagu", "1.4.5", "init", exc.getMessage());
        // String.valueOf turns a null exception message into the text null.
        tell(-1, String.valueOf(exc.getMessage()));
    }

    private void tell(int code, String data) {
        if (deviceListener != null) {
            deviceListener.onResult(code, data);
        }
    }
}
