/*
 * Builds a WeChat launch request from the params and sends it through an IWXAPI created for the
 * host context and SupremeSDK's WeChat app id. A missing userName ends the call after a log line.
 * The send result is only logged, never returned to the caller.
 */
package com.fenletix.supreme.wrapper;

import android.text.TextUtils;

import com.fenletix.supreme.SupremeSDK;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.plugin.api.IProcessor;
import com.gs.sdk.utils.LogUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Processor of the host's "openMiniProgram" method: opens the WeChat mini program named in the
 * params ("userName", the mini program's original id; optional "path" and "miniprogramType",
 * 0 release, 1 test, 2 preview) through the WeChat SDK with the channel's WeChat app id.
 */
public class MiniProgramProcess implements IProcessor {

    @Override
    public void process(Map<String, String> params) {
        // A null params map counts as having no userName, so the later params.get calls only run
        // on a non-null map.
        String userName = params == null ? null : params.get("userName");
        if (TextUtils.isEmpty(userName)) {
            LogUtils.d("supreme", "openMiniProgram: no userName");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(FENLETIX.getInstance().getContext(), SupremeSDK.getInstance().getWxAppID());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = params.get("path");
        // Release is the default whenever miniprogramType is absent or empty.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        String type = params.get("miniprogramType");
        if (!TextUtils.isEmpty(type)) {
            // A non-numeric value makes parseInt throw NumberFormatException out of process; a
            // numeric value is passed on without a range check.
            req.miniprogramType = Integer.parseInt(type);
        }
        // The boolean only goes to the log line below.
        boolean sent = api.sendReq(req);
        LogUtils.d("supreme", "openMiniProgram " + userName + " sent=" + sent);
    }
}
