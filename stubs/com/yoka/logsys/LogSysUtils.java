// Stand-in for com.yoka.logsys.LogSysUtils, the entry of the closed log system library: init keeps the
// app key and token for the request headers and hands the secret to the native layer (NativeUtils).
package com.yoka.logsys;

import com.yoka.logsys.utils.NativeUtils;

public final class LogSysUtils {

    public static String AppKey = "";
    public static String Token = "";

    private LogSysUtils() {
    }

    public static void init(String appKey, String appSecret, String token) {
        AppKey = appKey;
        Token = token;
        NativeUtils.setSecret(appSecret);
    }
}
