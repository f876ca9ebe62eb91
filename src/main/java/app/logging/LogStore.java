/*
 * Stores values in the private shared preferences file yk_log_store: the report address under one
 * key and each log type's report under log_ plus the type, so a new save for a type replaces the
 * old one.
 */
package app.logging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the log server's address and one encrypted report per log type in the app's private
 * storage, until LogManager.postOneLog takes it back.
 */
public final class LogStore {

    private static final String PREFS = "yk_log_store";
    private static final String REPORT_URL = "report_url";

    private LogStore() {
    }

    public static void save(Context context, String logType, String encoded) {
        // apply() updates the in-memory preferences at once and writes to disk later, so take sees
        // the value straight away.
        prefs(context).edit().putString("log_" + logType, encoded).apply();
    }

    public static void save(Context context, String reportUrl) {
        prefs(context).edit().putString(REPORT_URL, reportUrl).apply();
    }

    public static String reportUrl(Context context) {
        // null until an address has been saved.
        return prefs(context).getString(REPORT_URL, null);
    }

    /** The report kept for logType, or null; it is removed from the store. */
    public static String take(Context context, String logType) {
        SharedPreferences prefs = prefs(context);
        // Read first, then removed; a missing key gives null and the removal changes nothing.
        String encoded = prefs.getString("log_" + logType, null);
        prefs.edit().remove("log_" + logType).apply();
        return encoded;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
