/*
 * Maps results between FENLETIX and SupremeSdk in both directions. initSDK builds the
 * SupremeSdkConfig, initializes DouYinSDK and then SupremeSdk, and reports the outcome as a
 * method_init result. initCallBack installs a SupremeSdk global callback that turns SupremeSdk
 * codes into FENLETIX results. It also installs a FENLETIX listener that drives SupremeSdk login,
 * anti-addiction and cashier UI. The login callback stores the age that authSuccess later writes
 * into the UT result. The pay map delivered by the "show_dialog" result supplies pay()'s payType
 * and the extension added to pay success messages.
 */
package com.fenletix.supreme;

import android.text.TextUtils;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.params.UTResult;
import com.gs.sdk.plugin.GSAction;
import com.gs.sdk.plugin.GSAnalytics;
import com.gs.sdk.plugin.GSUser;
import com.gs.sdk.utils.LogUtils;
import com.fenletix.core.util.dev.SDKParams;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.log.GSLogger;
import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.supreme.account.AccountCenterSDK;
import com.fenletix.supreme.login.DouYinSDK;
import com.fenletix.supreme.wrapper.LoginProcess;
import com.fenletix.supreme.wrapper.LoginWrapper;
import com.fenletix.supreme.wrapper.MiniProgramProcess;
import com.fenletix.supreme.wrapper.MiniProgramWrapper;
import com.fenletix.supreme.wrapper.TargetAppPageWrapper;
import com.fenletix.supremesdk.SupremeSdk;
import com.fenletix.supremesdk.SupremeSdkConfig;
import com.fenletix.supremesdk.SupremeSdkPayParams;
import com.fenletix.supremesdk.common.SpUtils;
import com.fenletix.supremesdk.listener.SupremeCallBack;
import com.fenletix.supremesdk.manager.SdkManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges FENLETIX and SupremeSdk. It reads pack params, registers wrappers and processors, and maps
 * SupremeSdk result codes onto FENLETIX listener codes.
 */
public class SupremeSDK {

    /**
     * age and realNameStatus are filled by the login callback (code 1000); until a login arrives,
     * authSuccess writes age 0.
     */
    private int age = 0;
    private String isAdult = "";
    private String realNameStatus = "";
    private static final String TAG = "supreme";
    private static SupremeSDK instance = null;

    /**
     * The instance is created on the first call and the same object is returned afterwards.
     */
    public static SupremeSDK getInstance() {
        if (instance == null) {
            instance = new SupremeSDK();
        }
        return instance;
    }

    /**
     * initSDK moves this from STATE_NONE to STATE_INITING and then to STATE_INITED. STATE_INITED
     * is set even when initialization threw.
     */
    private STATE state = STATE.STATE_NONE;

    public String getWxAppID() {
        return wechat_appid;
    }


    private enum STATE {
        STATE_NONE,
        STATE_INITING,
        STATE_INITED,
        STATE_LOGIN
    }


    private boolean is_online;
    private String qq_appid;
    private String wechat_appid;
    private String shanyan_app_id;
    private String user_url;
    private String privacy_url;
    private String child_protect_url;
    private String third_sdk_privacy_url;
    private String douYinClientKey;
    private String hosts_param;

    /**
     * A missing key falls back to a default: is_online to true and every string to empty. An unset
     * gs_supreme_hosts therefore yields no hosts.
     */
    private void parseSDKParams() {
        SDKParams sdkParams = PackUtils.getInstance().getSDKParams();
        this.is_online = sdkParams.getBoolean("gs_supreme_is_online", true);
        this.qq_appid = sdkParams.getString("gs_supreme_qq_appid", "");
        this.wechat_appid = sdkParams.getString("gs_supreme_wechat_appid", "");
        this.shanyan_app_id = sdkParams.getString("gs_supreme_shanyan_app_id", "");
        this.user_url = sdkParams.getString("gs_supreme_user_url", "");
        this.privacy_url = sdkParams.getString("gs_supreme_privacy_url", "");
        this.child_protect_url = sdkParams.getString("gs_supreme_child_protect_url", "");
        this.third_sdk_privacy_url = sdkParams.getString("gs_supreme_third_sdk_privacy_url", "");
        this.douYinClientKey = sdkParams.getString("gs_supreme_douyin_clientkey", "");
        this.hosts_param = sdkParams.getString("gs_supreme_hosts", "");
    }

