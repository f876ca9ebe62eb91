/*
 * Registers Douyin as a share channel. The constructor runs initSDK, which installs an activity
 * callback, picks a client key, initializes the Douyin SDK config with the FENLETIX context and
 * adds IM and publish buttons to SupremeShareViewManager. Each button is added only when its
 * boolean SDK param is true, and both params default to false. share() fills in a default callType
 * and routes by shareType to the SharePublishToAll or ShareIM singleton.
 */
package com.fenletix.share.douyin;

import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.gs.sdk.ActivityCallbackAdapter;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.ShareParams;
import com.gs.sdk.plugin.api.IShare;
import com.gs.sdk.utils.LogUtils;
import com.fenletix.core.util.log.GSLogger;
import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.share.SupremeShareViewManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class DouyinShare implements IShare {
    public DouyinShare() {
        initSDK();
    }
    private void initSDK() {
        setPermissionCallback();

        // gs_supreme_douyin_clientkey takes precedence, and gs_douyinshare_client_key is read only
        // when it is null or empty.
        String clientKey = PackUtils.getInstance().getSDKParams().getString("gs_supreme_douyin_clientkey", "");
        if (TextUtils.isEmpty(clientKey)) {
            clientKey = PackUtils.getInstance().getSDKParams().getString("gs_douyinshare_client_key", "");
        }
        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.d("douyin share client_key is null");
            // Without a key, the return happens before any button is registered, so neither Douyin
            // button is added.
            return;
        }
        GSLogger.d(DouyinShareUtils.TAG, "douyin share client_key: " + clientKey);
        DouYinOpenSDKConfig douYinOpenSDKConfig = new DouYinOpenSDKConfig.Builder()
                .context(FENLETIX.getInstance().getContext())
                .clientKey(clientKey)
                .build();
        // 初始化抖音开放平台SDK
        DouYinOpenApiFactory.initConfig(douYinOpenSDKConfig);
        // A LinkedHashMap keeps the insertion order, so the IM button comes before the publish
        // button when both are enabled.
        Map<String, String> shareTypes = new LinkedHashMap<>();
        if (PackUtils.getInstance().getSDKParams().getBoolean("gs_douyinshare_allow_im_share", false)) {
            shareTypes.put("douyinIM", "gs_share_btn_douyin_im");
            GSLogger.d(DouyinShareUtils.TAG, "添加抖音IM分享按钮");
        }
        if (PackUtils.getInstance().getSDKParams().getBoolean("gs_douyinshare_allow_publish_share", false)) {
            shareTypes.put("douyinPublish", "gs_share_btn_douyin_publish");
            GSLogger.d(DouyinShareUtils.TAG, "添加抖音发布页分享按钮");
        }
        SupremeShareViewManager.getInstance().addShareTypeConfig(shareTypes, 3);
    }

    @Override
    public void share(ShareParams params) {
        // A null or empty callType is replaced with "api" on the params object itself before
        // routing.
        if (TextUtils.isEmpty(params.getCallType())) {
            params.setCallType("api");
        }
        // Any shareType other than "douyinPublish" or "douyinIM" is ignored, with no callback and
        // no event.
        if ("douyinPublish".equals(params.getShareType())) {
            SharePublishToAll.getInstance().shareToDyPublish(params);
        } else if ("douyinIM".equals(params.getShareType())) {
            ShareIM.getInstance().shareToDyIM(params);
        }
    }

    private void setPermissionCallback() {
        FENLETIX.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            }
        });
    }

    @Override
    public String shareName() {
        return "douyin";
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void delayInitSDK() {
    }
}
