/*
 * Helper singleton for sharing to Douyin. It checks whether any of three Douyin package names is
 * installed, and turns local file paths into FileProvider URIs, copying the file into app-specific
 * storage when the direct path fails. It also reports share outcomes. Share callers such as
 * ShareIM must store the current ShareParams here first, because setShareResult and
 * getCallBackData read that stored field instead of taking it as a parameter. Each outcome goes to
 * three channels: a step event through GSAnalytics via sendShareMagicData, a listener callback on
 * FENLETIX, and a channel event through GSAction via sendAction.
 */
package com.fenletix.share.douyin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.ShareParams;
import com.gs.sdk.plugin.GSAction;
import com.gs.sdk.plugin.GSAnalytics;
import com.gs.sdk.utils.GSActivityUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.core.util.log.GSLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 抖音分享工具类
 */
public class DouyinShareUtils {

    public static String TAG = "DouyinShare";
    public final int SHARE_REQUEST_PERMISSION_CODE = 10099001; // 权限

    /**
     * ShareIM passes this class name as callerLocalEntry on every share request it builds.
     */
    private final String douYinEntryActivity = "com.fenletix.share.douyin.DouYinEntryActivity"; // 抖音回调入口

    /**
     * 获取单例
     *
     * @return the DouyinShareUtils singleton object.
     */
    public static DouyinShareUtils getInstance() {
        // Lazy holder idiom: the JVM creates the instance when SingletonHolder is first loaded,
        // which is thread-safe without locking. The constructor is public, so separate instances
        // can exist, and they would not share the stored ShareParams.
        return DouyinShareUtils.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final DouyinShareUtils instance = new DouyinShareUtils();
    }

    public DouyinShareUtils() {

    }

    /**
     * Null until setShareParams is called. While null, getCallBackData returns "{}". It must be
     * set before setShareResult, because its sendAction call dereferences it.
     */
    private ShareParams shareParams; // 分享参数

    public ShareParams getShareParams() {
        return shareParams;
    }

    public void setShareParams(ShareParams shareParams) {
        this.shareParams = shareParams;
    }

    public boolean allPermissionsGranted(Activity activity) {
        return true;
    }

