/*
 * Runs the safety client on two threads. MessageHandler reacts to numbered messages on the yk-safe
 * HandlerThread, and every request goes through post() to a single-thread executor, so requests
 * run one at a time in the order they were queued. The constructor stores the app key and secret
 * in SafeConfig, shared by every instance, and builds the log reporter on the same looper and
 * executor. SafeConfig.serverUrl must be set before construction, because the log report address
 * is fixed then, while request URLs are read on each post.
 */
package app.risk.control;

import android.content.Context;
import android.os.Build;
import android.os.HandlerThread;

import com.yoka.jiagu.IDeviceListener;
import com.yoka.jiagu.IFingerTagListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.logging.LogManager;
import app.safety.request.SafeConfig;
import app.safety.request.SafeP11PostTask;
import sdkcommon.SdkCallback;

/**
 * The safety client. The caller creates it with its app key, secret and listener and calls start():
 * message 1 inits the log system and the client; the init reply (SafeP11Callback) sends the
 * extended data (4) and starts the schedule (3), which sends a heartbeat (2) every HEARTBEAT_MS.
 * Requests go to SafeConfig.serverUrl on the executor; stop() ends both threads.
 */
public final class SdkCore {

    /**
     * 5 × 60 × 1000 = 300,000 ms, that is five minutes between heartbeats.
     */
    public static final long HEARTBEAT_MS = 5 * 60 * 1000L;

    public final Context context;
    public final IDeviceListener deviceListener;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final HandlerThread thread = new HandlerThread("yk-safe");
    public final MessageHandler handler;
    public final LogManager logReporter;
    public final Client sdkClient = new Client();

    public SdkCore(Context context, String appKey, String appSecret, IDeviceListener listener) {
        SafeConfig.appKey = appKey;
        SafeConfig.appSecret = appSecret;
        this.context = context.getApplicationContext();
        this.deviceListener = listener;
        // The thread must be started before getLooper(), which waits until the looper exists; an
        // unstarted thread yields null.
        thread.start();
        this.handler = new MessageHandler(thread.getLooper(), this);
        // serverUrl is read only once here, so changing it later does not move the log reports.
        this.logReporter = new LogManager(this.context, thread.getLooper(), executor, SafeConfig.serverUrl + "/log/report");
    }

    public void start() {
        handler.sendEmptyMessage(1);
    }

    public void stop() {
        // shutdown lets queued requests finish but rejects new ones, so a post() after stop throws
        // RejectedExecutionException; quitSafely runs messages already due and drops later ones,
        // such as the next scheduled tick.
        executor.shutdown();
        thread.quitSafely();
    }

    /** The schedule's tick: a heartbeat now, the next tick after HEARTBEAT_MS. */
    public void runScheduledAction() {
        // Both messages go to the same handler, so the ticks repeat until stop() quits the thread.
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessageDelayed(3, HEARTBEAT_MS);
    }

    /** Tells the server which account plays on this device. */
    public void patchAccount(String accountId) {
        post("/safe/account", put(deviceJson(), "account_id", accountId), new AccountPatchCallback(this));
    }

    /** Asks the server for this device's risk-control data; the reply goes to the listener. */
    public void queryRiskControl(IFingerTagListener listener) {
        post("/safe/risk", deviceJson(), new RiskControlCallback(listener));
    }

    void post(String path, JSONObject body, SdkCallback callback) {
        // The URL is built from serverUrl at each call, so a changed address applies to the next
        // request.
        executor.execute(new SafeP11PostTask(SafeConfig.serverUrl + path, body.toString(), callback));
    }

    /**
     * Built anew for every request, with time taken at the moment it is built.
     */
    JSONObject deviceJson() {
        JSONObject json = put(new JSONObject(), "brand", Build.BRAND);
        put(json, "model", Build.MODEL);
        put(json, "sdk_int", Build.VERSION.SDK_INT);
        return put(json, "time", System.currentTimeMillis());
    }

    static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (Exception e) {
            // JSONObject.put throws a checked exception, so it is rethrown unchecked and callers
            // can chain put calls.
            throw new IllegalArgumentException(e);
        }
    }

    /** The client that MessageHandler inits: it sends the init request. */
    public final class Client {

        public void init(String appKey, String appSecret, SdkCallback callback) {
            // The body is the device JSON plus app_key, and the reply goes to the given callback.
            post("/safe/init", put(deviceJson(), "app_key", appKey), callback);
        }
    }
}
