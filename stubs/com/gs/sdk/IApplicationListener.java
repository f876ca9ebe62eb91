/* Stand-in for the FENLETIX host's application listener, which the host runs at application start. */
package com.gs.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate(Application application);

    void onProxyAttachBaseContext(Application application, Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
