/*
 * Watches activity lifecycle through the application proxy and closes the channel's WeChat
 * callback activity whenever it resumes. onProxyCreate initialises GSUtils and registers the
 * callbacks; each resume first maps the pack-channel meta-data to a target class name, then
 * finishes the resumed activity if its canonical name matches.
 */
package com.fenletix.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.gs.sdk.IApplicationListener;
import com.gs.sdk.utils.ResourceUtils;
import com.fenletix.core.util.GSUtils;

public class WechatShareApplication implements IApplicationListener {

    /**
     * Last resolved target; an unlisted channel leaves the previous value in place, and empty
     * means nothing is finished.
     */
    private String targetWXEntryActivity = "";
    @Override
    public void onProxyCreate(Application application) {
        GSUtils.getInstance().initWithApplication(application);
        //主要用于渠道功能，处理微信分享回调
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                checkWXEntryActivityOnResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }

    private void checkWXEntryActivityOnResume(Activity activity) {
        checkChannel(activity);
        if (TextUtils.isEmpty(targetWXEntryActivity)) {
            return;
        }
        // Matching uses the exact canonical class name, and destroyed activities are skipped.
        if (activity.getClass().getCanonicalName().equals(targetWXEntryActivity) && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    private void checkChannel(Activity activity) {
        // Re-read on every resume; each listed channel maps to a fixed class name except the one
        // that derives it from the package.
        switch (ResourceUtils.getMetaData(activity, "FENLETIX_PACK_CHANNEL")) {
            case "gs_supreme":
                targetWXEntryActivity = "com.fenletix.supremesdk.third.WXEntryActivity";
                break;
            case "gs_ysdk":
                targetWXEntryActivity = "com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity";
                break;
            case "gs_qihoo360":
                targetWXEntryActivity = "com.fenletix.qihoo.wxapi.WXEntryActivity";
                break;
            case "gs_yts":
                targetWXEntryActivity = "com.stvgame.ysdk.WXBaseActivity";
                break;
            case "gs_bilibili":
                targetWXEntryActivity = getApplicationWXEntryActivity(activity);
                break;
            default:
                break;
        }
    }


    /**
     * 获取游戏的微信回调Activity路径
     */
    private String getApplicationWXEntryActivity(Activity activity) {
        // Example: package com.example.game gives com.example.game.wxapi.WXEntryActivity.
        return activity.getPackageName() + ".wxapi.WXEntryActivity";
    }


}
