/* Stand-in for the FENLETIX host's device helper: the app's label. */
package com.fenletix.core.util.env.utils;

import android.content.Context;

public class SysDeviceUtils {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
