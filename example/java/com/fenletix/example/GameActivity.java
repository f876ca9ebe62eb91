package com.fenletix.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.share.QQShare;
import com.fenletix.share.WechatShare;
import com.fenletix.share.WechatShareApplication;
import com.fenletix.share.douyin.DouyinApplication;
import com.fenletix.share.douyin.DouyinShare;
import com.fenletix.supreme.SupremeSDK;
import com.fenletix.supremesdk.server.AccountServer;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.plugin.GSShare;
import com.yoka.server.SafeServer;

import java.io.IOException;
import java.util.Collections;

import app.risk.control.SdkCore;
import app.safety.request.SafeConfig;

/**
 * A game's activity that does the FENLETIX host's part: it starts the host with its listener, runs
 * the plug-ins' application listeners, creates the share plug-ins, starts the channel with the pack
 * params, and creates the safety module, with the stand-in servers on 127.0.0.1.
 */
public class GameActivity extends Activity {

    /**
     * The only key and secret the safety server is given, and the pair SdkCore is built with, so
     * the two sides match.
     */
    static final String SAFE_APP_KEY = "example-key";
    static final String SAFE_APP_SECRET = "example-secret";

    /**
     * Package-private so ExampleRun can read the servers' queues and call the safety client
     * directly.
     */
    AccountServer accountServer;
    SafeServer safeServer;
    SdkCore sdkCore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("The game");
        setContentView(view);
        try {
            accountServer = new AccountServer(0, true);
            safeServer = new SafeServer(0, Collections.singletonMap(SAFE_APP_KEY, SAFE_APP_SECRET));
        } catch (IOException e) {
            // The game cannot run without its servers, so a failed start aborts onCreate.
            throw new IllegalStateException(e);
        }
        FENLETIX.getInstance().init(this, new ISDKListener() {
            @Override
            public void onSuccess(int code, String method, Object data) {
                System.out.println("result ok   " + code + " " + method + " " + data);
            }

            @Override
            public void onFaile(int code, String method, String msg) {
                System.out.println("result fail " + code + " " + method + " " + msg);
            }
        });
        new WechatShareApplication().onProxyCreate(getApplication());
        new DouyinApplication().onProxyCreate(getApplication());
        GSShare.getInstance().addPlugin(new WechatShare());
        GSShare.getInstance().addPlugin(new QQShare());
        GSShare.getInstance().addPlugin(new DouyinShare());
        // Must be set before initSDK so that the channel starts with the account server as its
        // host.
        PackUtils.getInstance().getSDKParams().put("gs_supreme_hosts", accountServer.url());
        SupremeSDK.getInstance().initSDK();
        // Set before SdkCore is built, since its constructor reads serverUrl for the log report
        // address.
        SafeConfig.serverUrl = safeServer.url();
        sdkCore = new SdkCore(this, SAFE_APP_KEY, SAFE_APP_SECRET,
                (code, data) -> System.out.println("safety listener " + code + " " + data));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the SDK receives the results of activities it started, such as a QQ
        // share.
        FENLETIX.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the safety client's executor and thread, then closes both servers.
        sdkCore.stop();
        accountServer.close();
        safeServer.close();
        super.onDestroy();
    }
}
