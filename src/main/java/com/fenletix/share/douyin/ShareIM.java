/*
 * Shares a URL or an image to a Douyin contact through the Douyin open SDK. shareToDyIM is the
 * entry point. It records analytics steps and stores the ShareParams both here and in
 * DouyinShareUtils, whose result reporting reads its own copy. It then stops with a failure
 * callback if no Douyin package is installed. Otherwise it takes the URL path when contentUrl is
 * set, and the image path when it is not. Both paths build a ShareToContact.Request and check
 * isAppSupportShareToContacts, then either launch the share or report failure through
 * DouyinShareUtils.setShareResult.
 */
package com.fenletix.share.douyin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.ShareParams;
import com.fenletix.core.util.log.GSLogger;

import java.util.ArrayList;

public class ShareIM {

    private ShareParams mShareParams; // 分享参数

    public static ShareIM getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final ShareIM instance = new ShareIM();
    }

    public ShareParams getShareParams() {
        return mShareParams;
    }

    public void setShareParams(ShareParams mShareParams) {
        this.mShareParams = mShareParams;
    }
    

    /**
     * SDK分享接口入口
     */
    public void shareToDyIM(ShareParams shareParams) {
        // Step 1005 is always recorded. Step 1105 and the event_share_api_call action are skipped
        // when callType is "view".
        this.mShareParams = shareParams;
        DouyinShareUtils.sendShareMagicData(1005, mShareParams, "");
        if (!"view".equals(shareParams.getCallType())) {
            DouyinShareUtils.getInstance().sendAction(shareParams, "0", "SDK分享接口被调用", "event_share_api_call");
        }

        // Must run before any failure report below, because getCallBackData and setShareResult
        // read the params stored in DouyinShareUtils, not this class's copy.
        DouyinShareUtils.getInstance().setShareParams(shareParams);

        if (!"view".equals(shareParams.getCallType())) {
            DouyinShareUtils.sendShareMagicData(1105, mShareParams, "");
        }

        if (!DouyinShareUtils.getInstance().isInstalled(FENLETIX.getInstance().getContext())) {
            DouyinShareUtils.sendShareMagicData(1008, mShareParams, "抖音未安装");
            DouyinShareUtils.getInstance().sendAction(shareParams, "1", "未安装抖音应用", "event_share_result");
            // A "view" call shows a toast and gets code 13 with callback data that has no message.
            // Any other call gets code 1313 with message "未安装抖音应用".
            if ("view".equals(mShareParams.getCallType())) {
                // 界面调用时提示抖音未安装
                Toast.makeText(FENLETIX.getInstance().getContext(), "抖音 未安装", Toast.LENGTH_LONG).show();
                FENLETIX.getInstance().onFailListenerResult(13, "method_share", DouyinShareUtils.getInstance().getCallBackData(""));
            } else {
                FENLETIX.getInstance().onFailListenerResult(1313, "method_share", DouyinShareUtils.getInstance().getCallBackData("未安装抖音应用"));
            }
            return;
        }
        GSLogger.d(DouyinShareUtils.TAG, "shareToDyIM start");
        // A non-empty contentUrl wins even when imagePath is also set. With neither set, the share
        // fails with an incomplete-parameters message.
        if (!TextUtils.isEmpty(shareParams.getContentUrl())) {
            shareUrlToIM(shareParams);
        } else if (!TextUtils.isEmpty(shareParams.getImagePath())) {
            shareImageToIM(shareParams);
        } else {
            DouyinShareUtils.getInstance().setShareResult(false, DouyinShareUtils.getInstance().getCallBackData("分享参数不完整，请检查参数"));
        }
    }

    /**
     * 分享图片给好友
     *
     * @param shareParams 分享参数
     */
    private void shareImageToIM(ShareParams shareParams) {
        GSLogger.d(DouyinShareUtils.TAG, "shareImageToIM start");
        this.mShareParams = shareParams;
        // Null means both the direct FileProvider lookup and the retry through a private copy
        // failed.
        Uri imageUri = DouyinShareUtils.getInstance().getFileUri(shareParams.getImagePath());
        if (imageUri == null) {
            DouyinShareUtils.getInstance().setShareResult(false, DouyinShareUtils.getInstance().getCallBackData("分享失败：处理文件出错"));
            return;
        }
        // Read access is granted to all three package names that isInstalled checks, so whichever
        // one receives the request can open the content URI, which another app cannot read without
        // a grant.
        FENLETIX.getInstance().getContext().grantUriPermission("com.ss.android.ugc.aweme", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        FENLETIX.getInstance().getContext().grantUriPermission("com.ss.android.ugc.aweme.lite", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        FENLETIX.getInstance().getContext().grantUriPermission("com.ss.android.ugc.live", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(FENLETIX.getInstance().getContext());
        //第一步：创建请求
        ShareToContact.Request request = new ShareToContact.Request();
        //第二步：设置请求参数
        ArrayList<String> uris = new ArrayList<>();
        // The content URI goes in as a string, as the single entry of the image path list.
        uris.add(String.valueOf(imageUri));
        GSLogger.d(DouyinShareUtils.TAG, "shareImageToIM Uri: " + uris.toString());
        MediaContent mediaContent = new MediaContent();
        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = uris;
        mediaContent.mMediaObject = imageObject;
        request.mMediaContent = mediaContent;
        request.callerLocalEntry = DouyinShareUtils.getInstance().getDouYinEntryActivity();
        if (douYinOpenApi.isAppSupportShareToContacts()) {
            GSLogger.d(DouyinShareUtils.TAG, "shareImageToIM isAppSupportShareToContacts");
            // Step 1007 (GS_SHARE_SUCCESS) is recorded when the request is handed to the SDK,
            // before any response arrives.
            DouyinShareUtils.sendShareMagicData(1007, shareParams, "");
            // 调起抖音分享
            douYinOpenApi.shareToContacts(request);
        } else {
            GSLogger.d(DouyinShareUtils.TAG, "shareImageToIM not isAppSupportShareToContacts");
            DouyinShareUtils.getInstance().setShareResult(false, DouyinShareUtils.getInstance().getCallBackData("分享失败：is not support share to contacts"));
        }
    }

    /**
     * 分享url给好友
     *
     * @param shareParams 分享参数
     */
    private void shareUrlToIM(ShareParams shareParams) {
        GSLogger.d(DouyinShareUtils.TAG, "shareUrlToIM start");
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(FENLETIX.getInstance().getContext());
        ContactHtmlObject htmlObject = new ContactHtmlObject();
        htmlObject.setHtml(shareParams.getContentUrl());
        htmlObject.setDiscription(shareParams.getDescription());
        htmlObject.setTitle(shareParams.getTitle());
        // Title and description are set even when empty; only the thumbnail is conditional.
        if (!TextUtils.isEmpty(shareParams.getLinkThumb())) {
            htmlObject.setThumbUrl(shareParams.getLinkThumb()); // 缩略图可不设置
        }

        //第一步：创建请求
        ShareToContact.Request request = new ShareToContact.Request();
        //第二步：设置请求参数
        request.htmlObject = htmlObject;
        request.callerLocalEntry = DouyinShareUtils.getInstance().getDouYinEntryActivity();
        //第三步：检查是否可以发送请求
        if (douYinOpenApi.isAppSupportShareToContacts()) {
            GSLogger.d(DouyinShareUtils.TAG, "shareUrlToIM isAppSupportShareToContacts");
            DouyinShareUtils.sendShareMagicData(1007, shareParams, "");
            douYinOpenApi.shareToContacts(request);
        } else {
            GSLogger.d(DouyinShareUtils.TAG, "shareUrlToIM ,is not supported to contacts");
            DouyinShareUtils.getInstance().setShareResult(false, DouyinShareUtils.getInstance().getCallBackData("分享失败：is not support share to contacts"));
        }
    }
}
