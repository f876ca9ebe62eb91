/*
 * Implements QQ friend and QZone sharing for the share SDK on top of the Tencent open SDK.
 * Construction registers an activity-result hook, then reads the QQ app id and per-channel
 * switches from the SDK params, creates the Tencent instance and adds the enabled channels to the
 * share panel. share() accepts only the "qq" and "qzone" types and checks that QQ is installed for
 * panel calls; shareQQ then picks a link or an image share by which field is set. The latest
 * ShareParams is kept in mShareParams, which the shared IUiListener and getCallBackData read to
 * report results and statistics.
 */
package com.fenletix.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.fenletix.core.util.env.utils.SysDeviceUtils;
import com.fenletix.core.util.pack.PackUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * QQ分享功能，也充当了QQ好友和QQ空间的shareapi的实现
 */
public class QQShare implements IShare {
    private static final String TAG = "QQShare";

    private static final String EVENT_SHARE_API_CALL = "event_share_api_call";//分享接口调用
    private static final String EVENT_SHARE_RESULT = "event_share_result";//分享面板分享结果


    /**
     * Stays null when init finds no app id; the activity-result hook forwards results only once it
     * is set.
     */
    private Tencent mTencent;
    /**
     * Holds the most recent request; each share overwrites it, so listener callbacks always report
     * on the latest request.
     */
    private ShareParams mShareParams;

    /**
     * Channel switches read in init; both default to false, so shareQQ fails any channel whose
     * config key is absent or false.
     */
    private boolean isQQOpen = false;
    private boolean isQZoneOpen = false;

