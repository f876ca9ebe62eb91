/*
 * Builds an Intent for another app: a VIEW intent for the uri, limited to packageName, or else the
 * package's launch intent. It starts that intent from the top activity, or from the host context
 * with NEW_TASK when there is no activity. A missing app or a failed start is only logged.
 */
package com.fenletix.supreme.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.plugin.api.IWrapper;
import com.gs.sdk.utils.GSActivityUtils;
import com.gs.sdk.utils.LogUtils;

import java.util.Map;

/**
 * "tool" wrapper for the host's "openTargetAppPage" method: opens a page of the app named by
 * "packageName", the "uri" page when given, otherwise the app's launch page.
 */
public class TargetAppPageWrapper implements IWrapper {

    public static final String METHOD = "openTargetAppPage";

    @Override
    public boolean isSupportMethod(String method) {
        return METHOD.equals(method);
    }

    @Override
    public void invoke(String method, Map<String, String> params) {
        // params is used without a null check; packageName itself may be null.
        String packageName = params.get("packageName");
        String uri = params.get("uri");
        Intent intent;
        if (!TextUtils.isEmpty(uri)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // With a null packageName, setPackage sets no package limit, so any app that handles
            // the uri may open it.
            intent.setPackage(packageName);
        } else {
            // String.valueOf turns a null packageName into the text "null", which the lookup
            // resolves to no launch intent.
            intent = FENLETIX.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(String.valueOf(packageName));
        }
        // Only the launch-intent branch can give null. A uri intent for an app that is not
        // installed instead fails at startActivity, and the catch below logs it.
        if (intent == null) {
            LogUtils.d("supreme", "target app not installed: " + packageName);
            return;
        }
        Activity activity = GSActivityUtils.getTopActivity();
        try {
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FENLETIX.getInstance().getContext().startActivity(intent);
            }
        } catch (Exception e) {
            LogUtils.d("supreme", "open target app failed: " + e.getMessage());
        }
    }
}
