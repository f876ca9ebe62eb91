/*
 * Serves as the callback for a log report request. A success response is only written to the debug
 * log. A failure appends an error record to the shared ReportBuilder, rebuilds the report, and
 * passes its bytes through NativeUtils.safeP8 and then safeP9. The resulting string is stored
 * through LogStore under this reporter's log type, using the application context.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

import app.net.ResponseCallback;

import com.yoka.logsys.utils.NativeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogReporter implements ResponseCallback {

    public final ReportBuilder builder;
    public final NativeUtils nativeUtils;
    public final Context context;
    public final String logType;

    public LogReporter(LogUploader uploader, ReportBuilder builder, NativeUtils utils, Context ctx, String logType) {
        this.builder = builder;
        this.nativeUtils = utils;
        this.context = ctx;
        this.logType = logType;
    }

    @Override
    public final void onResponse(String response) {
        Log.d("devlog", "reportLog onResponse response = " + response);
    }

    @Override
    public final void onError(Exception e) {
        String msg = e.getMessage();
        //追加本次失败原因,并将加密后的数据交给 LogStore
        try {
            // If builder.errorsJson does not parse as a JSON array, or a put throws, the catch
            // skips the new record and the report is still built and saved with its earlier
            // errors.
            JSONArray arr = new JSONArray(builder.errorsJson);
            JSONObject item = new JSONObject();
            item.put("time", System.currentTimeMillis());
            item.put("source_api", "reportLog");
            item.put("reason", msg);
            arr.put(item);
            builder.setErrorsJson(arr.toString());
        } catch (Exception ignored) { }

        byte[] data = builder.build().toByteArray();
        byte[] encrypted = NativeUtils.safeP8(this.nativeUtils, data);
        String encoded = NativeUtils.safeP9(this.nativeUtils, encrypted);
        LogStore.save(this.context.getApplicationContext(), this.logType, encoded);
    }
}