    public void callPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
    }

    /**
     * Looks up three package names in order and returns true at the first one the PackageManager
     * knows, logging each miss. It returns false only after all three lookups throw
     * NameNotFoundException.
     */
    public boolean isInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.ss.android.ugc.aweme", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            GSLogger.d(TAG, "未安装抖音");
            try {
                packageManager.getPackageInfo("com.ss.android.ugc.aweme.lite", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e2) {
                GSLogger.d(TAG, "未安装抖音极速版");
                try {
                    packageManager.getPackageInfo("com.ss.android.ugc.live", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e3) {
                    GSLogger.d(TAG, "未安装抖音火山版");
                    return false;
                }
            }
        }
    }

    public String getDouYinEntryActivity() {
        return douYinEntryActivity;
    }

    /**
     * 设置分享结果
     *
     * @param success 是否成功
     * @param message 信息
     */
    public void setShareResult(boolean success, String message) {
        // On success, step 1007 (GS_SHARE_SUCCESS) is recorded, the listener gets code 12 with
        // callback JSON, and the channel event carries status "0". On failure, message is
        // forwarded unchanged; ShareIM passes a getCallBackData JSON string here, not plain text.
        if (success) {
            DouyinShareUtils.sendShareMagicData(1007, shareParams, "");
            FENLETIX.getInstance().onSuccessListenerResult(12, "method_share", getCallBackData("分享成功"));
            sendAction(shareParams, "0", getCallBackData("分享成功"), "event_share_result");
        } else {
            FENLETIX.getInstance().onFailListenerResult(13, "method_share", message);
            sendAction(shareParams, "1", message, "event_share_result");
        }
    }

    /**
     * 获取返回数据
     *
     * @param message 提示信息，为空时不写入
     * @return 含 message、extension、shareType 的 JSON 字符串
     */
    public String getCallBackData(String message) {
        // With stored params whose extension is null and shareType is "douyinIM", message "分享成功"
        // yields message "分享成功", extension "" and shareType "douyinIM". An empty message omits the
        // key. Extension and shareType are always written, with null mapped to "".
        JSONObject jsonObject = new JSONObject();
        if (shareParams != null) {
            if (!TextUtils.isEmpty(message)) {
                jsonObject.put("message", message);
            }
            jsonObject.put("extension", TextUtils.isEmpty(shareParams.getExtension()) ? "" : shareParams.getExtension());
            jsonObject.put("shareType", !TextUtils.isEmpty(shareParams.getShareType()) ? shareParams.getShareType() : "");
        }
        return jsonObject.toString();
    }


    /**
     * 加工 并 发送分享统计事件
     *
     * @param shareParams
     * @param eventStatus
     * @param eventType
     */
    public void sendAction(ShareParams shareParams, String eventStatus, String message, String eventType) {
        // Payload holds the status, the current epoch millis, and $event_resp, whose code and msg
        // are empty and whose data carries share_type, an optional content_type and call_type.
        // shareParams must be non-null.
        Map<String, Object> data = new HashMap<>();
        data.put("$event_status", eventStatus);
        data.put("$start_time", System.currentTimeMillis());
        Map<String, Object> resp = new HashMap<>();
        // 回调结果，可以要求应用 服务器 提供
        resp.put("code", "");
        resp.put("msg", "");
        Map<String, Object> share = new HashMap<>();
        share.put("share_type", shareParams.getShareType());
        // Later checks overwrite earlier ones. A publish with both image and video paths reports
        // "video", an IM share with both URL and image reports "pic", and with neither set
        // content_type is omitted.
        if ("douyinPublish".equals(shareParams.getShareType())) {
            if (!TextUtils.isEmpty(shareParams.getImagePath())) {
                share.put("content_type", "pic");
            }
            if (!TextUtils.isEmpty(shareParams.getVideoPath())) {
                share.put("content_type", "video");
            }

        }
        if ("douyinIM".equals(shareParams.getShareType())) {
            if (!TextUtils.isEmpty(shareParams.getContentUrl())) {
                share.put("content_type", "url");
            }
            if (!TextUtils.isEmpty(shareParams.getImagePath())) {
                share.put("content_type", "pic");
            }
        }
        if (TextUtils.isEmpty(shareParams.getCallType())) {
            share.put("call_type", "api");
        } else {
            share.put("call_type", shareParams.getCallType());
        }
        resp.put("data", share);
        data.put("$event_resp", JSON.toJSON(resp));

        GSAction.getInstance().channelEvent("share", eventType, data);
    }

    /**
     * 获取文件URI
     *
     * @param filePath 文件路径
     * @return 文件的 FileProvider URI，失败时为 null
     */
    public Uri getFileUri(String filePath) {
        GSLogger.d(DouyinShareUtils.TAG, "分享 filePath： " + filePath);
        // Stays null when both the direct path and the copied file fail; the second exception is
        // logged. Callers must check for null.
        Uri uri = null;
        try {
            File file = new File(filePath);
            // getUriForFile throws when the path lies outside the roots configured for the
            // packageName + ".douyinfileprovider" authority, which sends control to the
            // copy-and-retry path below.
            uri = FileProvider.getUriForFile(GSActivityUtils.getTopActivity(), GSActivityUtils.getTopActivity().getPackageName() + ".douyinfileprovider", file);
        } catch (Exception e) {
            GSLogger.d(TAG, "读取源文件出错，复制到私有目录后重新处理");
            try {
                // The retry copies the file into app-specific storage and builds the URI from the
                // copy. copyFileToPrivateDir returns null on failure, which makes getUriForFile
                // throw into the catch below.
                File file = copyFileToPrivateDir(filePath);
                uri = FileProvider.getUriForFile(GSActivityUtils.getTopActivity(), GSActivityUtils.getTopActivity().getPackageName() + ".douyinfileprovider", file);
            } catch (Exception e1) {
                GSLogger.d(TAG, "复制到私有目录后仍无法分享: " + e1);
            }

        }
        return uri;
    }

    /**
     * Copies the file into the external files dir under tmp, keeping its name, so it overwrites an
     * earlier copy with the same name, and returns the copy. Returns null when the source does not
     * exist or a read or write throws IOException.
     */
    public File copyFileToPrivateDir(String originPath) {
        File sourceFile = new File(originPath);
        GSLogger.d(TAG, "sourceFile.getName()：" + sourceFile.getName());
        GSLogger.d(TAG, "sourceFile.getAbsolutePath()：" + sourceFile.getAbsolutePath());
        if (!sourceFile.exists()) {
            return null;
        }
        // 获取当前App的私有目录
        String privateDir = FENLETIX.getInstance().getContext().getExternalFilesDir(null).getAbsolutePath();
        // 确保目标目录的存在
        File destinationDir = new File(privateDir, "tmp"); // 私有目录下的子目录
        if (!destinationDir.exists()) {
            destinationDir.mkdirs(); // 使用mkdirs而不是mkdir以确保包括所有必需的父目录
        }

        File destinationFile = new File(destinationDir + File.separator + sourceFile.getName());
        sourceFile.setReadable(true);
        destinationDir.setWritable(true);
        try (FileInputStream fis = new FileInputStream(sourceFile);
             FileOutputStream fos = new FileOutputStream(destinationFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. Each chunk is written with
            // its actual length, so the last partial buffer adds no stray bytes.
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            return destinationFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Known step IDs get a name, e.g. 1105 becomes GS_SHARE_API_CALL. An unlisted ID leaves
     * $step_name unset but still records $step_id. $share_desc is the JSON of getCallShareData's
     * content fields. shareParams must be non-null.
     */
    private static Map<String, String> packShareAnalyticsData(int stepID, ShareParams shareParams, String message) {
        Map<String, String> props = new HashMap<>();
        props.put("$step_id", String.valueOf(stepID));
        switch (stepID) {
            case 1001:
                props.put("$step_name", "GS_SHARE_VIEW_API_CALL");
                break;
            case 1002:
                props.put("$step_name", "GS_SHARE_UI_LOAD_SUCCESS");
                break;
            case 1003:
                props.put("$step_name", "GS_SHARE_UI_LOAD_FAILED");
                break;
            case 1004:
                props.put("$step_name", "GS_SHARE_CHANNEL_CLICK");
                break;
            case 1005:
                props.put("$step_name", "GS_SHARE_CHANNEL_API_CALL");
                break;
            case 1105:
                props.put("$step_name", "GS_SHARE_API_CALL");
                break;
            case 1006:
                props.put("$step_name", "GS_SHARE_UI_SHUT");
                break;
            case 1007:
                props.put("$step_name", "GS_SHARE_SUCCESS");
                break;
            case 1008:
                props.put("$step_name", "GS_SHARE_FAILED");
                break;
        }
        props.put("$share_type", shareParams.getShareType());
        props.put("$share_desc", JSON.toJSONString(getCallShareData(shareParams)));
        props.put("$call_type", shareParams.getCallType());
        props.put("$message", message);
        return props;
    }

    private static Map<String, String> getCallShareData(ShareParams shareParams) {
        Map<String, String> map = new HashMap<>();
        map.put("contentUrl", shareParams.getContentUrl());
        map.put("title", shareParams.getTitle());
        map.put("description", shareParams.getDescription());
        map.put("linkThumb", shareParams.getLinkThumb());
        map.put("shareType", shareParams.getShareType());
        map.put("imagePath", shareParams.getImagePath());
        map.put("extension", shareParams.getExtension());
        return map;
    }

    /**
     * Adds the fixed eventId "119" and eventName "share" to the step properties and sends them as
     * an event_from_third analytics event. Because it is static and takes shareParams explicitly,
     * it does not read the stored field.
     */
    public static void sendShareMagicData(int stepId, ShareParams shareParams, String message) {
        Map<String, String> params = packShareAnalyticsData(stepId, shareParams, message);
        params.put("eventId", "119");
        params.put("eventName", "share");
        GSAnalytics.getInstance().event("event_from_third", params);
    }
}
