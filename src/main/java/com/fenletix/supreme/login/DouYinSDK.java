/*
 * Lazily created singleton whose init logs the client key under the "supreme" tag and then inits
 * the Douyin open SDK factory with a config built from that key.
 */
package com.fenletix.supreme.login;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.gs.sdk.utils.LogUtils;

/**
 * Inits the Douyin open SDK with the client key from the pack params.
 */
public class DouYinSDK {

    private static DouYinSDK instance = null;

    public static DouYinSDK getInstance() {
        if (instance == null) {
            instance = new DouYinSDK();
        }
        return instance;
    }

    public void init(String clientKey) {
        LogUtils.d("supreme", "douyin init, clientKey=" + clientKey);
        // Every call builds a new config and runs the factory init again; there is no check for an
        // earlier init.
        DouYinOpenApiFactory.init(new DouYinOpenConfig(clientKey));
    }
}
