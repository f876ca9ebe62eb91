// Stand-in for com.yoka.jiagu.InnerUtils, the Java face of the jiagu native library: safeP11 signs a
// request body (HmacSHA256 with the app secret, hex), safeP10 compares a SHA-256 fingerprint of the
// bytes with the fingerprints the library holds.
package com.yoka.jiagu;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class InnerUtils {

    /**
     * The one fingerprint this stand-in holds: SHA-256 of the component string (as
     * PackageChecker.runNativeCheck builds it) of a GameGuardian-shaped package with features
     * android.hardware.f0..f5, activities .Main and .Daemon, service .ServiceMain, instrumentation
     * .Instr, provider .Provider, receiver .Receiver, all defaults, and android.permission.INTERNET.
     */
    private final List<String> fingerprints =
            Arrays.asList("6086d8d3d5eb92c6e799ba66e3a102480884a4ac6b86e9ab546640b071873dc4");

    /** 1 when the bytes' fingerprint is a known one, else 0. */
    public static int safeP10(InnerUtils utils, byte[] data) {
        try {
            return utils.fingerprints.contains(hex(MessageDigest.getInstance("SHA-256").digest(data))) ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Hex HmacSHA256 of the UTF-8 body with the app secret; the app key names the secret's owner. */
    public static String safeP11(InnerUtils utils, String appKey, String appSecret, String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
