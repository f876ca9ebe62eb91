/*
 * Passes the raw reply to a risk-control request straight to the caller's listener. Request
 * failures are only logged at debug level and never reach the listener.
 */
package app.risk.control;

import com.yoka.jiagu.IFingerTagListener;

import sdkcommon.Logger2;
import sdkcommon.SdkCallback;

public final class RiskControlCallback implements SdkCallback {

    public final IFingerTagListener riskControlListener;

    public RiskControlCallback(IFingerTagListener listener) {
        this.riskControlListener = listener;
    }

    @Override
    public void onResponse(String response) {
        try {
            Logger2.debug("YkSafe", "res = " + response);
            // Anything the listener throws is caught and discarded, so it does not reach the task
            // that invoked this callback.
            this.riskControlListener.onRiskControlData(response);
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure(Exception exc) {
        Logger2.debug("jdoe", " sendEnvData onFailed e = " + exc);
    }
}
