/*
 * Stand-in for the FENLETIX host's entry point (com.gs.sdk.FENLETIX). Not the real host: it keeps the
 * plug-in listener and the game's listener and hands every result to them, posts to the main looper,
 * keeps the activity callbacks, wrappers and method processors that plug-ins register, and reads
 * the pack params through PackUtils.
 */
package com.gs.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.pack.PackUtils;
import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.params.UTResult;
import com.gs.sdk.plugin.api.IProcessor;
import com.gs.sdk.plugin.api.IWrapper;
import com.gs.sdk.utils.GSActivityUtils;
import com.gs.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FENLETIX {
    private static final FENLETIX INSTANCE = new FENLETIX();
    private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<>();
    private final Map<String, List<String>> wrappers = new LinkedHashMap<>();
    private final Map<String, IProcessor> processors = new HashMap<>();
    private ISDKListener pluginListener;
    private ISDKListener gameListener;
    private UTResult utResult = new UTResult();

    public static FENLETIX getInstance() {
        return INSTANCE;
    }

    /** The game's call: the host starts on its activity and reports to the game's listener. */
    public void init(Activity activity, ISDKListener listener) {
        GSUtils.getInstance().initWithApplication(activity.getApplication());
        GSActivityUtils.setTopActivity(activity);
        gameListener = listener;
    }

    public Application getApp() {
        return GSUtils.getInstance().getApplication();
    }

    public Context getContext() {
        return getApp();
    }

    public String getCommonAppId() {
        return PackUtils.getInstance().getSDKParams().getString("gs_common_app_id", "");
    }

    public String getChannelStoreId() {
        return PackUtils.getInstance().getSDKParams().getString("gs_channel_store_id", "");
    }

    public UTResult getUtResult() {
        return utResult;
    }

    public void updateUtResult(UTResult result) {
        utResult = result;
    }

    public void setSDKListener(ISDKListener listener) {
        pluginListener = listener;
    }

    public void onSuccessListenerResult(int code, String method, Object data) {
        LogUtils.d("FENLETIX", "success " + code + " " + method + " " + data);
        if (pluginListener != null) pluginListener.onSuccess(code, method, data);
        if (gameListener != null) gameListener.onSuccess(code, method, data);
        // The host checks the channel's sign-in with its own server and then reports its own login.
        if (code == 0 && "method_auth_user".equals(method)) {
            onSuccessListenerResult(0, "method_login", data);
        }
    }

    public void onFailListenerResult(int code, String method, String msg) {
        LogUtils.d("FENLETIX", "fail " + code + " " + method + " " + msg);
        if (pluginListener != null) pluginListener.onFaile(code, method, msg);
        if (gameListener != null) gameListener.onFaile(code, method, msg);
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    /** The game's activity hands its results on to every plug-in's callback. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter callback : new ArrayList<>(activityCallbacks)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbackAdapter callback : new ArrayList<>(activityCallbacks)) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void addWrapper(String type, String className) {
        List<String> names = wrappers.get(type);
        if (names == null) {
            names = new ArrayList<>();
            wrappers.put(type, names);
        }
        if (!names.contains(className)) names.add(className);
    }

    public void addProcessorForMethod(String method, IProcessor processor) {
        processors.put(method, processor);
    }

    public IProcessor getProcessorForMethod(String method) {
        return processors.get(method);
    }

    /** The game calls a method of a wrapper type; the first wrapper of that type that supports it runs it. */
    public boolean callMethod(String type, String method, Map<String, String> params) {
        List<String> names = wrappers.get(type);
        if (names == null) return false;
        for (String name : names) {
            try {
                IWrapper wrapper = (IWrapper) Class.forName(name).getDeclaredConstructor().newInstance();
                if (wrapper.isSupportMethod(method)) {
                    wrapper.invoke(method, params);
                    return true;
                }
            } catch (ReflectiveOperationException e) {
                LogUtils.d("FENLETIX", "wrapper " + name + " failed: " + e);
            }
        }
        return false;
    }
}
