/*
 * Initializes the Douyin Open SDK when the host application is created, using the client key
 * "gs_douyinshare_client_key" from the pack's SDK params. An empty string is used when that key is
 * absent. The other lifecycle hooks do nothing.
 */
package com.fenletix.share.douyin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.gs.sdk.IApplicationListener;
import com.fenletix.core.util.pack.PackUtils;

public class DouyinApplication implements IApplicationListener {
    @Override
    public void onProxyCreate(Application application) {
        String clientKey = PackUtils.getInstance().getSDKParams().getString("gs_douyinshare_client_key", "");
        // The key is passed on without an emptiness check.
        DouYinOpenApiFactory.init(new DouYinOpenConfig(clientKey));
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
}
