/*
 * Writes one string into the SDK's private preferences file; apply saves asynchronously, so the
 * call returns before the value reaches disk.
 */
package com.fenletix.supremesdk.common;

import android.content.Context;

/**
 * Values kept in the SDK's shared preferences file.
 */
public class SpUtils {

    public static final String SP_NAME = "supreme_sdk_sp";

    public static void setSpString(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
