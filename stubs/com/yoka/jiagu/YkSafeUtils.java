// Stand-in for com.yoka.jiagu.YkSafeUtils of the closed jiagu library: only its log tag is used here.
package com.yoka.jiagu;

public final class YkSafeUtils {

    public static final String TAG = "YkSafe";

    private YkSafeUtils() {
    }
}
