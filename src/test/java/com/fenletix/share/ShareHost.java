/*
 * Builds a fresh share host for each test. The share manager, SDK and plug-in registries are
 * singletons that outlive a test, so the constructor first clears their state by reflection. It
 * then starts an activity, runs the WeChat application hook, writes pack overrides, runs the
 * Douyin hook, and initialises the SDK with a listener that appends "ok code" or "fail code" to
 * results. Last it registers the three share plug-ins and a recorder that keeps every ShareParams
 * it is handed.
 */
package com.fenletix.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.share.douyin.DouyinApplication;
import com.fenletix.share.douyin.DouyinShare;
import com.fenletix.share.douyin.DouyinShareUtils;
import com.fenletix.share.douyin.ShareIM;
import com.fenletix.share.douyin.SharePublishToAll;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.params.ShareParams;
import com.gs.sdk.plugin.GSShare;
import com.gs.sdk.plugin.api.IShare;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/** Plays the host for the share tests: resets the singletons, starts the app listeners and plug-ins, keeps results. */
class ShareHost {
    /**
     * Filled in callback order by the SDK listener, so tests compare it as an ordered list.
     */
    final List<String> results = new ArrayList<>();
    final List<ShareParams> shared = new ArrayList<>();
    Activity activity;

    /** Pack switches given as key=value override the example pack before the plug-ins start. */
    ShareHost(String... pack) throws Exception {
        // Without this reset a panel config, open view or registered plug-in from an earlier test
        // would carry into this one.
        SupremeShareViewManager m = SupremeShareViewManager.getInstance();
        set(m, "mShareConfigs", new ArrayList<>());
        set(m, "mShareTypes", new LinkedHashMap<>());
        set(m, "isViewShow", false);
        ((List<?>) get(FENLETIX.getInstance(), "activityCallbacks")).clear();
        ((List<?>) get(GSShare.getInstance(), "plugins")).clear();
        set(PackUtils.getInstance(), "sdkParams", null);
        // Clears params the Douyin singletons hold, so a reply cannot be matched to an earlier
        // test's share.
        DouyinShareUtils.getInstance().setShareParams(null);
        ShareIM.getInstance().setShareParams(null);
        SharePublishToAll.getInstance().setShareParams(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WechatShareApplication().onProxyCreate(activity.getApplication());
        for (String kv : pack) {
            // A pair without "=" throws on p[1], and a value holding "=" is cut at its second "=".
            String[] p = kv.split("=");
            // Written after the WeChat hook and before the Douyin hook and the plug-ins are
            // registered.
            PackUtils.getInstance().getSDKParams().put(p[0], p[1]);
        }
        new DouyinApplication().onProxyCreate(activity.getApplication());
        FENLETIX.getInstance().init(activity, new ISDKListener() {
            public void onSuccess(int code, String method, Object data) { results.add("ok " + code); }
            public void onFaile(int code, String method, String msg) { results.add("fail " + code); }
        });
        GSShare.getInstance().addPlugin(new WechatShare());
        GSShare.getInstance().addPlugin(new QQShare());
        GSShare.getInstance().addPlugin(new DouyinShare());
        // Registered last, accepts every method and only keeps what it receives, so tests can
        // count shares that got past the panel.
        GSShare.getInstance().addPlugin(new IShare() {
            public void share(ShareParams p) { shared.add(p); }
            public String shareName() { return "recorder"; }
            public boolean isSupportMethod(String method) { return true; }
            public void delayInitSDK() { }
        });
    }

    /** A link share. */
    static ShareParams params(String type, String callType) {
        // An empty type with call type "view" is what the panel is shown with.
        ShareParams p = new ShareParams(type);
        p.setCallType(callType);
        p.setContentUrl("https://example.com/a");
        return p;
    }

    /**
     * With no signatures given the package is installed unsigned.
     */
    void install(String pkg, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = signatures;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** WeChat as the real SDK accepts it: its signature is the certificate the SDK's class file holds. */
    void installWechat() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            // ISO-8859-1 maps each byte to one char, so the regex can find the hex run in the raw
            // class bytes.
            Matcher m = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            // The find result is not checked; with no match, group throws IllegalStateException.
            m.find();
            install("com.tencent.mm", new Signature(m.group()));
        }
    }

    void idle() {
        // Runs the tasks pending on the main looper, so posted work and toasts take effect before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getDeclaredField reads only the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
