package com.fenletix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.fenletix.plugins.R;
import com.fenletix.share.SupremeShareViewManager;
import com.fenletix.share.douyin.DouYinEntryActivity;
import com.fenletix.supreme.SupremeSDK;
import com.fenletix.supremesdk.SupremeSdk;
import com.fenletix.supremesdk.manager.DialogManager;
import com.fenletix.supremesdk.third.WXEntryActivity;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.params.ShareParams;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;
import com.yoka.vfcode.VFBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The example's start (not a test): runs GameActivity under Robolectric and carries out the steps
 * of the file named by -Dsteps, one a line, printing what reaches the game and what the servers
 * answer. See the README for the steps.
 */
@RunWith(ExampleRun.Runner.class)
@Config(qualifiers = "w400dp-h640dp-xxhdpi")
public class ExampleRun {

    /** Native graphics, for screenshots with real pixels, where Robolectric has them: not on Arm Linux. */
    public static class Runner extends RobolectricTestRunner {
        static {
            // The property is set in the static block so it is already in place when the runner is
            // built; screenshot() checks the same property, so on aarch64 screenshots are skipped
            // rather than drawn.
            if (!"aarch64".equals(System.getProperty("os.arch"))) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    /**
     * Lifecycle handle for the game, used by the reply steps to pause and resume it around the
     * callback activities.
     */
    private ActivityController<GameActivity> controller;
    /**
     * The one game activity every step acts on; its servers and safety client are read through its
     * fields.
     */
    private GameActivity game;
    /**
     * Number of toasts already printed; settle() compares Robolectric's running count with it so
     * each growth of the count is reported once.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        // Android log output goes to stdout only with -Dexample.log=true; otherwise it is not
        // streamed, though ShadowLog still records it for the wechat-reply step to search.
        ShadowLog.stream = Boolean.getBoolean("example.log") ? System.out : null;
        // Without -Dsteps the relative default path is resolved against the working directory.
        File steps = new File(System.getProperty("steps", "example/steps.txt"));
        // setup() takes the activity through create, start and resume, so GameActivity.onCreate
        // has started the servers and SDKs before the first step.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        settle();
        for (String line : Files.readAllLines(steps.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are comments in the steps file.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Splits off the step name only and keeps the rest with its inner spaces: "call
            // platform loginWrapper" gives name "call" and argument "platform loginWrapper".
            String[] words = line.split("\\s+", 2);
            try {
                step(words[0], words.length > 1 ? words[1] : "");
            } catch (Exception e) {
                // For example a tap on a panel that is not shown: the run goes on with the next step.
                System.out.println("step failed: " + e);
            }
            // Runs after failed steps too, so whatever a half-done step started still gets its
            // looper time and its output printed.
            settle();
        }
        game.finish();
    }

    private void step(String name, String arg) throws Exception {
        // Each step reads args in its own layout; too few words throw
        // ArrayIndexOutOfBoundsException, which run() prints as a failed step.
        String[] args = arg.isEmpty() ? new String[0] : arg.split("\\s+");
        switch (name) {
            case "install":
                PackageInfo info = new PackageInfo();
                // The whole argument is the package name, so one install line registers exactly
                // one package.
                info.packageName = arg;
                if ("com.tencent.mm".equals(arg)) {
                    // The WeChat SDK checks WeChat's signing certificate, which it holds in its own class.
                    try (InputStream in = getClass().getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
                        // ISO-8859-1 maps each byte to one char, so the class file becomes a
                        // string the hex pattern can search; find() takes the first run with that
                        // prefix, and if there is none group() throws and the step fails.
                        Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
                        cert.find();
                        info.signatures = new Signature[]{new Signature(cert.group())};
                    }
                }
                // Registers the package with Robolectric's package manager so the SDK's
                // installed-app checks find it.
                shadowOf(game.getPackageManager()).installPackage(info);
                break;
            case "login":
                // An empty argument passes null rather than an empty string.
                SupremeSdk.getInstance().setSignInResult(arg.isEmpty() ? null : arg);
                FENLETIX.getInstance().callMethod("platform", "loginWrapper", new HashMap<>());
                break;
            case "verify-send":
                click(DialogManager.getInstance().getSupremeVerifyDialog(), R.id.supreme_verify_send);
                break;
            case "captcha-pass":
                VFBase.getInstance().getDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                break;
            case "verify-code":
                Dialog dialog = DialogManager.getInstance().getSupremeVerifyDialog();
                // With no argument the code comes from accountServer.lastCode(), so a script can
                // confirm without knowing the code.
                String code = arg.isEmpty() ? game.accountServer.lastCode() : arg;
                ((EditText) dialog.findViewById(R.id.supreme_verify_code)).setText(code);
                click(dialog, R.id.supreme_verify_confirm);
                break;
            case "auth-success":
                SupremeSDK.getInstance().authSuccess();
                System.out.println("user age " + FENLETIX.getInstance().getUtResult().getUserAge());
                break;
            case "pay":
                Map<String, String> payMap = new HashMap<>();
                // The layout is price, orderId, payType, extension: "pay 600 o-1 wx ext1" gives
                // price 600, order o-1, payType wx and extension ext1. The show_dialog result with
                // payType and extension goes to the host before pay() runs.
                payMap.put("payType", args[2]);
                payMap.put("extension", args[3]);
                FENLETIX.getInstance().onSuccessListenerResult(20000, "show_dialog", payMap);
                PayParams pay = new PayParams();
                // A non-numeric price throws NumberFormatException here, after the show_dialog
                // result was already sent and before pay() is called.
                pay.setPrice(Integer.parseInt(args[0]));
                pay.setOrderId(args[1]);
                pay.setProductName("gems");
                pay.setExtension(args[3]);
                SupremeSDK.getInstance().pay(pay);
                break;
            case "logout": SupremeSDK.getInstance().logOut(); break;
            case "switch-account": SupremeSDK.getInstance().switchAccount(); break;
            case "bind-phone": SupremeSDK.getInstance().bindPhone(); break;
            case "exit-game": SupremeSDK.getInstance().exitGame(); break;
            case "upload-role": SupremeSDK.getInstance().uploadRole(null); break;
            case "anti-addiction":
                FENLETIX.getInstance().onSuccessListenerResult(65, SupremeSDK.ANTIADDICTION_SHOW_NAME, "");
                break;
            case "call":
                Map<String, String> params = new HashMap<>();
                // Pairs start after the plug-in and method names: "call p m title Hi url x" puts
                // title=Hi and url=x. An unpaired last word is dropped, because i + 1 must stay in
                // range.
                for (int i = 2; i + 1 < args.length; i += 2) params.put(args[i], args[i + 1]);
                // Prints the value callMethod returns for the plug-in and method names.
                System.out.println("handled " + FENLETIX.getInstance().callMethod(args[0], args[1], params));
                break;
            case "share-panel":
                ShareParams share = new ShareParams("");
                share.setTitle("My game");
                share.setDescription("Come and play");
                share.setExtension("share-ext");
                // An http argument shares a link, an .mp4 name gets a 64-byte zero-filled file in
                // the cache, and any other name becomes a PNG from image().
                if (arg.startsWith("http")) share.setContentUrl(arg);
                else if (arg.endsWith(".mp4")) {
                    File video = new File(game.getCacheDir(), arg);
                    Files.write(video.toPath(), new byte[64]);
                    share.setVideoPath(video.getAbsolutePath());
                }
                else share.setImagePath(image(arg).getAbsolutePath());
                SupremeShareViewManager.getInstance().showView(share);
                break;
            case "tap":
                Thread.sleep(2100); // the panel drops a tap within two seconds of the last one
                // The panel's icons are taken to follow the key order of getShareTypes(), so a
                // type's index there is its adapter position; an unknown type gives -1, no view
                // holder, and a failed step.
                List<String> types = new ArrayList<>(SupremeShareViewManager.getInstance().getShareTypes().keySet());
                RecyclerView icons = game.findViewById(R.id.supreme_share_content_rv);
                icons.scrollToPosition(types.indexOf(arg));
                // Lets the RecyclerView lay out after the scroll, so the holder at that position
                // exists before it is looked up.
                settle();
                icons.findViewHolderForAdapterPosition(types.indexOf(arg)).itemView.performClick();
                break;
            case "close-panel":
                game.findViewById(R.id.supreme_share_view_close_img).performClick();
                break;
            case "qq-reply":
                Intent qq = new Intent();
                // An argument starting with error adds error code -1, cancel gives
                // RESULT_CANCELED, and anything else is a plain RESULT_OK, all delivered to the
                // host as the result of the QQ share request.
                if (arg.startsWith("error")) qq.putExtra(Tencent.EXTRA_ERROR_CODE, -1);
                FENLETIX.getInstance().onActivityResult(Tencent.REQUEST_QQ_SHARE,
                        "cancel".equals(arg) ? Activity.RESULT_CANCELED : Activity.RESULT_OK, qq);
                break;
            case "douyin-reply":
                // The error code comes from the first word and the message from the second if
                // given; a non-numeric code fails the step.
                Intent reply = new Intent(game, DouYinEntryActivity.class)
                        .putExtra(DouYinOpenApi.EXTRA_ERROR_CODE, Integer.parseInt(args[0]))
                        .putExtra(DouYinOpenApi.EXTRA_ERROR_MSG, args.length > 1 ? args[1] : "");
                // Douyin's reply comes over the game, then the game is back on top.
                controller.pause();
                Robolectric.buildActivity(DouYinEntryActivity.class, reply).setup();
                controller.resume();
                break;
            case "wechat-reply":
                // WeChat answers a share: its SDK's own message to the game's callback activity.
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                // The WeChat error code comes from the argument, and toBundle writes the
                // response's fields into the bundle that is sent.
                resp.errCode = Integer.parseInt(arg);
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
                MMessageActV2.Args wx = new MMessageActV2.Args();
                wx.targetPkgName = game.getPackageName();
                wx.targetClassName = WXEntryActivity.class.getName();
                // The content names the WeChat app id that SupremeSDK holds.
                wx.content = "weixin://sendresp?appid=" + SupremeSDK.getInstance().getWxAppID();
                wx.bundle = bundle;
                // Clears earlier started intents so that getNextStartedActivity below returns the
                // one this send starts.
                shadowOf(game).clearNextStartedActivities();
                // The wrapper reports WeChat's package name, so the message reads as sent by
                // WeChat while it still starts activities through the game.
                MMessageActV2.send(new ContextWrapper(game) {
                    @Override
                    public String getPackageName() {
                        return "com.tencent.mm";
                    }
                }, wx);
                // Cleared so that the log scan below sees only what this reply logged.
                ShadowLog.clear();
                controller.pause();
                // The game stays paused while the callback activity is built from the captured
                // intent and run through its lifecycle, as when WeChat's reply lands on top.
                Activity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SupremeSdk")) {
                    if (item.msg.startsWith("wechat resp")) System.out.println(item.msg);
                }
                System.out.println("wechat callback activity finished " + entry.isFinishing());
                controller.resume();
                break;
            case "stay-in-douyin":
                // An explicit broadcast to the game's own package; the argument im picks the chat
                // variant of the action.
                game.sendBroadcast(new Intent("im".equals(arg) ? "com.aweme.opensdk.action.stay.in.dy.im"
                        : "com.aweme.opensdk.action.stay.in.dy").setPackage(game.getPackageName()));
                break;
            case "safety-start": game.sdkCore.start(); break;
            case "safety-account": game.sdkCore.patchAccount(arg); break;
            case "safety-risk":
                game.sdkCore.queryRiskControl(data -> System.out.println("risk control " + data));
                break;
            case "screenshot": screenshot(arg); break;
            default: System.out.println("unknown step: " + name);
        }
    }

    private void click(Dialog dialog, int id) {
        // A missing dialog or view gives a NullPointerException, which run() reports as a failed
        // step.
        dialog.findViewById(id).performClick();
    }

    /** A small picture in the app's cache for an image share. */
    private File image(String name) throws Exception {
        File file = new File(game.getCacheDir(), name);
        // A 64 by 64 solid-colour bitmap gives the share plug-ins a real PNG file; a second share
        // with the same name overwrites it.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper (about a second of its clock) while the servers answer on other threads, and prints their replies. */
    private void settle() throws InterruptedException {
        // Fifteen rounds of 70 ms of looper time and 40 ms of real sleep give 1050 ms on the main
        // looper's clock and at least 600 ms of wall time for the server threads.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(70));
            // Only the newest toast's text is printed, once for each round in which the count
            // grew.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(40);
        }
        // Drained after the looper rounds, account server first, so every reply received so far
        // prints under this step.
        String reply;
        while ((reply = game.accountServer.received.poll()) != null) System.out.println("account server " + reply);
        while ((reply = game.safeServer.received.poll()) != null) System.out.println("safety server " + reply);
    }

    /** The game's window with the dialog on top, if one shows, into target/example/NAME.png. */
    private void screenshot(String name) throws Exception {
        // Only the Runner's static block sets this property, so on aarch64 the step prints and
        // returns.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("screenshot skipped: no native graphics on this machine");
            return;
        }
        View root = game.getWindow().getDecorView();
        // Under the config qualifiers, 400dp by 640dp at xxhdpi (3x), a full-screen decor view is
        // 1200 by 1920 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog lives in its own window, so the latest one is drawn separately over the game's
        // window.
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Centres the dialog: a 900-pixel-wide dialog on a 1200-pixel window is shifted 150
            // pixels right.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is relative to the working directory, and mkdirs creates target/example on
        // first use.
        File file = new File("target/example/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getPath());
    }
}
