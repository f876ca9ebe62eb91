/*
 * Lazily created singleton that holds at most one SupremeVerifyDialog at a time.
 * showSupremeVerifyDialog replaces the held dialog, and getSupremeVerifyDialog returns the latest
 * one even after it has been dismissed, or null before the first show.
 */
package com.fenletix.supremesdk.manager;

import android.app.Activity;

import java.util.Map;

/**
 * Holds the SDK's dialogs; for now the verify dialog of the second check.
 */
public class DialogManager {

    private static DialogManager instance = null;
    private SupremeVerifyDialog mSupremeVerifyDialog;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /** Shows a fresh verify dialog (closing an earlier one) with the rows of the masked email/phone. */
    public void showSupremeVerifyDialog(Activity activity, Map<String, String> param) {
        // Only a dialog that is showing is dismissed first; a dismissed or never-shown one is
        // simply dropped, so two verify dialogs never stack.
        if (mSupremeVerifyDialog != null && mSupremeVerifyDialog.isShowing()) {
            mSupremeVerifyDialog.dismiss();
        }
        mSupremeVerifyDialog = new SupremeVerifyDialog(activity, param);
        mSupremeVerifyDialog.show();
    }

    public SupremeVerifyDialog getSupremeVerifyDialog() {
        return mSupremeVerifyDialog;
    }
}
