/*
 * Abstract presenter base, generic over the view type. Subclasses get the view at construction,
 * the activity through init, and a shared isLogging flag that loginCallBack resets before it
 * reports the result through SdkManager. Subclasses must supply the privacy dialog content.
 */
package com.fenletix.supremesdk.presenter;

import android.app.Activity;

import com.fenletix.supremesdk.manager.SdkManager;
import com.fenletix.supremesdk.model.PrivacyContentModel;

/**
 * Base of the login pages' presenters: keeps the view and the activity, and the isLogging flag
 * that lets one request out at a time.
 */
public abstract class BaseLoginPresenter<V> {

    protected V mView;
    /**
     * Only loginCallBack clears it here; nothing in this class sets it.
     */
    protected boolean isLogging = false;
    private Activity mActivity;

    public BaseLoginPresenter(V view) {
        mView = view;
    }

    public void init(Activity context) {
        mActivity = context;
    }

    /**
     * Null until init is called.
     */
    public Activity getActivity() {
        return mActivity;
    }

    /** A tap while a request is out: tells the user to wait. */
    public void showFastClick() {
        SdkManager.getInstance().showToast("操作太频繁，请稍后再试");
    }

    /** Ends the pending request and reports the code through the SDK's global callback. */
    public void loginCallBack(int code, String msg) {
        isLogging = false;
        SdkManager.getInstance().onResult(code, msg);
    }

    public abstract PrivacyContentModel createPrivacyDialogAccountContentModel();
}
