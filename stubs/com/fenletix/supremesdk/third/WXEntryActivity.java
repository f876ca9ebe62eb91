/*
 * Stand-in for the sign-in SDK's WeChat callback activity (com.fenletix.supremesdk.third.WXEntryActivity, not in
 * this repository), the one that WechatShareApplication finishes for the gs_supreme channel. It hands its intent,
 * on create and on a new intent, to SdkWechatManager, whose kept IWXAPI parses it; onReq / onResp only log what
 * arrived.
 */
package com.fenletix.supremesdk.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenletix.supremesdk.common.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkWechatManager.getInstance().handleWechatApi(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        SdkWechatManager.getInstance().handleWechatApi(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.showLogD("wechat req " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.showLogD("wechat resp " + resp.getType() + " " + resp.errCode);
    }
}
