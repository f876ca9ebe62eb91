/* Stand-in for the FENLETIX host's core logger: it writes to android.util.Log. */
package com.fenletix.core.util.log;

import android.util.Log;

public class GSLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
