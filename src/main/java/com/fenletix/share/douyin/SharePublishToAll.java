/*
 * Publishes one local image or video to Douyin through its open SDK, sending tracking events
 * through DouyinShareUtils at each stage and reporting failures as FENLETIX listener results.
 * shareToDyPublish is the entry point. It stores the params here and in DouyinShareUtils, and
 * stops with a failure result when Douyin is not installed. It then shares the image path if one
 * is set, or the video path only when the image path is empty. Each branch turns the path into a
 * content Uri, grants read access on it to three Douyin client packages, and hands a Share.Request
 * to DouYinOpenApi.
 */
package com.fenletix.share.douyin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.ShareParams;
import com.fenletix.core.util.log.GSLogger;

import java.util.ArrayList;

/**
 * @Description: Share to everyone
 */

public class SharePublishToAll {


    /**
     * Holds the last params passed to shareToDyPublish or shareImageToPublish; shareVideoToPublish
     * does not assign it.
     */
    private ShareParams mShareParams;

    /**
     * The JVM creates the instance when SingletonHolder is first loaded, which happens on the
     * first call here, so every caller gets the same object.
     */
    public static SharePublishToAll getInstance() {
        return SingletonHolder.instance;
    }

    public ShareParams getShareParams() {
        return mShareParams;
    }

    public void setShareParams(ShareParams shareParams) {
        this.mShareParams = shareParams;
    }

    public void shareToDyPublish(ShareParams params) {
        // The 1005 tracking event is sent on every call, but the API-call action and the 1105
        // event are skipped when the call type is "view". The params are stored before the install
        // check, so they stay set even when the method returns early.
        DouyinShareUtils.sendShareMagicData(1005, params, "");
        this.mShareParams = params;
        if (!"view".equals(params.getCallType()))
            DouyinShareUtils.getInstance().sendAction(params, "0", "SDK分享接口被调用", "event_share_api_call");

        // 存储分享对象参数
        DouyinShareUtils.getInstance().setShareParams(params);
        if (!"view".equals(params.getCallType()))
            DouyinShareUtils.sendShareMagicData(1105, params, "");
        // 判断抖音是否安装
        if (!DouyinShareUtils.getInstance().isInstalled(FENLETIX.getInstance().getContext())) {
            // When Douyin is not installed, the failure goes to tracking and the action log first.
            // A "view" caller also gets a long toast and listener code 13 with an empty message.
            // Other callers get code 1313 with the not-installed message. No share is attempted in
            // either case.
            DouyinShareUtils.sendShareMagicData(1008, params, "抖音未安装");
            DouyinShareUtils.getInstance().sendAction(params, "1", "未安装抖音应用", "event_share_result");
            if ("view".equals(params.getCallType())) {
                Toast.makeText(FENLETIX.getInstance().getContext(), "抖音 未安装", Toast.LENGTH_LONG).show();
                FENLETIX.getInstance().onFailListenerResult(13, "method_share", DouyinShareUtils.getInstance().getCallBackData(""));
            } else {
                FENLETIX.getInstance().onFailListenerResult(1313, "method_share", DouyinShareUtils.getInstance().getCallBackData("未安装抖音应用"));
            }
            return;
        }
        GSLogger.d(DouyinShareUtils.TAG, "shareToDyPublish start");
        // The image takes priority when both paths are set: with image "a.png" and video "b.mp4",
        // only a.png is shared. With neither path set, the share result is set to failure with an
        // unsupported-type message.
        if (!TextUtils.isEmpty(params.getImagePath())) {
            shareImageToPublish(params);
        } else if (!TextUtils.isEmpty(params.getVideoPath())) {
            shareVideoToPublish(params);
        } else {
            DouyinShareUtils.getInstance().setShareResult(false, DouyinShareUtils.getInstance().getCallBackData("分享失败，抖音暂不支持发布该类型作品，请使用其他分享方式"));
        }
    }


    private void shareImageToPublish(ShareParams params) {
        GSLogger.d(DouyinShareUtils.TAG, "shareImageToPublish start");
        this.mShareParams = params;
        Share.Request request = new Share.Request();
        MediaContent mediaContent = new MediaContent();
        ArrayList<String> imageList = new ArrayList<>();
        Uri uri = DouyinShareUtils.getInstance().getFileUri(params.getImagePath());
        // A null Uri from getFileUri ends the share with a file-processing failure before any
        // permission is granted or any request is built.
        if (uri == null) {
            DouyinShareUtils.getInstance().setShareResult(false, DouyinShareUtils.getInstance().getCallBackData("分享失败：处理文件出错"));
            return;
        }
        // Douyin reads the file through this Uri from its own process. The same read grant
        // therefore goes to each of the three client package names, so whichever one handles the
        // request can open the file.
        FENLETIX.getInstance().getContext().grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        FENLETIX.getInstance().getContext().grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        FENLETIX.getInstance().getContext().grantUriPermission("com.ss.android.ugc.live", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        imageList.add(uri.toString());
        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = imageList;
        mediaContent.mMediaObject = imageObject;
        request.mMediaContent = mediaContent;
        // callerLocalEntry names the local activity the SDK sends the share response to.
        request.callerLocalEntry = DouyinShareUtils.getInstance().getDouYinEntryActivity();

        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(FENLETIX.getInstance().getContext());

        // shareToPublish is set only when the installed Douyin reports publish support; otherwise
        // the request goes out with the field left unchanged.
        if (douYinOpenApi.isAppSupportShareToPublish()) {
            //设置分享到抖音的类型
            request.shareToPublish = true;
        }

        DouyinShareUtils.sendShareMagicData(1007, params, "");
        // share() only launches Douyin, and the outcome arrives later through other paths, for
        // example StayInDyReceiver setting a success result.
        douYinOpenApi.share(request);
    }

    /**
     * Follows the same steps as shareImageToPublish, with the same null-Uri failure and the same
     * grants, but wraps the Uri in a VideoObject.
     */
    private void shareVideoToPublish(ShareParams params) {

        GSLogger.d(DouyinShareUtils.TAG, "shareVideoToPublish start：" + params.getVideoPath());

        Share.Request request = new Share.Request();
        MediaContent mediaContent = new MediaContent();
        ArrayList<String> videoList = new ArrayList<>();

        Uri uri = DouyinShareUtils.getInstance().getFileUri(params.getVideoPath());
        if (uri == null) {
            DouyinShareUtils.getInstance().setShareResult(false, DouyinShareUtils.getInstance().getCallBackData("分享失败：处理文件出错"));
            return;
        }
        FENLETIX.getInstance().getContext().grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        FENLETIX.getInstance().getContext().grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        FENLETIX.getInstance().getContext().grantUriPermission("com.ss.android.ugc.live", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        videoList.add(uri.toString());
        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = videoList;
        mediaContent.mMediaObject = videoObject;
        request.mMediaContent = mediaContent;
        request.callerLocalEntry = DouyinShareUtils.getInstance().getDouYinEntryActivity();

        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(FENLETIX.getInstance().getContext());

        if (douYinOpenApi.isAppSupportShareToPublish()) {
            //设置分享到抖音的类型
            request.shareToPublish = true;
        }
        DouyinShareUtils.sendShareMagicData(1007, params, "");
        douYinOpenApi.share(request);
    }


    private static class SingletonHolder {
        private static final SharePublishToAll instance = new SharePublishToAll();
    }

}
