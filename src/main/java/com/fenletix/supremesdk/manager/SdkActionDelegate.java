/*
 * Formats an error as toast text and returns it. An empty message gives the code after a fixed
 * prefix; otherwise the result is "msg(code)", e.g. "timeout(-1)".
 */
package com.fenletix.supremesdk.manager;

import android.text.TextUtils;

/**
 * Shows a server or network error to the user and gives the text shown.
 */
public class SdkActionDelegate {

    public static String showCodeOrMessage(String msg, int code) {
        String text = TextUtils.isEmpty(msg) ? "错误码：" + code : msg + "(" + code + ")";
        SdkManager.getInstance().showToast(text);
        return text;
    }
}
