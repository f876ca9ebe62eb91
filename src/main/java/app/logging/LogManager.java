/*
 * Reports the safety module's errors to the log server. reportLog wraps one error in a
 * ReportBuilder, serialises and encodes it, and hands the body to LogUploader with a LogReporter
 * callback. postOneLog takes the report kept in LogStore for a type and sends it, putting it back
 * if the send fails. Both send the same body shape, a JSON object of log_type and data.
 */
package app.logging;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.yoka.logsys.utils.NativeUtils;

import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.ResponseCallback;

/**
 * The safety module's error log: reportLog sends one report at once (a failed send is kept by
 * LogReporter), postOneLog sends the report kept for a log type. ReportHandler keeps the address.
 */
public final class LogManager {

    public final Context context;
    public final ReportHandler handler;
    public final LogUploader uploader;
    public final NativeUtils nativeUtils = new NativeUtils();

    public LogManager(Context context, Looper looper, Executor executor, String reportUrl) {
        this.context = context.getApplicationContext();
        this.handler = new ReportHandler(looper, this);
        this.uploader = new LogUploader(this.context, executor);
        // The report address travels as message 1 to the handler's looper, so it is dealt with
        // there after the constructor returns.
        handler.obtainMessage(1, reportUrl).sendToTarget();
    }

    public void reportLog(String logType, String module, String version, String api, String message) {
        // The errors array holds a single item with the current time, the API and the message.
        ReportBuilder builder = new ReportBuilder(logType, module, version, api);
        try {
            JSONObject item = new JSONObject();
            item.put("time", System.currentTimeMillis());
            item.put("source_api", api);
            item.put("reason", message);
            builder.setErrorsJson(new JSONArray().put(item).toString());
            // The report's UTF-8 JSON bytes pass through safeP8 and then safeP9 before going into
            // the body.
            String encoded = NativeUtils.safeP9(nativeUtils, NativeUtils.safeP8(nativeUtils, builder.build().toByteArray()));
            uploader.upload(body(logType, encoded), new LogReporter(uploader, builder, nativeUtils, context, logType));
        } catch (Exception e) {
            // No key yet (LogSysUtils.init has not run): the report cannot be encrypted.
            Log.e("devlog", "reportLog dropped: " + e);
        }
    }

    public void postOneLog(final String logType) {
        // take removes the stored report, so two calls in a row send it at most once.
        final String encoded = LogStore.take(context, logType);
        if (encoded == null) {
            return;
        }
        uploader.upload(body(logType, encoded), new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                Log.d("devlog", "postOneLog onResponse response = " + response);
            }

            @Override
            public void onError(Exception e) {
                // Saving under the same type keeps the report for a later call, replacing any
                // newer report saved for that type meanwhile.
                LogStore.save(context, logType, encoded);
            }
        });
    }

    private static String body(String logType, String encoded) {
        // JSONObject.put declares a checked exception, so it is rethrown unchecked.
        try {
            return new JSONObject().put("log_type", logType).put("data", encoded).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
