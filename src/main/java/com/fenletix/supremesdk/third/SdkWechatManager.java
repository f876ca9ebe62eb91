/*
 * Keeps one process-wide set of WeChat SDK state: the IWXAPI instance, plus separate login and pay
 * callbacks that other code sets and reads. handleWechatApi passes an incoming Intent to
 * IWXAPI.handleIntent so the given handler gets the result. setWechatApi must be called first, or
 * the intent is dropped with only a log line.
 */
package com.fenletix.supremesdk.third;

import android.content.Intent;

import com.fenletix.supremesdk.common.Logger;
import com.fenletix.supremesdk.listener.SupremeCallBack;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class SdkWechatManager {


    private static SdkWechatManager instance;
    private SupremeCallBack mWechatLoginCallBack;
    private SupremeCallBack mWeChatPayCallBack;
    private IWXAPI mWechatApi;
    // 回调个数
    public int mWeChatCallBackCount = 0;

    public static SdkWechatManager getInstance() {
        return SdkWechatManager.SdkWechatManagerHolder.INSTANCE;
    }

    private SdkWechatManager() {
    }

    /**
     * The holder's class initialization creates the single instance on the first getInstance call.
     */
    private static final class SdkWechatManagerHolder {
        private static final SdkWechatManager INSTANCE = new SdkWechatManager();
    }

    public SupremeCallBack getWechatLoginCallBack() {
        return mWechatLoginCallBack;
    }

    public void setWechatLoginCallBack(SupremeCallBack wechatLoginCallBack) {
        mWechatLoginCallBack = wechatLoginCallBack;
    }

    public SupremeCallBack getWeChatPayCallBack() {
        return mWeChatPayCallBack;
    }

    public void setWeChatPayCallBack(SupremeCallBack weChatPayCallBack) {
        mWeChatPayCallBack = weChatPayCallBack;
    }

    public IWXAPI getWechatApi() {
        return mWechatApi;
    }

    public void setWechatApi(IWXAPI wechatApi) {
        mWechatApi = wechatApi;
    }

    /**
     * 将Intent传递给IWXAPI的handleIntent()，处理请求/响应结果
     */
    public void handleWechatApi(Intent intent, IWXAPIEventHandler listener) {
        // Without an API instance nothing reaches the listener, so the caller gets no result
        // callback.
        if (mWechatApi != null) {
            mWechatApi.handleIntent(intent, listener);
        } else {
            Logger.showLogD("wechat api get null error");
        }

    }

}
