/*
 * Robolectric tests that drive the Supreme channel through the FENLETIX host the way a game would,
 * and check what the host is told. The listener given to FENLETIX.init in setUp writes each
 * success as "code method data" and each failure as "fail code method msg" into got. Each test
 * compares that list with the exact strings and order it expects. setUp first resets the
 * singletons and cached SDK params by reflection and only then builds an activity and inits the
 * host, so no state carries over between tests. Most tests call initSDK, which drops the init
 * callback from got before the step under test.
 */
package com.fenletix.supreme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.supreme.account.AccountCenterSDK;
import com.fenletix.supremesdk.SupremeSdk;
import com.fenletix.supremesdk.manager.DialogManager;
import com.fenletix.supremesdk.manager.SdkManager;
import com.fenletix.supremesdk.manager.VerifyAuthManager;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.params.PayParams;

import java.lang.reflect.Field;
import java.util.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupremeSDKTest {
    /**
     * Filled only by the setUp listener. JUnit makes a new instance per test, so it starts empty
     * each time, and tests clear it wherever earlier callbacks are not under test.
     */
    final List<String> got = new ArrayList<>();
    Activity activity;

    /**
     * Sets a declared field to null through reflection. owner is null for static fields, such as
     * the singleton instance fields, and is the PackUtils instance for its sdkParams field.
     * getDeclaredField does not search superclasses, so the field must be declared on exactly that
     * type or this throws.
     */
    static void clear(Object owner, Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, null);
    }

    @Before
    public void setUp() throws Exception {
        // The singletons are dropped before anything else, so later getInstance calls do not hand
        // back dialogs, listeners or config left by an earlier test.
        clear(null, SupremeSDK.class, "instance");
        clear(null, SdkManager.class, "instance");
        clear(null, DialogManager.class, "instance");
        clear(null, VerifyAuthManager.class, "instance");
        // Clearing sdkParams keeps edits such as the blank app id in aThrowInInitGives19 from
        // reaching later tests; tearDown clears it again for the same reason.
        clear(PackUtils.getInstance(), PackUtils.class, "sdkParams");
        // SupremeSdk is not reset by reflection, so its sign-in result and paid flag are set back
        // by hand; tests that need a sign-in or a paid order set them again.
        SupremeSdk.getInstance().setSignInResult(null);
        SupremeSdk.getInstance().setPaid(false);
        // setup() takes the activity through create, start and resume before it is passed to init
        // as the host activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FENLETIX.getInstance().init(activity, new ISDKListener() {
            public void onSuccess(int code, String method, Object data) {
                got.add(code + " " + method + " " + data);
            }

            public void onFaile(int code, String method, String msg) {
                got.add("fail " + code + " " + method + " " + msg);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        clear(PackUtils.getInstance(), PackUtils.class, "sdkParams");
    }

    /**
     * Inits the channel and empties got, so the next assertions see only the callbacks of the step
     * under test.
     */
    void initSDK() {
        SupremeSDK.getInstance().initSDK();
        got.clear();
    }

    @Test
    public void initWithPackParamsGives18AndThePrivacyMapInOrder() {
        // Without the helper, the init callback stays in got and must be the only one: code 18 for
        // method_init.
        SupremeSDK.getInstance().initSDK();
        assertEquals(List.of("18 method_init Initial Success"), got);
        // Comparing the key list checks order as well as content: the privacy map must keep the
        // three titles in insertion order.
        assertEquals(List.of("《用户协议》", "《隐私政策》", "《儿童个人信息保护政策》"),
                new ArrayList<>(SupremeSdk.getInstance().getConfig().getPrivacyMap().keySet()));
        assertEquals("https://example.com/child", SupremeSdk.getInstance().getConfig().getPrivacyMap().get("《儿童个人信息保护政策》"));
        assertEquals("10086", SupremeSdk.getInstance().getConfig().getAppId());
    }

    @Test
    public void loginWrapperMaps1000ToAuthUserAndKeepsTheToken() throws Exception {
        initSDK();
        // The sign-in carries a token and userAge 16, so login is expected to complete without a
        // verify dialog.
        SupremeSdk.getInstance().setSignInResult("{\"ticket\":\"t-1\",\"token\":\"jwt-1\",\"userAge\":16,\"realNameStatus\":\"2\"}");
        assertTrue(FENLETIX.getInstance().callMethod("platform", "loginWrapper", new HashMap<>()));

        // Exactly two callbacks: method_auth_user first, then method_login.
        assertEquals(2, got.size());
        // Strips the "0 method_auth_user " prefix the listener adds, leaving the data as JSON.
        // With userAge 16 the expected isAdult is "0".
        JSONObject auth = new JSONObject(got.get(0).substring("0 method_auth_user ".length()));
        assertEquals("t-1", auth.getString("ticket"));
        assertEquals(16, auth.getInt("userAge"));
        assertEquals("0", auth.getString("isAdult"));
        assertEquals("2", auth.getString("realNameStatus"));
        assertTrue(got.get(1).startsWith("0 method_login "));
        // The token from the sign-in must be stored both in the supreme_sdk_sp preferences and in
        // AccountCenterSDK.
        assertEquals("jwt-1", activity.getApplication().getSharedPreferences("supreme_sdk_sp", Context.MODE_PRIVATE)
                .getString("supreme_jwt_token", null));
        assertEquals("jwt-1", AccountCenterSDK.getInstance().getAccountToken());
        // After authSuccess, the host's stored result must carry the same age, 16.
        SupremeSDK.getInstance().authSuccess();
        assertEquals(16, FENLETIX.getInstance().getUtResult().getUserAge());
    }

    @Test
    public void payTurnsCentsIntoYuanTakesPayTypeAndMergesTheExtension() throws Exception {
        initSDK();
        // Code 20000 with show_dialog opens the cashier dialog. The order is later expected to
        // carry payType "wechat" and extension "ext-9" taken from this call, and the dialog to be
        // closed after pay.
        FENLETIX.getInstance().onSuccessListenerResult(20000, "show_dialog", Map.of("payType", "wechat", "extension", "ext-9"));
        assertTrue(SupremeSdk.getInstance().getCashierDialog().isShowing());
        got.clear();
        // Without the paid flag, pay reports failure 3 instead, as sdkResultCodesBecomeHostCodes
        // shows.
        SupremeSdk.getInstance().setPaid(true);
        PayParams params = new PayParams();
        // The price is in cents: 1999 must appear as "19.99" in the pay data, that is 1999 / 100
        // with two decimals.
        params.setPrice(1999);
        params.setOrderId("o-1");
        params.setProductName("gems");
        SupremeSDK.getInstance().pay(params);

        assertEquals(1, got.size());
        // A successful pay is reported as code 2 on method_pay; the prefix is cut off so the rest
        // parses as JSON.
        JSONObject order = new JSONObject(got.get(0).substring("2 method_pay ".length()));
        assertEquals("o-1", order.getString("orderId"));
        assertEquals("19.99", order.getString("price"));
        assertEquals("wechat", order.getString("payType"));
        assertEquals("ext-9", order.getString("extension"));
        assertFalse(SupremeSdk.getInstance().getCashierDialog().isShowing());
    }

    @Test
    public void sdkResultCodesBecomeHostCodes() {
        initSDK();
        // Opens the cashier dialog so the end of the test can check that these results close it.
        FENLETIX.getInstance().onSuccessListenerResult(20000, "show_dialog", new HashMap<String, String>());
        got.clear();
        SupremeSDK sdk = SupremeSDK.getInstance();
        sdk.login();                 // no sign-in: 1002
        sdk.pay(new PayParams());    // unpaid: 2001
        sdk.logOut();                // 1003
        sdk.exitGame();              // 1004
        sdk.switchAccount();         // 1005
        // The expected list puts the switch reply ahead of the logout and exit replies even though
        // logOut and exitGame ran first. Those two arrive only when the main looper is idled, so
        // this idle must stay before the onResult loop.
        shadowOf(Looper.getMainLooper()).idle();
        // Each code is fed straight to SdkManager.onResult with message "m" + code. The expected
        // mapping is 1001 to fail 1 login, 2002 to fail 311 pay, 1006 to 511 switch, 1007 to 911
        // exit and 10005 to 10047 login_def. 1006 and 1007 get fixed texts instead of their m
        // messages.
        for (int code : new int[] {1001, 2002, 1006, 1007, 10005}) {
            SdkManager.getInstance().onResult(code, "m" + code);
        }
        assertEquals(List.of("fail 111 method_login login cancelled: no sign-in", "fail 3 method_pay not paid",
                "6 method_switch 切换账号成功", "4 method_logout 登出账号成功", "8 method_exit 退出游戏成功",
                "fail 1 method_login m1001", "fail 311 method_pay m2002", "511 method_switch 切换账号取消",
                "911 method_exit 退出游戏取消", "10047 login_def m10005"), got);
        // The failures close the cashier dialog. Failure 1001 also shows a toast whose text has
        // the code in parentheses before the message.
        assertFalse(SupremeSdk.getInstance().getCashierDialog().isShowing());
        assertEquals("登录失败(1)：m1001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void events4000And5000ReachTheHost() {
        initSDK();
        // Cleared so that index 0 of each tag's log is this test's event.
        ShadowLog.clear();
        // A 4000 event is expected as a GSAction log starting "type eventName {", with the status
        // field logged as $event_status.
        SdkManager.getInstance().onResult(4000, "{\"type\":\"account\",\"eventName\":\"event_x\",\"message\":\"{}\",\"status\":\"1\"}");
        // A 5000 report is expected as a GSAnalytics event_from_third, with eventId 813, eventName
        // network_info and the cost field from the JSON.
        SdkManager.getInstance().onResult(5000, "{\"url\":\"/login\",\"cost\":12}");
        String action = ShadowLog.getLogsForTag("GSAction").get(0).msg;
        assertTrue(action, action.startsWith("account event_x {"));
        assertTrue(action, action.contains("$event_status=1"));
        String analytics = ShadowLog.getLogsForTag("GSAnalytics").get(0).msg;
        assertTrue(analytics, analytics.startsWith("event_from_third {"));
        assertTrue(analytics, analytics.contains("eventId=813") && analytics.contains("eventName=network_info")
                && analytics.contains("cost=12"));
    }

    @Test
    public void antiAddiction65ClosesTheSdkPages() {
        initSDK();
        FENLETIX.getInstance().onSuccessListenerResult(20000, "show_dialog", new HashMap<String, String>());
        // The sign-in has a ticket and a masked email but no token, so login must stop at the
        // verify dialog rather than complete.
        SupremeSdk.getInstance().setSignInResult("{\"ticket\":\"t\",\"maskEmail\":\"a***@b.com\"}");
        SupremeSDK.getInstance().login();
        assertTrue(DialogManager.getInstance().getSupremeVerifyDialog().isShowing());

        // Code 65 on ANTIADDICTION_SHOW_NAME must close both the verify dialog and the cashier
        // dialog.
        FENLETIX.getInstance().onSuccessListenerResult(65, SupremeSDK.ANTIADDICTION_SHOW_NAME, "");
        assertFalse(DialogManager.getInstance().getSupremeVerifyDialog().isShowing());
        assertFalse(SupremeSdk.getInstance().getCashierDialog().isShowing());
    }

    @Test
    public void miniProgramReachesTheWechatSdkAndToolWrapperOpensTheTargetPage() {
        initSDK();
        ShadowLog.clear();
        // Expects the WeChat SDK to log, under its implementation's tag, a sendReq with the
        // configured app id.
        assertTrue(FENLETIX.getInstance().callMethod("platform", "openMiniProgram", Map.of("userName", "gh_abc", "path", "pages/i")));
        String wx = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").toString();
        assertTrue(wx, wx.contains("appId = wx0000000000000001"));
        assertTrue(wx, wx.contains("sendReq"));

        // openTargetAppPage must start an activity whose intent carries the given package and uri.
        // getNextStartedActivity reads the intent Robolectric recorded.
        assertTrue(FENLETIX.getInstance().callMethod("tool", "openTargetAppPage",
                Map.of("packageName", "com.example.target", "uri", "target://page/1")));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.target", started.getPackage());
        assertEquals("target://page/1", started.getDataString());
    }

    @Test
    public void badJsonOn1000IsALoginFailure() {
        initSDK();
        // A sign-in that is not JSON must give exactly one callback: login failure 1.
        SupremeSdk.getInstance().setSignInResult("not json");
        SupremeSDK.getInstance().login();
        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("fail 1 method_login "));
    }

    @Test
    public void aThrowInInitGives19() {
        // Uses the channel directly instead of the helper, so got still holds the init result. A
        // blank gs_common_app_id must make init report failure 19 with the init-failure message.
        PackUtils.getInstance().getSDKParams().put("gs_common_app_id", "");
        SupremeSDK.getInstance().initSDK();
        assertEquals(List.of("fail 19 method_init 初始化失败: SupremeSdk needs a context and an app id"), got);
    }
}
