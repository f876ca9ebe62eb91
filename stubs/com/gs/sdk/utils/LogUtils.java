/* Stand-in for the FENLETIX host's logger: it writes to android.util.Log. */
package com.gs.sdk.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("FENLETIX", String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
