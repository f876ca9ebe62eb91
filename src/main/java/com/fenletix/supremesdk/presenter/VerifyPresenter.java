/*
 * Runs the email or phone code check for a VerifyView. refreshVerifyList turns masked contact
 * values into selectable entries, and getCodeV2 asks the server to send a code for the chosen
 * type, storing that type in VerifyAuthManager. When the send reply's code calls for it, a VFBase
 * slider dialog is shown. A passed slider check sends the code request again with the stored type.
 * verifyCodeV2 submits the entered code, and on success closes the verify dialog and tells
 * VerifyAuthManager the check is over. The inherited isLogging flag stops a new send or check
 * while it is set.
 */
package com.fenletix.supremesdk.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.fenletix.supremesdk.common.HttpHelperV2;
import com.fenletix.supremesdk.common.Logger;
import com.fenletix.supremesdk.listener.PackNetCallBack;
import com.fenletix.supremesdk.listener.VerifyView;
import com.fenletix.supremesdk.manager.ActionEventManager;
import com.fenletix.supremesdk.manager.DialogManager;
import com.fenletix.supremesdk.manager.SdkActionDelegate;
import com.fenletix.supremesdk.manager.SdkManager;
import com.fenletix.supremesdk.manager.VerifyAuthManager;
import com.fenletix.supremesdk.model.PrivacyContentModel;
import com.fenletix.supremesdk.model.VerifyModel;
import com.yoka.vfcode.VFBase;
import com.yoka.vfcode.dialog.VFIResultsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPresenter extends BaseLoginPresenter<VerifyView> {

    public static final String SEND_EMAIL_OR_PHONE_ROUTE = "/authen/v2/captchaSend";
    private static final String VERIFY_EMAIL_OR_PHONE_ROUTE = "/authen/v2/captchaCheck";
    /**
     * Filled only by refreshVerifyList, which appends and never clears, so calling it twice with
     * the same map lists each contact twice.
     */
    private List<VerifyModel> mVerifyList = new ArrayList<>();
    /**
     * Kept only for callers through the getter and setter; no other method here reads it.
     */
    private VerifyModel mVerifyModel;


    public VerifyPresenter(VerifyView view) {
        super(view);
    }

    @Override
    public void init(Activity context) {
        super.init(context);
    }

    public void refreshVerifyList(Map<String, String> param) {
        if (param.containsKey("maskEmail") && !TextUtils.isEmpty(param.get("maskEmail"))) {
            VerifyModel model = new VerifyModel();
            model.setContent("安全邮箱：" + param.get("maskEmail"));
            model.setType("maskEmail");
            model.setIconRes("supreme_skin_ic_account_info_email_img");
            model.setIntType("2");
            mVerifyList.add(model);
        }
        if (param.containsKey("maskPhone") && !TextUtils.isEmpty(param.get("maskPhone"))) {
            VerifyModel model = new VerifyModel();
            model.setContent("安全手机：" + param.get("maskPhone"));
            model.setType("maskPhone");
            model.setIconRes("supreme_skin_ic_account_info_phone_img");
            model.setIntType("1");
            mVerifyList.add(model);
        }

    }

    public List<VerifyModel> getVerifyList() {
        return mVerifyList;
    }

    /**
     * 发送验证码
     *
     */
    public void getCodeV2(String type) {
        // A send already in flight is not repeated; the user gets the fast-click notice instead.
        if (isLogging) {
            showFastClick();
            return;
        }
        // Set before the request, and cleared in this method only when the server answers with
        // code 0.
        isLogging = true;
        Map<String, String> param = new HashMap<>();
        param.put("sendType", type);
        // Stored so that verifyBlockToken can repeat the send with the same type after the slider
        // passes.
        VerifyAuthManager.getInstance().setVerifyType(type);
        HttpHelperV2.getInstance().postLoginRequest(SEND_EMAIL_OR_PHONE_ROUTE, param, new PackNetCallBack() {
            @Override
            public void success(JSONObject jsonObject) throws JSONException {
                // Read before the code is checked, so a reply without a data object throws
                // JSONException even on error codes.
                JSONObject data = jsonObject.getJSONObject("data");
                if (jsonObject.getInt("code") == 0) {
                    isLogging = false;
                    mView.beginTimer();
                } else {
                    String msg = jsonObject.getString("msg");
                    int code = jsonObject.getInt("code");
                    // When isOpenVerify accepts the code, the slider opens, and the error is still
                    // passed to loginCallBack and the end event.
                    if (VerifyAuthManager.getInstance().isOpenVerify(code)) {
                        showVerifyCodeDialog();
                    }
                    loginCallBack(1001, SdkActionDelegate.showCodeOrMessage(msg, code));
                    ActionEventManager.sendAccountEvent("event_login_pass_request_end", "0", ActionEventManager.getEventRespData(code, msg));
                }
            }

            @Override
            public void failed(int code, String msg) {
                loginCallBack(1001, SdkActionDelegate.showCodeOrMessage(msg, code));
                ActionEventManager.sendAccountEvent("event_login_pass_request_end", "0", ActionEventManager.getEventRespData(code, msg));
            }
        });
    }

    /**
     * 显示滑块验证弹窗
     */
    public void showVerifyCodeDialog() {
        // Built inside a Runnable given to SdkManager.runOnUiThread because it opens a dialog.
        SdkManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VFBase.getInstance().showVFBlockDialog(getActivity(), new VFIResultsListener() {

                    @Override
                    public void onUserCancel() {

                    }

                    @Override
                    public void onResultsClick(String token, String captchaVerification) {
                        // Passes the slider's token and captchaVerification on for the server
                        // check.
                        Logger.showLogD("token: " + token + "\ncaptchaVerification: " + captchaVerification);
                        /*
                        调后端接口验证滑块值
                         */
                        verifyBlockToken(token, captchaVerification);
                    }
                });
            }
        });
    }

    /**
     * 调后端接口验证滑块值
     *
     * @param token              返回Code
     * @param captchaVerification 第1步检验成功返回值
     */
    public void verifyBlockToken(String token, String captchaVerification) {
        // Closes the slider before the request, so both failure paths below can open a fresh one.
        VFBase.getInstance().dismissVFBlockDialog();
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("captcha", captchaVerification);
        param.put("appKey", "YOUR_APP_KEY");
        HttpHelperV2.getInstance().postLoginRequest("/authen/v2/captcha", param, new PackNetCallBack() {
            @Override
            public void success(JSONObject jsonObject) throws JSONException {
                // A zero code repeats the send request with the type stored in getCodeV2. Any
                // other code, or a network failure, shows the slider again, so the loop lasts
                // until a check passes or the user cancels.
                if (jsonObject.getInt("code") == 0) {
                    getCodeV2(VerifyAuthManager.getInstance().getVerifyType());
                    return;
                }
                showVerifyCodeDialog();
            }

            @Override
            public void failed(int code, String msg) {
                showVerifyCodeDialog();
            }
        });
    }

    /**
     * 校验验证码
     *
     * @param code 验证码
     */
    public void verifyCodeV2(String code) {
        if (isLogging) {
            showFastClick();
            return;
        }
        isLogging = true;
        Map<String, String> param = new HashMap<>();
        param.put("checkCode", code);
        // The start event is sent before the request, but the end event is sent only from the
        // failed path.
        ActionEventManager.sendAccountEvent("event_login_pass_request_start", "0", ActionEventManager.getEventRespData());
        HttpHelperV2.getInstance().postLoginRequest(VERIFY_EMAIL_OR_PHONE_ROUTE, param, new PackNetCallBack() {
            @Override
            public void success(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("code") == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // On success the shared verify dialog from DialogManager is dismissed before
                    // verifyOver is called.
                    DialogManager.getInstance().getSupremeVerifyDialog().dismiss();
                    Logger.showLogD("邮箱手机验证结束");
                    VerifyAuthManager.getInstance().verifyOver();
                } else {
                    String msg = jsonObject.getString("msg");
                    int code = jsonObject.getInt("code");
                    loginCallBack(1001, SdkActionDelegate.showCodeOrMessage(msg, code));
                }
            }

            @Override
            public void failed(int code, String msg) {
                loginCallBack(1001, SdkActionDelegate.showCodeOrMessage(msg, code));
                ActionEventManager.sendAccountEvent("event_login_pass_request_end", "0", ActionEventManager.getEventRespData(code, msg));
            }
        });
    }

    @Override
    public PrivacyContentModel createPrivacyDialogAccountContentModel() {
        PrivacyContentModel model = new PrivacyContentModel();
        model.setFromPage("event_login_pass_privacy_click");
        model.setPreContent("为了更好地保障您的合法权益，进行下一步前，请您阅读并同意 ");
        return model;
    }

    public VerifyModel getVerifyModel() {
        return mVerifyModel;
    }

    public void setVerifyModel(VerifyModel verifyModel) {
        this.mVerifyModel = verifyModel;
    }
}
