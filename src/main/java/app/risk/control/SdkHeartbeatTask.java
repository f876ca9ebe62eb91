/*
 * Runnable that takes SdkCore's device JSON, adds a recent_boot value from UsbInfo for SdkCore's
 * context, and posts the result to the /safe/env path, one report per run.
 */
package app.risk.control;

import app.security.UsbInfo;

/** Sends the environment report (the heartbeat); the reply goes to EnvReportCallback. */
public final class SdkHeartbeatTask implements Runnable {

    public final SdkCore sdkCore;

    public SdkHeartbeatTask(SdkCore sdkCore) {
        this.sdkCore = sdkCore;
    }

    @Override
    public void run() {
        sdkCore.post("/safe/env", SdkCore.put(sdkCore.deviceJson(), "recent_boot", UsbInfo.isRecentBoot(sdkCore.context)),
                new EnvReportCallback(sdkCore));
    }
}
