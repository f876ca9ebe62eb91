/* Stand-in for the FENLETIX host's activity tracker: the top activity is the last one resumed. */
package com.gs.sdk.utils;

import android.app.Activity;

public class GSActivityUtils {
    private static Activity topActivity;

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static void setTopActivity(Activity activity) {
        topActivity = activity;
    }
}
