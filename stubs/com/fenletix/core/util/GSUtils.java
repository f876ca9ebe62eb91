/*
 * Stand-in for the FENLETIX host's core utilities entry: it keeps the application and tracks the
 * resumed activity for GSActivityUtils.
 */
package com.fenletix.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.gs.sdk.utils.GSActivityUtils;

public class GSUtils {
    private static final GSUtils INSTANCE = new GSUtils();
    private Application application;

    public static GSUtils getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    public void initWithApplication(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle bundle) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { GSActivityUtils.setTopActivity(activity); }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
