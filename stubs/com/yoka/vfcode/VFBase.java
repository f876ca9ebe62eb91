/*
 * Stand-in for the slider captcha (com.yoka.vfcode.VFBase, not in this repository): a plain dialog
 * whose confirm gives a fresh token and its verification (verificationOf(token), which the captcha's
 * server side checks) and whose cancel gives onUserCancel.
 */
package com.yoka.vfcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.yoka.vfcode.dialog.VFIResultsListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class VFBase {
    private static final VFBase INSTANCE = new VFBase();
    private AlertDialog dialog;

    public static VFBase getInstance() {
        return INSTANCE;
    }

    public void showVFBlockDialog(Activity activity, final VFIResultsListener listener) {
        dismissVFBlockDialog();
        dialog = new AlertDialog.Builder(activity)
                .setTitle("滑块验证")
                .setMessage("拖动滑块完成拼图")
                .setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String token = UUID.randomUUID().toString();
                        listener.onResultsClick(token, verificationOf(token));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onUserCancel();
                    }
                })
                .create();
        dialog.show();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void dismissVFBlockDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The verification of a passed slider: hex SHA-256 of "vfcode:" + token. */
    public static String verificationOf(String token) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(("vfcode:" + token).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
