/*
 * Stand-in for the sign-in and billing SDK facade (com.fenletix.supremesdk.SupremeSdk, a service not in
 * this repository). It reports through the registered global callback (kept by the project's
 * SdkManager): login gives 1000 with the sign-in result handed over by setSignInResult, or 1002 when
 * none was; a result with maskEmail / maskPhone first goes to VerifyAuthManager, whose verify dialog
 * ends in verifyOver, which completes the login with 1000. pay gives 2001 (not paid) unless
 * setPaid(true) was called, then 2000 with the order as JSON. logoutAccount 1003, logoutGame 1004,
 * switchAccount 1005. init keeps the config (it needs an app id) and the channel's IWXAPI, made by the real
 * WeChat SDK with the config's WeChat app id, in SdkWechatManager. Its pages are the cashier dialog
 * and the verify dialog, shown on the host's top activity.
 */
package com.fenletix.supremesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.fenletix.supremesdk.common.Logger;
import com.fenletix.supremesdk.listener.SupremeCallBack;
import com.fenletix.supremesdk.manager.DialogManager;
import com.fenletix.supremesdk.manager.SdkManager;
import com.fenletix.supremesdk.manager.VerifyAuthManager;
import com.fenletix.supremesdk.third.SdkWechatManager;
import com.gs.sdk.utils.GSActivityUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SupremeSdk {
    private static final SupremeSdk INSTANCE = new SupremeSdk();
    private SupremeSdkConfig config;
    private String signInResult;
    private boolean paid;
    private Dialog cashierDialog;

    public static SupremeSdk getInstance() {
        return INSTANCE;
    }

    public void registerGlobalCallBack(SupremeCallBack callBack) {
        SdkManager.getInstance().setGlobalCallBack(callBack);
    }

    public void init(Context context, SupremeSdkConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.getAppId())) {
            throw new IllegalArgumentException("SupremeSdk needs a context and an app id");
        }
        SdkManager.getInstance().setContext(context);
        this.config = config;
        SdkWechatManager.getInstance().setWechatApi(WXAPIFactory.createWXAPI(context, config.getWechatAppId()));
        Logger.showLogD("init " + config);
    }

    public SupremeSdkConfig getConfig() {
        return config;
    }

    public String getSdkVersion() {
        return "3.2.0-standin";
    }

    public void setShowFloatWindowSwitchBt(boolean show) {
        Logger.showLogD("float window switch button " + show);
    }

    public void setOpenPageCheckPrivacy(boolean check) {
        Logger.showLogD("open page check privacy " + check);
    }

    /** The sign-in result (JSON: ticket, token, userAge, realNameStatus, optional maskEmail / maskPhone) of the next login. */
    public void setSignInResult(String json) {
        signInResult = json;
    }

    /** Whether the next payments are paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void login() {
        if (signInResult == null) {
            report(1002, "login cancelled: no sign-in");
            return;
        }
        try {
            JSONObject result = new JSONObject(signInResult);
            if (VerifyAuthManager.needVerify(result)) {
                VerifyAuthManager.getInstance().startVerify(GSActivityUtils.getTopActivity(), result);
                return;
            }
        } catch (JSONException e) {
            Logger.showLogD("sign-in result is not JSON, handed on as is");
        }
        report(1000, signInResult);
    }

    public void showLoginResult() {
        Logger.showLogD("login result shown");
    }

    public void closeLoginSuccessView() {
        Logger.showLogD("login success view closed");
    }

    public void pay(SupremeSdkPayParams params) {
        if (paid) {
            // The cashier page took over from the loading dialog and the order was paid.
            disMissDialogForOtherModule();
            report(2000, params.toJson());
        } else {
            report(2001, "not paid");
        }
    }

    public void logoutAccount() {
        report(1003, "logout");
    }

    public void logoutGame() {
        report(1004, "exit game");
    }

    public void switchAccount() {
        report(1005, "switch account");
    }

    public void bindPhone() {
        Logger.showLogD("bind phone page (not in the stand-in)");
    }

    public void showDialogForOtherModule(String msg) {
        Activity activity = GSActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        disMissDialogForOtherModule();
        cashierDialog = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false).create();
        cashierDialog.show();
    }

    public Dialog getCashierDialog() {
        return cashierDialog;
    }

    public void disMissDialogForOtherModule() {
        if (cashierDialog != null && cashierDialog.isShowing()) {
            cashierDialog.dismiss();
        }
    }

    /** Closes every SDK page: the cashier dialog and the verify dialog. */
    public void closeAllPageForAnti() {
        disMissDialogForOtherModule();
        Dialog verifyDialog = DialogManager.getInstance().getSupremeVerifyDialog();
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    private void report(int code, String msg) {
        SdkManager.getInstance().onResult(code, msg);
    }
}
