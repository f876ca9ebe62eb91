/*
 * Receives the outcome of an ExtDataSendTask's upload. It logs a JSON reply whose "code" is 0 and
 * reports parse errors or request failures under "sendEnvExtData". It reaches the log reporter
 * through the task's sdkCore field rather than holding an SdkCore of its own.
 */
package app.risk.control;

import android.util.Log;

import com.yoka.jiagu.YkSafeUtils;

import org.json.JSONObject;

import sdkcommon.Logger2;
import sdkcommon.SdkCallback;

public final class ExtDataCallback implements SdkCallback {

    public final ExtDataSendTask sender;

    public ExtDataCallback(ExtDataSendTask safetyExtDataSender) {
        this.sender = safetyExtDataSender;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (new JSONObject(response).optInt("code") == 0) {
                Logger2.debug(YkSafeUtils.TAG, "sendEnvExtData onResponse res = " + response);
                Log.d(YkSafeUtils.TAG, "YKSafe sdk send ext Success");
            }
        } catch (Exception e) {
            // Only exceptions raised while parsing or logging the reply land here, and the reply
            // text itself is not part of the report.
            this.sender.sdkCore.logReporter.reportLog("yk_jg_error_log", "jiagu", "1.4.5", "sendEnvExtData", e.getMessage());
        }
    }

    @Override
    public void onFailure(Exception exc) {
        Logger2.debug("jdoe", " sendEnvData onFailed e = " + exc);
        this.sender.sdkCore.logReporter.reportLog("yk_jg_error_log", "jiagu", "1.4.5", "sendEnvExtData", exc.getMessage());
    }
}