    /**
     * A single listener passed to every Tencent call and to onActivityResultData. Each callback
     * reports a success or failure code to FENLETIX along with getCallBackData, then sends
     * statistics. In onComplete and onError, any share type other than "qq" is reported as QZone.
     */
    private IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            FENLETIX.getInstance().onSuccessListenerResult(12, "method_share", getCallBackData());
            if (mShareParams != null && mShareParams.getShareType().equals("qq")) {
                QQShareUtils.sendAction(mShareParams, "0", "qq好友分享成功", EVENT_SHARE_RESULT);
            } else {
                QQShareUtils.sendAction(mShareParams, "0", "qq空间分享成功", EVENT_SHARE_RESULT);
            }
        }

        @Override
        public void onError(UiError uiError) {
            FENLETIX.getInstance().onFailListenerResult(13, "method_share", getCallBackData());
            if (mShareParams != null && mShareParams.getShareType().equals("qq")) {
                QQShareUtils.sendAction(mShareParams, "1", "qq好友分享失败" + uiError.errorMessage, EVENT_SHARE_RESULT);
            } else {
                QQShareUtils.sendAction(mShareParams, "1", "qq空间分享失败" + uiError.errorMessage, EVENT_SHARE_RESULT);
            }

            // The SDK's errorDetail is passed on as the failure reason.
            QQShareUtils.sendShareMagicData(1008, mShareParams, uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            FENLETIX.getInstance().onFailListenerResult(1311, "method_share", getCallBackData());
            QQShareUtils.sendAction(mShareParams, "1", "qq好友分享取消", EVENT_SHARE_RESULT);
            if (mShareParams != null && mShareParams.getShareType().equals("qq")) {
                QQShareUtils.sendShareMagicData(1008, mShareParams, "qq好友分享取消");
            } else {
                QQShareUtils.sendShareMagicData(1008, mShareParams, "qq空间分享取消");
            }
        }

        @Override
        public void onWarning(int i) {
            FENLETIX.getInstance().onFailListenerResult(13, "method_share", getCallBackData());
            QQShareUtils.sendAction(mShareParams, "1", "qq好友分享警告", EVENT_SHARE_RESULT);
            if (mShareParams != null && mShareParams.getShareType().equals("qq")) {
                QQShareUtils.sendShareMagicData(1008, mShareParams, "qq好友分享警告");
            } else {
                QQShareUtils.sendShareMagicData(1008, mShareParams, "qq空间分享警告");
            }
        }
    };

    /**
     * The callback is registered before init, so it is in place even when init returns early for
     * lack of an app id.
     */
    public QQShare() {
        initCallBack();
        init();
    }

    private void initCallBack() {
        FENLETIX.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only results for request code 10103 go to the Tencent SDK, and only once
                // mTencent exists; all other results are ignored here.
                if (mTencent != null && requestCode == 10103) {
                    Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
                }
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);

            }
        });
    }

    /**
     * Every Tencent call and toast uses whichever activity is on top at call time, not a stored
     * one.
     */
    private Activity getActivity() {
        return GSActivityUtils.getTopActivity();
    }

    public void init() {
        // 读取配置文件信息
        String QQAppID = PackUtils.getInstance().getSDKParams().getString("gs_supreme_qq_appid", "");
        if (TextUtils.isEmpty(QQAppID)) {
            QQAppID = PackUtils.getInstance().getSDKParams().getString("gs_qqshare_appid", "");
        }

        if (TextUtils.isEmpty(QQAppID)) {
            LogUtils.d("qq share appid is null");
            return;
        }

        // The file provider authority is the package name plus ".fileprovider", for example
        // com.example.app.fileprovider.
        mTencent = Tencent.createInstance(QQAppID, getActivity(), getActivity().getPackageName() + ".fileprovider");

        final SDKParams sdkParams = PackUtils.getInstance().getSDKParams();
        Map<String, String> dataList = new LinkedHashMap<>();

        // A channel is added only when its key is present and true; the LinkedHashMap keeps qq
        // before qzone, which fixes the icon order in the panel adapter.
        isQQOpen = sdkParams.getBoolean("gs_qqshare_qq_open", false);
        if (sdkParams.contains("gs_qqshare_qq_open") && isQQOpen) {
            dataList.put("qq", "gs_share_btn_qq_icon");
        }

        isQZoneOpen = sdkParams.getBoolean("gs_qqshare_qzone_open", false);
        if (sdkParams.contains("gs_qqshare_qzone_open") && isQZoneOpen) {
            dataList.put("qzone", "gs_share_btn_qzone_icon");
        }
        SupremeShareViewManager.getInstance().addShareTypeConfig(dataList, 2);
    }

    /**
     * 分享到QQ好友或QQ空间
     */
    public void shareQQ(ShareParams shareParams) {
        // The params are stored first so that the install-failure report and any later listener
        // callback carry them.
        mShareParams = shareParams;
        QQShareUtils.sendShareMagicData(1005, mShareParams, "");
        final String shareType = shareParams.getShareType();
        final String link = shareParams.getContentUrl();
        final String imagePath = shareParams.getImagePath();

        // Panel calls skip the API-call statistic; share() has already relabelled every other
        // caller as "api".
        if (!"view".equals(shareParams.getCallType())) {
            QQShareUtils.sendAction(shareParams, "0", "", EVENT_SHARE_API_CALL);
        }

        // Panel calls were already checked in share(), so this check mainly guards API callers,
        // which fail with code 1313.
        if (!QQShareUtils.isQQInstalled(getActivity())) {
            QQShareUtils.sendShareMagicData(1008, mShareParams, "QQ未安装");
            FENLETIX.getInstance().onFailListenerResult(1313, "method_share", getCallBackData());
            return;
        }

        // A link takes priority over an image when both are set; when neither is set, nothing is
        // shared and no result is reported.
        if (shareType.equals("qq")) {
            if (!isQQOpen) {
                FENLETIX.getInstance().onFailListenerResult(13, "method_share", getCallBackData());
                return;
            }
            if (!TextUtils.isEmpty(link)) {
                shareQQFriendLink(shareParams);

            } else if (!TextUtils.isEmpty(imagePath)) {
                shareQQFriendImage(shareParams);
            }

        } else if (shareType.equals("qzone")) {
            if (!isQZoneOpen) {
                FENLETIX.getInstance().onFailListenerResult(13, "method_share", getCallBackData());
                return;
            }
            if (!TextUtils.isEmpty(link)) {
                shareQZoneTimeLineLink(shareParams);
            } else if (!TextUtils.isEmpty(imagePath)) {
                shareQZoneTimeLineImage(shareParams);
            }
        }


    }

    /**
     * Sends a link card to a QQ friend, with an empty title, summary or thumbnail sent as "". The
     * 1007 statistic is sent right after the SDK call returns, before the listener hears the
     * outcome.
     */
    private void shareQQFriendLink(ShareParams shareParams) {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", TextUtils.isEmpty(shareParams.getTitle()) ? "" : shareParams.getTitle());
        bundle.putString("summary", TextUtils.isEmpty(shareParams.getDescription()) ? "" : shareParams.getDescription());
        bundle.putString("targetUrl", shareParams.getContentUrl());
        bundle.putString("imageUrl", TextUtils.isEmpty(shareParams.getLinkThumb()) ? "" : shareParams.getLinkThumb());
        bundle.putString("appName", SysDeviceUtils.getAppName(getActivity()));
        mTencent.shareToQQ(getActivity(), bundle, mIUiListener);
        QQShareUtils.sendShareMagicData(1007, mShareParams, "qq好友分享成功");
    }

    /**
     * Shares a local image path to a QQ friend; no title or summary is sent.
     */
    private void shareQQFriendImage(ShareParams shareParams) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", shareParams.getImagePath());
        params.putString("appName", SysDeviceUtils.getAppName(getActivity()));
        params.putInt("req_type", 5);
        mTencent.shareToQQ(getActivity(), params, mIUiListener);
        QQShareUtils.sendShareMagicData(1007, mShareParams, "qq好友分享成功");
    }

    private void shareQZoneTimeLineLink(ShareParams shareParams) {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", TextUtils.isEmpty(shareParams.getTitle()) ? "" : shareParams.getTitle());
        bundle.putString("summary", TextUtils.isEmpty(shareParams.getDescription()) ? "" : shareParams.getDescription());
        bundle.putString("targetUrl", shareParams.getContentUrl());
        // The thumbnail list is attached only when it is non-empty, so a link without a thumbnail
        // is sent with no imageUrl key at all.
        String linkThumb = TextUtils.isEmpty(shareParams.getLinkThumb()) ? "" : shareParams.getLinkThumb();
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(linkThumb);
        if (!TextUtils.isEmpty(linkThumb)) {
            bundle.putStringArrayList("imageUrl", imgList);
        }
        mTencent.shareToQzone(getActivity(), bundle, mIUiListener);

        // Success is reported to FENLETIX and to statistics as soon as shareToQzone returns,
        // without waiting for the listener, whose callbacks report separately.
        FENLETIX.getInstance().onSuccessListenerResult(12, "method_share", getCallBackData());
        QQShareUtils.sendAction(mShareParams, "0", "qq空间分享成功", EVENT_SHARE_RESULT);
        QQShareUtils.sendShareMagicData(1007, mShareParams, "qq空间分享成功");
    }

    /**
     * Publishes a single local image to QZone, with the title placed in the summary field; like
     * the link path, it reports success right after the SDK call.
     */
    private void shareQZoneTimeLineImage(ShareParams shareParams) {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", TextUtils.isEmpty(shareParams.getTitle()) ? "" : shareParams.getTitle());
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(shareParams.getImagePath());
        params.putStringArrayList("imageUrl", imgList);
        mTencent.publishToQzone(getActivity(), params, mIUiListener);

        FENLETIX.getInstance().onSuccessListenerResult(12, "method_share", getCallBackData());
        QQShareUtils.sendAction(mShareParams, "0", "qq空间分享成功", EVENT_SHARE_RESULT);
        QQShareUtils.sendShareMagicData(1007, mShareParams, "qq空间分享成功");
    }

    @Override
    public void share(ShareParams shareParams) {
        if ("qq".equals(shareParams.getShareType())
                || "qzone".equals(shareParams.getShareType())) {
            if (!"view".equals(shareParams.getCallType())) {
                shareParams.setCallType("api");
                QQShareUtils.sendShareMagicData(1105, shareParams, "");
            } else {
                mShareParams = shareParams;
                if (!QQShareUtils.isQQInstalled(getActivity())) {
                    FENLETIX.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            QQShareUtils.sendShareMagicData(1005, shareParams, "");
                            QQShareUtils.sendShareMagicData(1008, mShareParams, "QQ未安装");
                            Toast.makeText(getActivity(), "QQ未安装", Toast.LENGTH_LONG).show();
                            FENLETIX.getInstance().onFailListenerResult(13, "method_share", getCallBackData());
                        }
                    });
                    return;
                }
            }
            shareQQ(shareParams);
        }
    }

    /**
     * Below API 23 no runtime permission is needed, so the image is shared at once. Otherwise it
     * is shared only if permissions are already granted; if not, permissions are requested without
     * sharing, and the share must be started again after the grant.
     */
    private void checkPermissionsAndShareQQImages(Activity activity, ShareParams shareParams) {
        // 检查权限

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareQQFriendImage(shareParams);
            return;
        }
        if (QQShareUtils.allPermissionsGranted(activity)) {
            shareQQFriendImage(shareParams);
        } else {
            QQShareUtils.callPermissions(getActivity());
        }
    }

    private void checkPermissionsAndShareQZoneImages(Activity activity, ShareParams shareParams) {
        // 检查权限

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareQZoneTimeLineImage(shareParams);
            return;
        }
        if (QQShareUtils.allPermissionsGranted(activity)) {
            shareQZoneTimeLineImage(shareParams);
        } else {
            QQShareUtils.callPermissions(getActivity());
        }
    }

    /**
     * Builds JSON with extension and shareType, each "" when empty; it returns an empty object
     * before any request has been stored.
     */
    private String getCallBackData() {
        final JsonObject jsonObject = new JsonObject();
        if (mShareParams != null) {
            jsonObject.addProperty("extension", TextUtils.isEmpty(mShareParams.getExtension()) ? "" : mShareParams.getExtension());
            jsonObject.addProperty("shareType", TextUtils.isEmpty(mShareParams.getShareType()) ? "" : mShareParams.getShareType());
        }
        return jsonObject.toString();
    }

    @Override
    public String shareName() {
        return "qq";
    }

    /**
     * Accepts every method name.
     */
    @Override
    public boolean isSupportMethod(String s) {
        return true;
    }

    @Override
    public void delayInitSDK() {

    }
}
