/*
 * Lazily created singleton holding the application context and the global result callback.
 * onResult logs each result and forwards it, and the toast helpers go through runOnUiThread so
 * they can be called from any thread.
 */
package com.fenletix.supremesdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenletix.supremesdk.common.Logger;
import com.fenletix.supremesdk.listener.SupremeCallBack;

/**
 * Holds the SDK's context and the global callback that the game registered; the SDK's own parts
 * (sign-in, second check, account events) report through it.
 */
public class SdkManager {

    private static SdkManager instance = null;
    private Context mContext;
    private SupremeCallBack mGlobalCallBack;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        // Keeps the application context, not the activity passed in, so the singleton does not
        // hold an activity; null clears the stored context.
        mContext = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public void setGlobalCallBack(SupremeCallBack callBack) {
        mGlobalCallBack = callBack;
    }

    /** Reports a result through the global callback; without one it is only logged. */
    public void onResult(int code, String msg) {
        Logger.showLogD("result " + code + " " + msg);
        // The callback runs on whatever thread called onResult; no thread switch happens here.
        if (mGlobalCallBack != null) {
            mGlobalCallBack.onResult(code, msg);
        }
    }

    /** Tells the user that the login failed. */
    public void showLoginFailed(int code, String msg) {
        showToast("登录失败(" + code + ")：" + msg);
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable, so a toast shown before setContext is skipped
                // without error.
                if (mContext != null) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Runs at once on the main thread, otherwise posts to it. */
    public void runOnUiThread(Runnable runnable) {
        // Comparing loopers tells whether this is the main thread. Off it, a new main-looper
        // Handler queues the runnable, so it runs later and in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
