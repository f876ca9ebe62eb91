/*
 * Receives the outcome of sending environment data. A reply whose JSON "code" is 0 is logged,
 * while a reply that fails to parse or a failed request is reported to the SdkCore log reporter
 * under "sendEnvData".
 */
package app.risk.control;

import android.util.Log;

import org.json.JSONObject;

import sdkcommon.Logger2;
import sdkcommon.SdkCallback;

public final class EnvReportCallback implements SdkCallback {

    public final SdkCore sdkCore;

    public EnvReportCallback(SdkCore sdkCore) {
        this.sdkCore = sdkCore;
    }

    @Override
    public void onResponse(String response) {
        try {
            // A missing "code" field reads as 0 through optInt and is treated as success; a
            // nonzero code produces neither a log line nor a report.
            if (new JSONObject(response).optInt("code") == 0) {
                Logger2.debug("YkSafe", "sendEnvData onResponse res = " + response);
                Log.d("YkSafe", "YKSafe sdk send Success");
            }
        } catch (Exception e) {
            this.sdkCore.logReporter.reportLog("yk_jg_error_log", "jiagu", "1.4.5", "sendEnvData", e.getMessage());
        }
    }

    @Override
    public void onFailure(Exception exc) {
        Logger2.debug("jdoe", " sendEnvData onFailed e = " + exc);
        this.sdkCore.logReporter.reportLog("yk_jg_error_log", "jiagu", "1.4.5", "sendEnvData", exc.getMessage());
    }
}
