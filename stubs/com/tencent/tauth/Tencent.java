/*
 * Stand-in for the QQ SDK's entry point (com.tencent.tauth.Tencent). Not the real SDK: a share starts the QQ app
 * (package com.tencent.mobileqq) with startActivityForResult(intent, 10103) on the given activity; the intent
 * carries the app id, the file-provider authority, the kind of share (EXTRA_ACTION) and the caller's bundle
 * (EXTRA_PARAMS). QQ's reply is the activity result for 10103, which onActivityResultData turns into the
 * listener's call:
 *   RESULT_OK without EXTRA_ERROR_CODE (or with 0)  -> onComplete(EXTRA_RESPONSE, or "" when absent)
 *   RESULT_OK with a non-zero EXTRA_ERROR_CODE       -> onError(UiError(code, EXTRA_ERROR_MSG, EXTRA_ERROR_DETAIL))
 *   RESULT_CANCELED (any other result code)          -> onCancel()
 * When no activity can take the share (QQ missing on a device), the listener gets onError(ERROR_NOT_INSTALLED).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE = "com.tencent.mobileqq.action.OPEN_SDK_SHARE";
    public static final String EXTRA_APP_ID = "tencent.app_id";
    public static final String EXTRA_AUTHORITY = "tencent.authority";
    public static final String EXTRA_ACTION = "tencent.action";
    public static final String EXTRA_PARAMS = "tencent.params";
    public static final String EXTRA_RESPONSE = "tencent.response";
    public static final String EXTRA_ERROR_CODE = "tencent.error_code";
    public static final String EXTRA_ERROR_MSG = "tencent.error_msg";
    public static final String EXTRA_ERROR_DETAIL = "tencent.error_detail";
    public static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;
    private final String authority;

    private Tencent(String appId, String authority) {
        this.appId = appId;
        this.authority = authority;
    }

    /**
     * The context argument is ignored in this stub, unlike the QQ SDK, whose createInstance uses
     * it.
     */
    public static synchronized Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId, authority);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "shareToQzone", params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "publishToQzone", params, listener);
    }

    private void start(Activity activity, String action, Bundle params, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE)
                .putExtra(EXTRA_APP_ID, appId)
                .putExtra(EXTRA_AUTHORITY, authority)
                .putExtra(EXTRA_ACTION, action)
                .putExtra(EXTRA_PARAMS, params == null ? new Bundle() : new Bundle(params));
        try {
            activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", e.toString()));
        }
    }

    /** Returns false (and calls nothing) for any other request code. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        int errorCode = data == null ? 0 : data.getIntExtra(EXTRA_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(EXTRA_ERROR_MSG), data.getStringExtra(EXTRA_ERROR_DETAIL)));
        } else {
            String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
            listener.onComplete(response == null ? "" : response);
        }
        return true;
    }
}