    public void initSDK() {
        LogUtils.d(TAG, "start init.");
        state = STATE.STATE_INITING;

        parseSDKParams();

        // Two wrappers are registered under "platform" and one under "tool". initCallBack runs
        // before SupremeSdk.init, so the global callback is registered before the SDK starts.
        FENLETIX.getInstance().addWrapper("platform", LoginWrapper.class.getName());
        FENLETIX.getInstance().addProcessorForMethod("loginWrapper", new LoginProcess());

        FENLETIX.getInstance().addWrapper("platform", MiniProgramWrapper.class.getName());
        FENLETIX.getInstance().addProcessorForMethod("openMiniProgram", new MiniProgramProcess());
        FENLETIX.getInstance().addWrapper("tool", TargetAppPageWrapper.class.getName());
        initCallBack();

        try {
            // The LinkedHashMap keeps insertion order: user agreement, privacy policy, then the
            // optional child-protection policy and third-party list. The two optional entries are
            // skipped when their URL is empty or the literal text "null". The first two entries
            // are added even when empty.
            Map<String, String> privacyMap = new LinkedHashMap<>();
            privacyMap.put("《用户协议》", user_url);
            privacyMap.put("《隐私政策》", privacy_url);
            if (!TextUtils.isEmpty(child_protect_url) && !"null".equals(child_protect_url)) {
                privacyMap.put("《儿童个人信息保护政策》", child_protect_url);
            }

            if (!TextUtils.isEmpty(third_sdk_privacy_url) && !"null".equals(third_sdk_privacy_url)) {
                privacyMap.put("《第三方服务清单》", third_sdk_privacy_url);
            }
            SupremeSdkConfig.Builder builder = new SupremeSdkConfig.Builder();

            // Each optional id is passed to the builder only when non-empty; otherwise the builder
            // keeps its own value.
            if (!TextUtils.isEmpty(shanyan_app_id)) {
                builder.setShanYanAppId(shanyan_app_id);
            }

            if (!TextUtils.isEmpty(qq_appid)) {
                builder.setQQAppId(qq_appid);
            }

            if (!TextUtils.isEmpty(wechat_appid)) {
                builder.setWechatAppId(wechat_appid);
            }

            ArrayList<String> hosts = new ArrayList<>();
            // The account server's addresses, comma-separated (gs_supreme_hosts); none by default.
            for (String host : hosts_param.split(",")) {
                // Blank pieces are dropped and the rest are trimmed: "h1, ,h2 " gives [h1, h2],
                // and an empty parameter gives an empty list.
                if (!TextUtils.isEmpty(host.trim())) hosts.add(host.trim());
            }
            SupremeSdkConfig sdkConfig = builder.setAppId(FENLETIX.getInstance().getCommonAppId())
                    .setChannelId(FENLETIX.getInstance().getChannelStoreId())
                    .setPrivacyMap(privacyMap)
                    .setRelease(is_online)
                    .setHosts(hosts)
                    .build();
            // Both UI flags default to true when their key is absent.
            boolean showSwitchButton = PackUtils.getInstance().getSDKParams().getBoolean("gs_supreme_show_switch_button", true);
            SupremeSdk.getInstance().setShowFloatWindowSwitchBt(showSwitchButton);

            boolean openPageCheckPrivacy = PackUtils.getInstance().getSDKParams().getBoolean("gs_supreme_open_page_check_privacy", true);
            SupremeSdk.getInstance().setOpenPageCheckPrivacy(openPageCheckPrivacy);

            // DouYinSDK is initialized before SupremeSdk. An exception from either call, or from
            // building the config, jumps to the catch and reports code 19. The channel name,
            // channel version and success code 18 are then skipped.
            DouYinSDK.getInstance().init(douYinClientKey);
            SupremeSdk.getInstance().init(FENLETIX.getInstance().getContext(), sdkConfig);

            GSUser.getInstance().setChannelName("supreme");
            GSUser.getInstance().setChannelVersion(SupremeSdk.getInstance().getSdkVersion());
            FENLETIX.getInstance().onSuccessListenerResult(18, "method_init", "Initial Success");
        } catch (Exception e) {
            LogUtils.d("initSDK Failed:" + e.getMessage());
            FENLETIX.getInstance().onFailListenerResult(19, "method_init", "初始化失败: " + e.getMessage());
        }
        state = STATE.STATE_INITED;
    }

