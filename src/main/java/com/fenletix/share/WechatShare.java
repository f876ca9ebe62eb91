/*
 * Shares web links and images to WeChat chats or to the timeline through the WeChat OpenSDK, as
 * the share plugin named "wechat". The constructor registers an activity callback and then runs
 * init, which registers the app id and publishes the enabled share targets to
 * SupremeShareViewManager. Calls come in through share, which tags API calls or, for view calls,
 * handles a missing WeChat app on the main thread, and then hands off to shareWechat. shareWechat
 * checks the install state and the per-target switches, then picks one of four senders by share
 * type and by whether a content URL or an image path is set. Each sender reports analytics events
 * and the success callback right after sendReq, and mShareParams supplies the callback payload.
 */
package com.fenletix.share;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.gs.sdk.ActivityCallbackAdapter;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.gson.JsonObject;
import com.gs.sdk.params.ShareParams;
import com.gs.sdk.plugin.api.IShare;
import com.gs.sdk.utils.GSActivityUtils;
import com.gs.sdk.utils.LogUtils;
import com.fenletix.core.util.dev.SDKParams;
import com.fenletix.core.util.pack.PackUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class WechatShare implements IShare {
    private static final String TAG = "WechatShare";
    private static final String EVENT_SHARE_API_CALL = "event_share_api_call";
    private static final String EVENT_SHARE_RESULT = "event_share_result";

    /**
     * Created only in init, and only when an app id is found; every path through share calls into
     * it, so init must have succeeded before share is used.
     */
    protected IWXAPI mWechatApi;
    /**
     * Params of the most recent share call; getCallBackData and the success events read it, so it
     * is set before any sender runs.
     */
    private ShareParams mShareParams;
    /**
     * Switch values read from pack params in init; shareWechat rejects a target whose switch is
     * false with failure code 13.
     */
    private boolean isWXFriendOpen = false;
    private boolean isWXTimeLineOpen = false;

    /**
     * init runs here, so the WeChat API is created with whatever activity is on top at
     * construction time.
     */
    public WechatShare() {
        initCallBack();
        init();
    }


    private void initCallBack() {
        // The permission-result override does nothing, so nothing in this class resumes a share
        // after callPermissions.
        FENLETIX.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }

        });
    }



    /**
     * Top activity from GSActivityUtils; it is the context for the API, thumbnails, file URIs and
     * toasts.
     */
    private Activity getActivity() {
        return GSActivityUtils.getTopActivity();
    }

    @Override
    public void delayInitSDK() {

    }

    public void init() {
        // The supreme app id wins, and the share-specific key is read only when it is empty; e.g.
        // supreme "" and share "abc" gives appId "abc". With both empty, init returns before
        // creating mWechatApi or publishing any share types.
        String appId = PackUtils.getInstance().getSDKParams().getString("gs_supreme_wechat_appid", "");
        if (TextUtils.isEmpty(appId)) {
            appId = PackUtils.getInstance().getSDKParams().getString("gs_wechatshare_appid", "");
        }
        if (TextUtils.isEmpty(appId)) {
            LogUtils.d("wechat share appid is null");
            return;
        }
        mWechatApi = WXAPIFactory.createWXAPI(getActivity(), appId, true);
        mWechatApi.registerApp(appId);
        SDKParams sdkParams = PackUtils.getInstance().getSDKParams();
        // LinkedHashMap keeps insertion order, so when both switches are on the friend entry comes
        // before the timeline entry; the map may also be empty.
        Map<String, String> data = new LinkedHashMap<>();
        isWXFriendOpen = sdkParams.getBoolean("gs_wechatshare_wx_friend_open", false);
        // A target is listed only when its key exists and is true; an absent key already reads as
        // false.
        if (sdkParams.contains("gs_wechatshare_wx_friend_open") && isWXFriendOpen) {
            data.put("wxFriend", "gs_share_btn_wechat_friend_icon");
        }
        isWXTimeLineOpen = sdkParams.getBoolean("gs_wechatshare_wx_time_line_open", false);
        if (sdkParams.contains("gs_wechatshare_wx_time_line_open") && isWXTimeLineOpen) {
            data.put("wxTimeline", "gs_share_btn_wechat_timeline_icon");
        }
        SupremeShareViewManager.getInstance().addShareTypeConfig(data, 1);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Every method name is reported as supported.
        return true;
    }

    @Override
    public String shareName() {
        return "wechat";
    }

    /**
     * 微信分享
     *
     * @param shareParams
     */
    public void shareWechat(ShareParams shareParams) {

        // Event 1005 is sent before any check, so it also appears for calls that fail below.
        WechatShareUtils.sendShareMagicData(1005, shareParams, "");
        mShareParams = shareParams;
        // Uses failure code 1313 here, while the view path in share reports 13 for the same
        // condition.
        if (!mWechatApi.isWXAppInstalled()) {
            WechatShareUtils.sendShareMagicData(1008, shareParams, "微信未安装");
            FENLETIX.getInstance().onFailListenerResult(1313, "method_share", getCallBackData());
            return;
        }
        String shareType = shareParams.getShareType();
        String contentUrl = shareParams.getContentUrl();
        String imagePath = shareParams.getImagePath();

        // share rewrites every non-view call type to api, so this event fires for every call that
        // arrives through share other than view calls.
        if (!"view".equals(shareParams.getCallType())) {
            WechatShareUtils.sendAction(shareParams, "0", "", EVENT_SHARE_API_CALL);
        }
        // A non-empty content URL sends a webpage and takes precedence over an image. If both are
        // empty, or the type is neither target, nothing is sent and no callback fires. For
        // example, wxTimeline with an empty URL and an image path goes to
        // shareWechatTimeLineImage.
        if (shareType.equals("wxFriend")) {
            if (!isWXFriendOpen) {
                WechatShareUtils.sendShareMagicData(1008, shareParams, "未打开微信好友分享开关");
                FENLETIX.getInstance().onFailListenerResult(13, "method_share", getCallBackData());
                return;
            }
            if (!TextUtils.isEmpty(contentUrl)) {
                shareWechatFriendLink(shareParams);
            } else if (!TextUtils.isEmpty(imagePath)) {
                shareWechatFriendImage(shareParams);
            }
        } else if (shareType.equals("wxTimeline")) {
            if (!isWXTimeLineOpen) {
                WechatShareUtils.sendShareMagicData(1008, shareParams, "未打开微信朋友圈分享开关");
                FENLETIX.getInstance().onFailListenerResult(13, "method_share", getCallBackData());
                return;
            }
            if (!TextUtils.isEmpty(contentUrl)) {
                shareWechatTimeLineLink(shareParams);
            } else if (!TextUtils.isEmpty(imagePath)) {
                shareWechatTimeLineImage(shareParams);
            }
        }
    }

    /**
     * 分享网页到微信聊天
     *
     * @param shareParams 分享参数
     */
    private void shareWechatFriendLink(ShareParams shareParams) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareParams.getContentUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // A null or empty title or description becomes an empty string.
        msg.title = TextUtils.isEmpty(shareParams.getTitle()) ? "" : shareParams.getTitle();
        msg.description = TextUtils.isEmpty(shareParams.getDescription()) ? "" : shareParams.getDescription();

        String thumb = TextUtils.isEmpty(shareParams.getLinkThumb()) ? "" : shareParams.getLinkThumb();
        if (!TextUtils.isEmpty(thumb)) {
            // A failed thumbnail load is swallowed and leaves thumbData unset, so the link is
            // still sent without a preview.
            try {
                msg.thumbData = WechatShareUtils.getThumbData(getActivity(), thumb);
            } catch (Exception e) {

            }

        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneSession targets a chat; the timeline senders differ only in using
        // WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Success is reported as soon as the request is handed off, without waiting for a response
        // from WeChat.
        mWechatApi.sendReq(req);
        WechatShareUtils.sendShareMagicData(1007, shareParams, "");

        //分享成功回调
        FENLETIX.getInstance().onSuccessListenerResult(12, "method_share", getCallBackData());
        // Reads mShareParams rather than the argument; shareWechat sets both to the same object
        // before calling here.
        WechatShareUtils.sendAction(mShareParams, "0", "微信分享成功", EVENT_SHARE_RESULT);
    }




    /**
     * 分享图片到微信聊天
     *
     * @param shareParams 分享参数
     */
    private void shareWechatFriendImage(ShareParams shareParams) {
        WXImageObject imageObject = new WXImageObject();
        // Either a URI string or the raw path, as chosen by getWechatUrl.
        imageObject.imagePath = getWechatUrl(shareParams);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;

        // The thumbnail comes from the original image path, not the copied file, and exceptions
        // are not caught here.
        message.thumbData = WechatShareUtils.getThumbData(getActivity(), shareParams.getImagePath());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWechatApi.sendReq(req);
        WechatShareUtils.sendShareMagicData(1007, shareParams, "");

        //分享成功回调
        FENLETIX.getInstance().onSuccessListenerResult(12, "method_share", getCallBackData());
        WechatShareUtils.sendAction(mShareParams, "0", "微信分享成功", EVENT_SHARE_RESULT);
    }


    /**
     * Below Android 6.0 runtime permissions do not apply, so the image goes straight out;
     * otherwise missing permissions trigger a request, and this call returns without sharing.
     */
    public void checkPermissionsAndWechatFriendImage(final Activity activity, final ShareParams shareParams) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//版本小于6.0
            shareWechatFriendImage(shareParams);
        } else {
            if(WechatShareUtils.allPermissionsGranted(activity)){//判断是否已经拥有权限
                shareWechatFriendImage(shareParams);
            }else{
                WechatShareUtils.callPermissions(activity);
            }
        }
    }


    /**
     * On Android 7.0+ with a WeChat build passing checkVersionValid, copies the image to a private
     * directory and returns the URI from getFileUri. Any exception, or an older platform or
     * WeChat, falls back to the original path.
     */
    private String getWechatUrl(ShareParams shareParams) {
        if(checkAndroidNotBelowN() && checkVersionValid()) {
            try {
                String imageFilePath = WechatShareUtils.copyFileToPrivateDir(shareParams.getImagePath()).getAbsolutePath();
                return WechatShareUtils.getFileUri(getActivity(), imageFilePath);
            } catch (Exception e) {
                return shareParams.getImagePath();
            }
        }else {
            return shareParams.getImagePath();
        }
    }
    /**
     * 分享网页到微信朋友圈
     *
     * @param shareParams 分享参数
     */
    private void shareWechatTimeLineLink(ShareParams shareParams) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareParams.getContentUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = TextUtils.isEmpty(shareParams.getTitle()) ? "" : shareParams.getTitle();
        msg.description = TextUtils.isEmpty(shareParams.getDescription()) ? "" : shareParams.getDescription();

        String thumb = TextUtils.isEmpty(shareParams.getLinkThumb()) ? "" : shareParams.getLinkThumb();
        if (!TextUtils.isEmpty(thumb)) {
            // Exceptions from getThumbData propagate here, unlike in shareWechatFriendLink.
            msg.thumbData = WechatShareUtils.getThumbData(getActivity(), thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        mWechatApi.sendReq(req);
        WechatShareUtils.sendShareMagicData(1007, shareParams, "");

        //分享成功回调
        FENLETIX.getInstance().onSuccessListenerResult(12, "method_share", getCallBackData());
        WechatShareUtils.sendAction(mShareParams, "0", "微信分享成功", EVENT_SHARE_RESULT);
    }



    /**
     * Same permission gate as checkPermissionsAndWechatFriendImage, but for the timeline image
     * sender.
     */
    public void checkPermissionsAndWechatTimeLineImage(final Activity activity, final ShareParams shareParams) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//版本小于6.0
            shareWechatTimeLineImage(shareParams);
        } else {
            if(WechatShareUtils.allPermissionsGranted(activity)){//判断是否已经拥有权限
                shareWechatTimeLineImage(shareParams);
            }else{
                WechatShareUtils.callPermissions(activity);
            }
        }
    }


    /**
     * 分享图片到微信朋友圈
     *
     * @param shareParams 分享参数
     */
    private void shareWechatTimeLineImage(ShareParams shareParams) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = getWechatUrl(shareParams);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;

        message.thumbData = WechatShareUtils.getThumbData(getActivity(), shareParams.getImagePath());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        mWechatApi.sendReq(req);
        WechatShareUtils.sendShareMagicData(1007, shareParams, "");

        //分享成功回调
        FENLETIX.getInstance().onSuccessListenerResult(12, "method_share", getCallBackData());
        WechatShareUtils.sendAction(mShareParams, "0", "微信分享成功", EVENT_SHARE_RESULT);
    }

    @Override
    public void share(final ShareParams shareParams) {
        // Other share types are ignored without any callback.
        if ("wxFriend".equals(shareParams.getShareType())
                || "wxTimeline".equals(shareParams.getShareType())) {
            if (!"view".equals(shareParams.getCallType())) {
                // Every call type other than view is set to api before event 1105 is sent.
                shareParams.setCallType("api");
                WechatShareUtils.sendShareMagicData(1105, shareParams, "");
            } else {
                mShareParams = shareParams;
                // Only view calls check installation here. The events, toast and failure are
                // posted to the main thread because Toast needs a looper thread, and the return
                // stops shareWechat from sending 1005 and 1008 again.
                if (!mWechatApi.isWXAppInstalled()) {
                    FENLETIX.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            WechatShareUtils.sendShareMagicData(1005, shareParams, "");
                            WechatShareUtils.sendShareMagicData(1008, shareParams, "微信未安装");

                            Toast.makeText(getActivity(), "微信未安装", Toast.LENGTH_LONG).show();
                            FENLETIX.getInstance().onFailListenerResult(13, "method_share", getCallBackData());
                        }
                    });
                    return;
                }
            }
            shareWechat(shareParams);
        }
    }

    private String getCallBackData() {
        // Builds a JSON object with extension and shareType from the last stored params, with null
        // or empty values as empty strings; before any share it returns an empty JSON object.
        JsonObject callBackJson = new JsonObject();
        if (mShareParams != null) {
            callBackJson.addProperty("extension", TextUtils.isEmpty(mShareParams.getExtension()) ? "" : mShareParams.getExtension());
            callBackJson.addProperty("shareType", !TextUtils.isEmpty(mShareParams.getShareType()) ? mShareParams.getShareType() : "");
        }
        return callBackJson.toString();
    }

    /**
     * 已安装的微信是否支持通过FileProvider分享文件
     */
    public boolean checkVersionValid() {
        // Compares the API level the installed WeChat supports against a fixed threshold;
        // getWechatUrl uses a provider URI only when it is met.
        int wxSdkVersion = mWechatApi.getWXAppSupportAPI();
        return wxSdkVersion >= 654314752;
    }


    /**
     * Android 7.0 (N) or later, where getWechatUrl may switch from raw paths to provider URIs.
     */
    public boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

}
