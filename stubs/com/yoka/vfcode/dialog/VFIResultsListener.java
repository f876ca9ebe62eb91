/* Stand-in for the slider captcha's result listener (com.yoka.vfcode.dialog.VFIResultsListener, not in this repository). */
package com.yoka.vfcode.dialog;

public interface VFIResultsListener {
    void onUserCancel();

    void onResultsClick(String token, String captchaVerification);
}
