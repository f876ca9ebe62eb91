/*
 * Handles the server reply to an account post. A JSON body whose "code" is 0 is logged as success,
 * while parse errors and transport failures go to the owning SdkCore's log reporter under the
 * "postAccount" label.
 */
package app.risk.control;

import org.json.JSONObject;

import sdkcommon.Logger2;
import sdkcommon.SdkCallback;

public final class AccountPatchCallback implements SdkCallback {

    public final SdkCore sdkCore;

    public AccountPatchCallback(SdkCore sdkCore) {
        this.sdkCore = sdkCore;
    }

    @Override
    public void onResponse(String response) {
        try {
            // optInt returns 0 when "code" is absent, so such a reply also counts as success; any
            // nonzero code is dropped without a log or report.
            if (new JSONObject(response).optInt("code") == 0) {
                Logger2.debug("YkSafe", "postAccount patch success");
            }
        } catch (Exception e) {
            this.sdkCore.logReporter.reportLog("yk_jg_error_log", "jiagu", "1.4.5", "postAccount", e.getMessage());
        }
    }

    @Override
    public void onFailure(Exception exc) {
        Logger2.debug("YkSafe", "postAccount patch failed: " + exc);
        this.sdkCore.logReporter.reportLog("yk_jg_error_log", "jiagu", "1.4.5", "postAccount", exc.getMessage());
    }
}
