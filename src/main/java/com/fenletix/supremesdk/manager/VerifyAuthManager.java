/*
 * Lazily created singleton with two pieces of state: the verify type of the current check and the
 * pending sign-in result as a JSON string. startVerify stores the result and opens the dialog
 * through DialogManager. verifyOver reports that result to SdkManager as a login success at most
 * once.
 */
package com.fenletix.supremesdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The second check of a sign-in whose result carries a masked email or phone: shows the verify
 * dialog, keeps the sign-in result while the check runs, and completes that login (1000) when
 * the check is over.
 */
public class VerifyAuthManager {

    /** The account server's code that asks for the slider captcha before a code is sent. */
    public static final int CODE_OPEN_VERIFY = 40010;
    public static final int CODE_LOGIN_SUCCESS = 1000;
    private static VerifyAuthManager instance = null;
    private String mVerifyType;
    private String mPendingLoginResult;

    public static VerifyAuthManager getInstance() {
        if (instance == null) {
            instance = new VerifyAuthManager();
        }
        return instance;
    }

    public void setVerifyType(String verifyType) {
        mVerifyType = verifyType;
    }

    public String getVerifyType() {
        return mVerifyType;
    }

    public boolean isOpenVerify(int code) {
        return code == CODE_OPEN_VERIFY;
    }

    /** True when the sign-in result carries a masked email or phone to check. */
    public static boolean needVerify(JSONObject loginResult) {
        // optString with a "" default treats a missing key and an empty value alike, so a
        // non-empty email or a non-empty phone is enough to need the check.
        return !TextUtils.isEmpty(loginResult.optString("maskEmail", ""))
                || !TextUtils.isEmpty(loginResult.optString("maskPhone", ""));
    }

    public void startVerify(Activity activity, JSONObject loginResult) {
        // Kept as a string copy, so later changes to loginResult do not change what verifyOver
        // reports; a second startVerify before verifyOver replaces it.
        mPendingLoginResult = loginResult.toString();
        Map<String, String> param = new HashMap<>();
        param.put("maskEmail", loginResult.optString("maskEmail", ""));
        // Both keys are always present in the map, empty when the result lacks them.
        param.put("maskPhone", loginResult.optString("maskPhone", ""));
        DialogManager.getInstance().showSupremeVerifyDialog(activity, param);
    }

    /** Ends the check: the login that waited for it completes with its sign-in result. */
    public void verifyOver() {
        String result = mPendingLoginResult;
        // Cleared before reporting, so a repeated verifyOver, or one without startVerify, reports
        // nothing.
        mPendingLoginResult = null;
        if (result != null) {
            SdkManager.getInstance().onResult(CODE_LOGIN_SUCCESS, result);
        }
    }
}
