/*
 * Robolectric tests of the Supreme account check, in which a code is sent to the masked email,
 * phone or WeChat and then checked. start sets up the host and channel against an AccountServer
 * made by the test. That server records each request as "path code" in received and hands out the
 * last code through lastCode. Requests run off the main thread and their results come back through
 * the main looper, so tests use waitFor, which keeps idling that looper until a condition holds.
 * The listener records successes as "code method" only, so assertions here ignore the data.
 */
package com.fenletix.supremesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.plugins.R;
import com.fenletix.supreme.SupremeSDK;
import com.fenletix.supremesdk.manager.DialogManager;
import com.fenletix.supremesdk.manager.SdkManager;
import com.fenletix.supremesdk.manager.SupremeVerifyDialog;
import com.fenletix.supremesdk.manager.VerifyAuthManager;
import com.fenletix.supremesdk.presenter.VerifyPresenter;
import com.fenletix.supremesdk.server.AccountServer;
import com.fenletix.supremesdk.third.SdkWechatManager;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yoka.vfcode.VFBase;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyPresenterTest {
    final List<String> got = new ArrayList<>();
    /**
     * Set only by start; tearDown closes it when a test started one.
     */
    AccountServer server;
    Activity activity;
    /**
     * Counts calls of the callback given to VerifyPresenter. JUnit builds a new test instance per
     * test, so it starts at 0. In these tests it reaches 1 after one successful send and stays 0
     * on any failure.
     */
    int timers;

    static void clear(Object owner, Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, null);
    }

    /**
     * Polls every 5 ms for up to 10000 ms and fails with "timed out" after that. Each round idles
     * the main looper, because callbacks posted there from the request threads do not run on their
     * own under Robolectric.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The host and the channel as a game starts them, with the account server at gs_supreme_hosts. */
    void start(boolean askSlider) throws Exception {
        // Same reset as a fresh game start: singletons and cached SDK params are nulled before a
        // new activity and host init, so no dialog or config survives from an earlier test.
        clear(null, SupremeSDK.class, "instance");
        clear(null, SdkManager.class, "instance");
        clear(null, DialogManager.class, "instance");
        clear(null, VerifyAuthManager.class, "instance");
        clear(PackUtils.getInstance(), PackUtils.class, "sdkParams");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FENLETIX.getInstance().init(activity, new ISDKListener() {
            public void onSuccess(int code, String method, Object data) {
                got.add(code + " " + method);
            }

            public void onFaile(int code, String method, String msg) {
                got.add("fail " + code + " " + method + " " + msg);
            }
        });
        // With askSlider true, the server is expected to answer the first captchaSend with 40010,
        // as the slider test checks.
        server = new AccountServer(0, askSlider);
        // The server's url must be in the SDK params before initSDK, so the channel is set up
        // against this server.
        PackUtils.getInstance().getSDKParams().put("gs_supreme_hosts", server.url());
        SupremeSDK.getInstance().initSDK();
        got.clear();
    }

    @After
    public void tearDown() throws Exception {
        // server is null in tests that never call start, such as the WeChat test.
        if (server != null) server.close();
        clear(PackUtils.getInstance(), PackUtils.class, "sdkParams");
    }

    SupremeVerifyDialog loginAskingForTheCheck() {
        // The sign-in carries both a masked email and a masked phone, so the dialog must offer
        // exactly two choices, one per mask.
        SupremeSdk.getInstance().setSignInResult("{\"ticket\":\"t-2\",\"token\":\"jwt-2\",\"userAge\":30,"
                + "\"maskEmail\":\"a***@b.com\",\"maskPhone\":\"138****0000\"}");
        SupremeSDK.getInstance().login();
        SupremeVerifyDialog dialog = DialogManager.getInstance().getSupremeVerifyDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, ((RadioGroup) dialog.findViewById(R.id.supreme_verify_list)).getChildCount());
        return dialog;
    }

    @Test
    public void sendThenCheckEndsInVerifyOverAndCompletesTheLogin() throws Exception {
        start(false);
        SupremeVerifyDialog dialog = loginAskingForTheCheck();
        // Nothing must reach the host while the check is pending.
        assertEquals(List.of(), got);
        dialog.findViewById(R.id.supreme_verify_send).performClick();
        // The send button turning disabled is what the test takes as the sign that the send
        // succeeded; the chosen type is then expected to be maskEmail.
        waitFor(() -> !dialog.findViewById(R.id.supreme_verify_send).isEnabled());
        assertEquals("maskEmail", VerifyAuthManager.getInstance().getVerifyType());

        ((EditText) dialog.findViewById(R.id.supreme_verify_code)).setText(server.lastCode());
        // Confirming with the code the server issued must close the dialog after one send and one
        // check, both with result 0. Only then does the host get auth_user followed by login.
        dialog.findViewById(R.id.supreme_verify_confirm).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(List.of("/authen/v2/captchaSend 0", "/authen/v2/captchaCheck 0"), new ArrayList<>(server.received));
        assertEquals(List.of("0 method_auth_user", "0 method_login"), got);
    }

    @Test
    public void sliderCodeShowsTheCaptchaWhosePassResendsTheCode() throws Exception {
        start(true);
        SupremeVerifyDialog dialog = loginAskingForTheCheck();
        dialog.findViewById(R.id.supreme_verify_send).performClick();
        waitFor(() -> VFBase.getInstance().getDialog() != null && VFBase.getInstance().getDialog().isShowing());
        // The 40010 reply must reach the host as login failure 1 with the slider message, and must
        // open the VFBase captcha dialog.
        assertEquals(List.of("fail 1 method_login 请先完成滑块验证(40010)"), got);

        // Passing the captcha is expected to post /authen/v2/captcha and then resend captchaSend,
        // which this time succeeds and disables the send button.
        VFBase.getInstance().getDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.findViewById(R.id.supreme_verify_send).isEnabled());
        assertEquals(List.of("/authen/v2/captchaSend 40010", "/authen/v2/captcha 0", "/authen/v2/captchaSend 0"),
                new ArrayList<>(server.received));
        assertNotNull(server.lastCode());
    }

    @Test
    public void handleWechatApiHandsTheIntentToTheKeptApi() {
        List<Object> calls = new ArrayList<>();
        // The proxy records each call as the method name followed by its arguments and returns
        // true for every method.
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    calls.addAll(Arrays.asList(args));
                    return true;
                });
        IWXAPIEventHandler handler = (IWXAPIEventHandler) Proxy.newProxyInstance(IWXAPIEventHandler.class.getClassLoader(),
                new Class<?>[] {IWXAPIEventHandler.class}, (proxy, method, args) -> null);
        Intent intent = new Intent("wx.callback");
        // No start here: the manager is given the proxy directly, and handleWechatApi must pass
        // the same intent and handler to its handleIntent, once.
        SdkWechatManager.getInstance().setWechatApi(api);
        SdkWechatManager.getInstance().handleWechatApi(intent, handler);
        assertEquals(List.of("handleIntent", intent, handler), calls);
    }

    @Test
    public void aSendReplyWithoutDataIsAFailure() throws Exception {
        start(false);
        ShadowLog.clear();
        VerifyPresenter presenter = new VerifyPresenter(() -> timers++);
        // A send for maskWechat gets 40001 with no data. It must be reported as failure "bad
        // reply: " without starting the timer, and logged as event_login_pass_request_end
        // containing -2.
        presenter.getCodeV2("maskWechat");
        waitFor(() -> !got.isEmpty());
        assertEquals(List.of("/authen/v2/captchaSend 40001"), new ArrayList<>(server.received));
        assertTrue(got.get(0), got.get(0).startsWith("fail 1 method_login bad reply: "));
        assertEquals(0, timers);
        String event = ShadowLog.getLogsForTag("GSAction").get(0).msg;
        assertTrue(event, event.startsWith("account event_login_pass_request_end"));
        assertTrue(event, event.contains("-2"));
    }

    @Test
    public void aFailedTransportIsAFailure() throws Exception {
        start(false);
        // With the server closed before the check, the request fails in transport and must be
        // reported as "network error: ".
        server.close();
        VerifyPresenter presenter = new VerifyPresenter(() -> timers++);
        presenter.verifyCodeV2("123456");
        waitFor(() -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).startsWith("fail 1 method_login network error: "));
        assertEquals(0, timers);
    }

    @Test
    public void aSecondTapWhileARequestIsOutIsRefused() throws Exception {
        start(false);
        VerifyPresenter presenter = new VerifyPresenter(() -> timers++);
        presenter.getCodeV2("maskPhone");
        // The second call comes while the first request is still out, so it must be refused at
        // once with the too-frequent toast. Only one captchaSend reaches the server, and the timer
        // starts once.
        presenter.getCodeV2("maskPhone");
        assertEquals("操作太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        waitFor(() -> timers == 1);
        assertEquals(List.of("/authen/v2/captchaSend 0"), new ArrayList<>(server.received));
    }
}
