/*
 * Static helpers that write messages to Android's Log at debug or error level under the caller's
 * tag.
 */
package sdkcommon;

import android.util.Log;

public final class Logger2 {

    private Logger2() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
