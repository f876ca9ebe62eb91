/*
 * Runs SdkCore work on the handler's looper, chosen by message code. Code 1 initialises the log
 * system and the SDK client with the SafeConfig credentials, 2 queues a heartbeat, 3 runs the
 * scheduled action inline, and 4 queues an extra-data upload. Messages are dropped once the weakly
 * held core has been collected.
 */
package app.risk.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yoka.logsys.LogSysUtils;

import java.lang.ref.WeakReference;

import app.safety.request.SafeConfig;
import sdkcommon.Logger2;

public final class MessageHandler extends Handler {

    public final WeakReference<SdkCore> owner;

    public MessageHandler(Looper looper, SdkCore sdkCore) {
        super(looper);
        this.owner = new WeakReference<>(sdkCore);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        SdkCore sdkCore = this.owner.get();
        if (sdkCore != null) {
            Logger2.debug("jdoe", "MyHandler msg = " + message.what);
            try {
                int what = message.what;
                if (what == 1) {
                    LogSysUtils.init(SafeConfig.appKey, SafeConfig.appSecret, "");
                    sdkCore.logReporter.postOneLog("yk_jg_error_log");
                    sdkCore.sdkClient.init(SafeConfig.appKey, SafeConfig.appSecret, new SafeP11Callback(sdkCore, sdkCore.deviceListener));
                    return;
                }
                // Code 2 falls past this block to the heartbeat submission below; any code outside
                // 1 to 4 returns without doing work.
                if (what != 2) {
                    if (what == 3) {
                        sdkCore.runScheduledAction();
                        return;
                    } else if (what != 4) {
                        return;
                    } else {
                        // Tasks are submitted only while the executor is running, because execute
                        // on a shut-down executor is rejected.
                        if (!sdkCore.executor.isShutdown()) {
                            sdkCore.executor.execute(new ExtDataSendTask(sdkCore));
                        }
                        return;
                    }
                }
                if (!sdkCore.executor.isShutdown()) {
                    sdkCore.executor.execute(new SdkHeartbeatTask(sdkCore));
                }
            } catch (Throwable e) {
                // Catching Throwable keeps any failure in a branch from escaping the handler and
                // the looper thread.
                Logger2.error("jdoe", "MyHandler handleMessage crash swallowed: " + e);
            }
        }
    }
}