    private void initCallBack() {
        SupremeSdk.getInstance().registerGlobalCallBack(new SupremeCallBack() {
            @Override
            public void onResult(int code, String msg) {
                LogUtils.d(TAG + " callback", "code=" + code + "====msg=" + msg);
                // Codes not listed below are ignored.
                switch (code) {
                    case 1000:
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            JSONObject obj = new JSONObject();
                            obj.put("ticket", jsonObject.optString("ticket", "127.0.0.1"));
                            SpUtils.setSpString(FENLETIX.getInstance().getApp(), "supreme_jwt_token", jsonObject.optString("token", ""));
                            AccountCenterSDK.getInstance().setAccountToken(jsonObject.optString("token", ""));
                            age = jsonObject.optInt("userAge", 20);
                            realNameStatus = jsonObject.optString("realNameStatus", String.valueOf(1));
                            obj.put("userAge", age);
                            obj.put("isAdult", age >= 18 ? String.valueOf(1) : String.valueOf(0));
                            obj.put("realNameStatus", realNameStatus);
                            FENLETIX.getInstance().onSuccessListenerResult(0, "method_auth_user", obj.toString());
                        } catch (JSONException jsonException) {
                            FENLETIX.getInstance().onFailListenerResult(1, "method_login", jsonException.getMessage());
                        }
                        break;
                    case 1001:
                        FENLETIX.getInstance().onFailListenerResult(1, "method_login", msg);
                        break;
                    case 1002:
                        FENLETIX.getInstance().onFailListenerResult(111, "method_login", msg);
                        break;
                    // On pay success, parsePaySingleCallBackMessage adds the stored extension to
                    // the message. If anything here throws, the raw msg is still sent as success
                    // code 2.
                    case 2000:
                        try {
                            com.fenletix.core.util.fastjson.JSONObject params = JSON.parseObject(msg);
                            if (getPayMap().containsKey("extension")) {
                                params.put("extension", getPayMap().get("extension"));
                            }
                            FENLETIX.getInstance().onSuccessListenerResult(2, "method_pay", parsePaySingleCallBackMessage(msg));
                        } catch (Exception e) {
                            FENLETIX.getInstance().onSuccessListenerResult(2, "method_pay", msg);
                        }
                        break;
                    case 2001:
                        FENLETIX.getInstance().onFailListenerResult(3, "method_pay", msg);
                        break;
                    case 2002:
                        FENLETIX.getInstance().onFailListenerResult(311, "method_pay", msg);
                        break;
                    case 1003:
                        FENLETIX.getInstance().onSuccessListenerResult(4, "method_logout", "登出账号成功");
                        break;
                    case 1004:
                        FENLETIX.getInstance().onSuccessListenerResult(8, "method_exit", "退出游戏成功");
                        break;
                    case 1005:
                        FENLETIX.getInstance().onSuccessListenerResult(6, "method_switch", "切换账号成功");
                        break;
                    case 1006:
                        FENLETIX.getInstance().onSuccessListenerResult(511, "method_switch", "切换账号取消");
                        break;
                    case 1007:
                        FENLETIX.getInstance().onSuccessListenerResult(911, "method_exit", "退出游戏取消");
                        break;
                    case 10005:
                        FENLETIX.getInstance().onSuccessListenerResult(10047, "login_def", msg);
                        break;
                    // For a channel event, msg supplies type, eventName, message and status, each
                    // defaulting to empty. The message is converted with JSON.toJSON and the
                    // current time is added as the start time before GSAction records the event.
                    // JSON errors are only logged.
                    case 4000:
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            String type = jsonObject.optString("type", "");
                            String eventName = jsonObject.optString("eventName", "");
                            String requestMsg = jsonObject.optString("message", "");
                            String status = jsonObject.optString("status", "");
                            Map<String, Object> extra = new HashMap<String, Object>();
                            extra.put("$event_resp", JSON.toJSON(requestMsg));
                            extra.put("$event_status", status);
                            extra.put("$start_time", System.currentTimeMillis());
                            GSAction.getInstance().channelEvent(type, eventName, extra);
                        } catch (JSONException e) {
                            LogUtils.d("action,supreme: ", e.getMessage());
                        }
                        break;
                    case 5000:
                        analyticsNetWorkInfo(msg);
                        break;
                }
            }
        });

        // Drives SupremeSdk UI from FENLETIX results. This replaces any listener set earlier through
        // setSDKListener.
        FENLETIX.getInstance().setSDKListener(new ISDKListener() {

            @Override
            public void onSuccess(int code, String method, Object data) {
                // A FENLETIX login success (code 0) tells SupremeSdk to show its login result. The
                // anti-addiction show result closes every SupremeSdk page.
                if (code == 0 && method.equals("method_login")) {
                    GSLogger.d(TAG, "gs-supreme,fenletix login success : " + code + "---" + method + "---" + data);
                    SupremeSdk.getInstance().showLoginResult();
                }

                if (code == ANTIADDICTION_SHOW_CODE && method.equals(ANTIADDICTION_SHOW_NAME)) {
                    SupremeSdk.getInstance().closeAllPageForAnti();
                }

                // Shows the cashier loading dialog and stores the pay map passed in data. pay()
                // reads its payType, and the pay callback reads its extension. The cast is
                // unchecked, so data must be a Map of strings.
                if (code == 20000 && "show_dialog".equals(method)) {
                    SupremeSdk.getInstance().showDialogForOtherModule("正在进入收银台...");
                    Map<String, String> payMap = (Map<String, String>) data;
                    setPayMap(payMap);
                }
            }

            @Override
            public void onFaile(int code, String method, String msg) {
                // Any nonzero login failure shows SupremeSdk's login-failed view. Any pay failure
                // other than code 2 dismisses the cashier dialog opened on "show_dialog".
                if (code != 0 && method.equals("method_login")) {
                    SdkManager.getInstance().showLoginFailed(code, msg.toString());
                }
                if (code != 2 && method.equals("method_pay")) {
                    SupremeSdk.getInstance().disMissDialogForOtherModule();
                }

            }
        });

    }

    public void login() {
        SupremeSdk.getInstance().login();
    }


    public void logOut() {
        // Logout and game exit are posted to the main thread, whereas login, switchAccount and
        // bindPhone call SupremeSdk on the caller's thread.
        FENLETIX.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SupremeSdk.getInstance().logoutAccount();
            }
        });
    }

    public void switchAccount() {
        SupremeSdk.getInstance().switchAccount();
    }


    public void bindPhone() {
        SupremeSdk.getInstance().bindPhone();
    }

    public void pay(PayParams payParams) {
        LogUtils.d("pay: " + payParams.toString());
        // The price is treated as hundredths and divided to two decimals with half-up rounding:
        // 1999 becomes "19.99" and 5 becomes "0.05".
        BigDecimal pay_price = new BigDecimal(payParams.getPrice()).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        SupremeSdkPayParams.Builder payBuilder = new SupremeSdkPayParams.Builder();
        // payType comes from the map stored on the last "show_dialog" result and is set only when
        // that key exists.
        if (getPayMap().containsKey("payType")) {
            payBuilder.setPayType(getPayMap().get("payType"));
        }
        SupremeSdkPayParams params = payBuilder
                .setOrderId(payParams.getOrderId())
                .setPrice(pay_price.toString())
                .setRoleName(payParams.getRoleName())
                .setProductName(payParams.getProductName())
                .setExtension(payParams.getExtension())
                .setNotifyUrl(payParams.getPayNotifyUrl())
                .build();

        SupremeSdk.getInstance().pay(params);


    }

    public void exitGame() {
        FENLETIX.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SupremeSdk.getInstance().logoutGame();
            }
        });
    }

    public void authSuccess() {
        // Copies the age captured by the latest login callback into FENLETIX's UT result.
        UTResult utResult = FENLETIX.getInstance().getUtResult();
        utResult.setUserAge(age);
        FENLETIX.getInstance().updateUtResult(utResult);
    }

    public void uploadRole(RoleParams params) {
        // Only closes SupremeSdk's login success view on the main thread; no role data is passed
        // on to SupremeSdk.
        FENLETIX.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SupremeSdk.getInstance().closeLoginSuccessView();
            }
        });
    }


    /**
     * Creates an empty map on demand, so callers can test keys without null checks. If setPayMap
     * stores null, the next call replaces it with an empty map.
     */
    public Map<String, String> getPayMap() {
        if (payMap == null) {
            payMap = new HashMap<>();
        }
        return payMap;
    }

    public void setPayMap(Map<String, String> payMap) {
        this.payMap = payMap;
    }

    private Map<String, String> payMap;

    /**
     * Adds the stored extension to the pay result JSON: {"code":0} with extension "x" gains
     * "extension":"x". If parsing fails, the input is returned unchanged.
     */
    private String parsePaySingleCallBackMessage(String result) {
        String callBackMsg = null;
        try {
            com.fenletix.core.util.fastjson.JSONObject resultJsonObj = JSON.parseObject(result);
            if (getPayMap().containsKey("extension")) {
                resultJsonObj.put("extension", getPayMap().get("extension"));
            }
            callBackMsg = resultJsonObj.toJSONString();
        } catch (Exception e) {
            callBackMsg = result;
        }
        return callBackMsg;
    }


    /**
     * 上报网络数据
     */
    private void analyticsNetWorkInfo(String msg) {
        try {
            LogUtils.d("onDataCollected ,network data is :" + msg);

            // msg must parse to a JSON object. The fixed eventId "813" and eventName
            // "network_info" overwrite any same-named keys before the event is sent. Any exception
            // is only logged.
            Map<String, Object> networkMap = JSON.parseObject(msg, Map.class);
            networkMap.put("eventId", "813");
            networkMap.put("eventName", "network_info");
            GSAnalytics.getInstance().event("event_from_third", networkMap);

        } catch (Exception e) {
            LogUtils.d("onDataCollected ,exception is :" + e.getMessage());
        }

    }

    /**
     * 防沉迷页面显示回调
     */
    private static final int ANTIADDICTION_SHOW_CODE = 65;
    /**
     * Together with ANTIADDICTION_SHOW_CODE, this name is matched in the FENLETIX onSuccess
     * listener to close all SupremeSdk pages.
     */
    public static final String ANTIADDICTION_SHOW_NAME = "method_antiaddiction_show";

}
