/*
 * Writes debug logs under one fixed tag; String.valueOf turns a null message into "null" before it
 * reaches Log.d.
 */
package com.fenletix.supremesdk.common;

import android.util.Log;

public class Logger {

    private static final String TAG = "SupremeSdk";

    public static void showLogD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
