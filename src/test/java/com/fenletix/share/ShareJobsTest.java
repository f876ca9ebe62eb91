/*
 * Runs share flows end to end through ShareHost: the panel that SupremeShareViewManager shows,
 * GSShare handing a share to the WeChat, QQ or Douyin plug-in, and the result coming back through
 * onActivityResult, DouYinEntryActivity or a broadcast. Each test builds its own host and checks
 * the SDK codes in results: 12 on success, 13 for a switched-off or failed share, 1311 for a
 * cancelled QQ share, 1312 for a closed panel and 1313 when WeChat is not installed.
 */
package com.fenletix.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.fenletix.plugins.R;
import com.fenletix.share.douyin.DouYinEntryActivity;
import com.fenletix.share.douyin.DouyinShareUtils;
import com.fenletix.supremesdk.third.WXEntryActivity;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.ShareParams;
import com.gs.sdk.plugin.GSShare;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * Idling lets the RecyclerView lay out its children; when no panel is shown the lookup returns
     * null.
     */
    static RecyclerView panel(ShareHost host, ShareParams params) {
        SupremeShareViewManager.getInstance().showView(params);
        host.idle();
        return host.activity.findViewById(R.id.supreme_share_content_rv);
    }

    @Test
    public void panelShowsEnabledChannelsInSlotOrderAndCloseGives1312() throws Exception {
        // With the timeline and QZone switches off, four channels remain, in slot order as listed
        // below.
        ShareHost host = new ShareHost("gs_wechatshare_wx_time_line_open=false", "gs_qqshare_qzone_open=false");
        RecyclerView rv = panel(host, ShareHost.params("", "view"));
        int[] icons = {R.drawable.gs_share_btn_wechat_friend_icon, R.drawable.gs_share_btn_qq_icon,
                R.drawable.gs_share_btn_douyin_im, R.drawable.gs_share_btn_douyin_publish};
        assertEquals(icons.length, rv.getChildCount());
        for (int i = 0; i < icons.length; i++) {
            // Each tile is told apart by the drawable resource its background was created from.
            assertEquals(icons[i], shadowOf(rv.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        // Closing removes the panel layout and reports 1312 through the failure callback.
        host.activity.findViewById(R.id.supreme_share_view_close_img).performClick();
        assertNull(host.activity.findViewById(R.id.share_view_ll));
        assertEquals(Arrays.asList("fail 1312"), host.results);
    }

    @Test
    public void panelWithoutChannelsToastsAndGives13() throws Exception {
        // Every channel switch is off, so the panel has nothing to show.
        ShareHost host = new ShareHost("gs_wechatshare_wx_friend_open=false", "gs_wechatshare_wx_time_line_open=false",
                "gs_qqshare_qq_open=false", "gs_qqshare_qzone_open=false",
                "gs_douyinshare_allow_im_share=false", "gs_douyinshare_allow_publish_share=false");
        // No panel appears, a toast is shown and code 13 is reported.
        assertNull(panel(host, ShareHost.params("", "view")));
        assertEquals("未配置分享方式", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("fail 13"), host.results);
    }

    @Test
    public void panelTapSharesWithViewCallTypeButRefusesVideoToWechat() throws Exception {
        ShareHost host = new ShareHost();
        // With QQ installed the QQ plug-in starts its activity for a result instead of failing.
        host.install(Tencent.QQ_PACKAGE);
        // The third tile is QQ when all channels are on, as the trailing list gives the order.
        panel(host, ShareHost.params("", "view")).getChildAt(2).performClick(); // wxFriend, wxTimeline, qq, ...
        assertEquals("qq", host.shared.get(0).getShareType());
        assertEquals("view", host.shared.get(0).getCallType());
        ShadowActivity.IntentForResult qq = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_QQ_SHARE, qq.requestCode);
        assertEquals(Tencent.QQ_PACKAGE, qq.intent.getPackage());

        // A share with a video path, tapped on the first tile, which is WeChat friend.
        ShareParams video = ShareHost.params("", "view");
        video.setVideoPath("/sdcard/v.mp4");
        panel(host, video).getChildAt(0).performClick();
        // Idling lets the toast be shown; the recorder count staying at 1 shows the video share
        // never reached the plug-ins.
        host.idle();
        assertEquals(1, host.shared.size());
        assertEquals("微信暂不支持视频内容分享，请使用其他分享方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatLinkShareGives1313ThenSuccessAndSwitchOffGives13() throws Exception {
        ShareHost host = new ShareHost("gs_wechatshare_wx_time_line_open=false");
        // Before WeChat is installed this share gives 1313; after installWechat the same share
        // gives 12, and the switched-off timeline gives 13.
        GSShare.getInstance().share(ShareHost.params("wxFriend", "api"));
        host.installWechat();
        GSShare.getInstance().share(ShareHost.params("wxFriend", "api"));
        GSShare.getInstance().share(ShareHost.params("wxTimeline", "api"));
        assertEquals(Arrays.asList("fail 1313", "ok 12", "fail 13"), host.results);
        // The started activity belongs to the WeChat package.
        assertEquals("com.tencent.mm", shadowOf(host.activity.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void qqShareResultComesBackThroughRequest10103() throws Exception {
        ShareHost host = new ShareHost();
        host.install(Tencent.QQ_PACKAGE);
        GSShare.getInstance().share(ShareHost.params("qq", "api"));
        Intent sent = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        // The link goes to QQ as targetUrl inside the params bundle.
        assertEquals("https://example.com/a", sent.getBundleExtra(Tencent.EXTRA_PARAMS).getString("targetUrl"));
        // A RESULT_OK with an empty intent gives 12; the later cancel with a null intent gives
        // 1311.
        FENLETIX.getInstance().onActivityResult(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_OK, new Intent());
        GSShare.getInstance().share(ShareHost.params("qq", "api"));
        FENLETIX.getInstance().onActivityResult(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("ok 12", "fail 1311"), host.results);
    }

    @Test
    public void douyinImAndPublishSendFileProviderUrisAndReplyGives12Or13() throws Exception {
        ShareHost host = new ShareHost();
        host.install(DouYinOpenApi.DOUYIN_PACKAGE);
        File pic = new File(host.activity.getCacheDir(), "pic.png");
        File video = new File(host.activity.getCacheDir(), "v.mp4");
        Files.write(pic.toPath(), new byte[]{1});
        Files.write(video.toPath(), new byte[]{2});
        // Media is sent as content URIs under the Douyin file provider authority, not as raw file
        // paths.
        String uri = "content://com.fenletix.plugins.douyinfileprovider/";

        ShareParams im = new ShareParams("douyinIM");
        im.setImagePath(pic.getPath());
        GSShare.getInstance().share(im);
        Intent sent = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertEquals(DouYinOpenApi.ACTION_SHARE_TO_CONTACTS, sent.getAction());
        assertTrue(sent.getStringArrayListExtra(DouYinOpenApi.EXTRA_MEDIA_PATHS).get(0).startsWith(uri));
        // Error code 0 gives 12 and the entry activity finishes itself; -1 below gives 13.
        Activity entry = reply(0);
        assertTrue(entry.isFinishing());

        ShareParams publish = new ShareParams("douyinPublish");
        publish.setVideoPath(video.getPath());
        GSShare.getInstance().share(publish);
        sent = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertTrue(sent.getBooleanExtra(DouYinOpenApi.EXTRA_SHARE_TO_PUBLISH, false));
        assertTrue(sent.getStringArrayListExtra(DouYinOpenApi.EXTRA_MEDIA_PATHS).get(0).startsWith(uri));
        reply(-1);
        assertEquals(Arrays.asList("ok 12", "fail 13"), host.results);
    }

    /**
     * Only create is run, so the error code and message extras reach DouYinEntryActivity as it is
     * created.
     */
    static Activity reply(int code) {
        Intent intent = new Intent().putExtra(DouYinOpenApi.EXTRA_ERROR_CODE, code).putExtra(DouYinOpenApi.EXTRA_ERROR_MSG, "m");
        return Robolectric.buildActivity(DouYinEntryActivity.class, intent).create().get();
    }

    @Test
    public void stayInDouyinActionsGive12() throws Exception {
        ShareHost host = new ShareHost();
        // Set directly because the broadcasts answer a share that is pending, and none was made
        // through GSShare here.
        DouyinShareUtils.getInstance().setShareParams(ShareHost.params("douyinIM", "api"));
        for (String action : new String[]{"com.aweme.opensdk.action.stay.in.dy", "com.aweme.opensdk.action.stay.in.dy.im"}) {
            host.activity.sendBroadcast(new Intent(action));
        }
        // Idling delivers both broadcasts; each action gives 12.
        host.idle();
        assertEquals(Arrays.asList("ok 12", "ok 12"), host.results);
    }

    @Test
    public void wechatShareApplicationFinishesTheChannelsWechatActivity() throws Exception {
        ShareHost host = new ShareHost();
        // The WeChat hook finishes WXEntryActivity as soon as it is set up while leaving the host
        // activity running.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertFalse(host.activity.isFinishing());
    }
}
