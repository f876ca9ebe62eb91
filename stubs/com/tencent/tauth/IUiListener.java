/* Stand-in for the QQ SDK's share listener (com.tencent.tauth.IUiListener): Tencent.onActivityResultData calls it. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
