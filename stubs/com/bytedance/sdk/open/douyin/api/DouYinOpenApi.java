/*
 * Stand-in for the Douyin SDK's API (com.bytedance.sdk.open.douyin.api.DouYinOpenApi); DouYinOpenApiFactory.create
 * gives one. Not the real SDK. A share starts the Douyin app (com.ss.android.ugc.aweme, or .lite when only that is
 * installed) with ACTION_SHARE / ACTION_SHARE_TO_CONTACTS and the EXTRA_* request extras below. Douyin's reply is an
 * intent to the caller's callerLocalEntry activity (EXTRA_CALLER_LOCAL_ENTRY) carrying EXTRA_ERROR_CODE (0 = success)
 * and EXTRA_ERROR_MSG; handleIntent turns it into onResp(BaseResp), and any intent without EXTRA_ERROR_CODE into
 * onErrorIntent. "Supports" means one of those two packages is installed.
 */
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;

public interface DouYinOpenApi {
    String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    String DOUYIN_LITE_PACKAGE = "com.ss.android.ugc.aweme.lite";
    String ACTION_SHARE = "com.aweme.opensdk.action.SHARE";
    String ACTION_SHARE_TO_CONTACTS = "com.aweme.opensdk.action.SHARE_TO_CONTACTS";
    String EXTRA_CLIENT_KEY = "aweme.client_key";
    String EXTRA_CALLER_PACKAGE = "aweme.caller_package";
    String EXTRA_CALLER_LOCAL_ENTRY = "aweme.caller_local_entry";
    /** "image", "video" or "html". */
    String EXTRA_MEDIA_TYPE = "aweme.media_type";
    /** ArrayList of the image or video uris. */
    String EXTRA_MEDIA_PATHS = "aweme.media_paths";
    String EXTRA_SHARE_TO_PUBLISH = "aweme.share_to_publish";
    String EXTRA_HTML_URL = "aweme.html_url";
    String EXTRA_HTML_TITLE = "aweme.html_title";
    String EXTRA_HTML_DESCRIPTION = "aweme.html_description";
    String EXTRA_HTML_THUMB = "aweme.html_thumb";
    String EXTRA_ERROR_CODE = "aweme.error_code";
    String EXTRA_ERROR_MSG = "aweme.error_msg";

    boolean isAppSupportShareToContacts();

    boolean isAppSupportShareToPublish();

    /** False when Douyin cannot be started. */
    boolean share(Share.Request request);

    boolean shareToContacts(ShareToContact.Request request);

    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
