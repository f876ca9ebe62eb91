/*
 * Every method is static and stateless. The install check asks the PackageManager for the QQ
 * package name and treats NameNotFoundException as not installed, so a missing app gives false
 * instead of an exception.
 */
package com.fenletix.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.gs.sdk.params.ShareParams;

/**
 * QQ share helpers. The events, analytics and permission helpers are WechatShareUtils' own; only the install
 * check is QQ's.
 */
public class QQShareUtils {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static void sendAction(ShareParams params, String status, String message, String event) {
        WechatShareUtils.sendAction(params, status, message, event);
    }

    public static void sendShareMagicData(int stepId, ShareParams params, String message) {
        WechatShareUtils.sendShareMagicData(stepId, params, message);
    }

    /**
     * Flags 0 asks for no extra package details; only whether the lookup succeeds matters.
     */
    public static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean allPermissionsGranted(Activity activity) {
        return WechatShareUtils.allPermissionsGranted(activity);
    }

    public static void callPermissions(Activity activity) {
        WechatShareUtils.callPermissions(activity);
    }
}
