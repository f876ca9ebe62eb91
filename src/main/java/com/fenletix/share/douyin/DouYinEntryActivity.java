/*
 * Receives the Douyin Open SDK callback and turns it into a share result. onCreate passes the
 * launching intent to DouYinOpenApi.handleIntent, which calls back onResp or onErrorIntent on this
 * activity. A response reports success or failure to the DouyinShareUtils singleton. A failed
 * response or a bad intent also sends a 1008 analytics step, using the share params held by
 * ShareIM or else SharePublishToAll.
 */
package com.fenletix.share.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.gs.sdk.params.ShareParams;
import com.fenletix.core.util.log.GSLogger;

/**
 * Receives Douyin's callback intent and closes as soon as the response or a bad intent has been
 * handled.
 */
public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new API object is created for each activity instance, and handleIntent dispatches to
        // this handler.
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        douYinOpenApi.handleIntent(getIntent(), this);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        GSLogger.d(DouyinShareUtils.TAG, "douyin share response code: " + baseResp.errorCode + " , msg: " + baseResp.errorMsg);
        // finish only schedules the close, so the reporting below still runs.
        finish();
        // Error codes 0 and 20000 both count as success with an empty message; any other code
        // reports failure with text built from the code and message.
        if (baseResp.errorCode == 0 || baseResp.errorCode == 20000) {
            DouyinShareUtils.getInstance().setShareResult(true, "");
        } else {
            DouyinShareUtils.getInstance().setShareResult(false, DouyinShareUtils.getInstance().getCallBackData("分享失败,错误码： " + baseResp.errorCode + " , 错误信息: " + baseResp.errorMsg));
            shareFail(baseResp.errorCode);
            // IM params are checked first and publish params second. If neither is set, the step
            // event is skipped, but setShareResult has already been called.
            ShareParams sp = ShareIM.getInstance().getShareParams();
            if (sp == null) {
                sp = SharePublishToAll.getInstance().getShareParams();
            }
            if (sp == null) return;
            DouyinShareUtils.sendShareMagicData(1008, sp, "未知错误,code=" + baseResp.errorCode);
        }
    }

    private void shareFail(int code) {
    }


    /**
     * Closes the activity and sends only the analytics event. setShareResult is not called for a
     * bad intent.
     */
    @Override
    public void onErrorIntent(Intent intent) {
        finish();
        ShareParams sp = ShareIM.getInstance().getShareParams();
        if (sp == null) {
            sp = SharePublishToAll.getInstance().getShareParams();
        }
        if (sp == null) return;
        DouyinShareUtils.sendShareMagicData(1008, sp, "Intent出错");
    }
}
