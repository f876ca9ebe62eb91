/*
 * Stand-in for the Douyin SDK's factory (com.bytedance.sdk.open.douyin.DouYinOpenApiFactory): keeps the client key
 * from init / initConfig and creates the DouYinOpenApi stand-in (see api/DouYinOpenApi.java for the intents).
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.util.ArrayList;

public class DouYinOpenApiFactory {
    private static volatile String clientKey = "";

    public static void init(DouYinOpenConfig config) {
        if (config != null && config.clientKey != null) clientKey = config.clientKey;
    }

    public static void initConfig(DouYinOpenSDKConfig config) {
        if (config != null && config.getClientKey() != null) clientKey = config.getClientKey();
    }

    public static DouYinOpenApi create(Context context) {
        return new Api(context);
    }

    private static final class Api implements DouYinOpenApi {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        /** The installed Douyin package, or null. */
        private String installedPackage() {
            PackageManager pm = context.getPackageManager();
            for (String pkg : new String[]{DOUYIN_PACKAGE, DOUYIN_LITE_PACKAGE}) {
                try {
                    pm.getPackageInfo(pkg, 0);
                    return pkg;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            return null;
        }

        /**
         * This stub treats any installed Douyin package as support, whatever its version, so both
         * methods here give the same answer; the real SDK also checks that the installed app's
         * version supports the share.
         */
        @Override
        public boolean isAppSupportShareToContacts() {
            return installedPackage() != null;
        }

        @Override
        public boolean isAppSupportShareToPublish() {
            return installedPackage() != null;
        }

        @Override
        public boolean share(Share.Request request) {
            Intent intent = request(ACTION_SHARE, request, request.mMediaContent);
            intent.putExtra(EXTRA_SHARE_TO_PUBLISH, request.shareToPublish);
            return start(intent);
        }

        @Override
        public boolean shareToContacts(ShareToContact.Request request) {
            Intent intent = request(ACTION_SHARE_TO_CONTACTS, request, request.mMediaContent);
            if (request.htmlObject != null) {
                intent.putExtra(EXTRA_MEDIA_TYPE, "html")
                        .putExtra(EXTRA_HTML_URL, request.htmlObject.getHtml())
                        .putExtra(EXTRA_HTML_TITLE, request.htmlObject.getTitle())
                        .putExtra(EXTRA_HTML_DESCRIPTION, request.htmlObject.getDiscription())
                        .putExtra(EXTRA_HTML_THUMB, request.htmlObject.getThumbUrl());
            }
            return start(intent);
        }

        private Intent request(String action, BaseReq req, MediaContent content) {
            String pkg = installedPackage();
            Intent intent = new Intent(action).setPackage(pkg == null ? DOUYIN_PACKAGE : pkg)
                    .putExtra(EXTRA_CLIENT_KEY, clientKey)
                    .putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName())
                    .putExtra(EXTRA_CALLER_LOCAL_ENTRY, req.callerLocalEntry);
            Object media = content == null ? null : content.mMediaObject;
            if (media instanceof ImageObject) {
                intent.putExtra(EXTRA_MEDIA_TYPE, "image");
                intent.putStringArrayListExtra(EXTRA_MEDIA_PATHS, copy(((ImageObject) media).mImagePaths));
            } else if (media instanceof VideoObject) {
                intent.putExtra(EXTRA_MEDIA_TYPE, "video");
                intent.putStringArrayListExtra(EXTRA_MEDIA_PATHS, copy(((VideoObject) media).mVideoPaths));
            }
            return intent;
        }

        private static ArrayList<String> copy(ArrayList<String> list) {
            return list == null ? new ArrayList<String>() : new ArrayList<>(list);
        }

        private boolean start(Intent intent) {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IApiEventHandler handler) {
            if (handler == null) return false;
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(EXTRA_ERROR_CODE)) {
                handler.onErrorIntent(intent);
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errorCode = extras.getInt(EXTRA_ERROR_CODE);
            resp.errorMsg = extras.getString(EXTRA_ERROR_MSG);
            handler.onResp(resp);
            return true;
        }
    }
}
