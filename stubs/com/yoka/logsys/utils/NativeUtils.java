// Stand-in for com.yoka.logsys.utils.NativeUtils, the Java face of the log system's native library:
// safeP8 encrypts (AES/CBC, key = first 16 bytes of SHA-256 of the app secret, random IV in front),
// safeP9 encodes (Base64), getServerSignInner signs a body (hex HmacSHA256 with the app secret).
package com.yoka.logsys.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class NativeUtils {

    private static volatile String secret;

    /** Called by LogSysUtils.init; the native library keeps the secret the same way. */
    public static void setSecret(String appSecret) {
        secret = appSecret;
    }

    public static byte[] safeP8(NativeUtils utils, byte[] data) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secretBytes()), 16);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String safeP9(NativeUtils utils, byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String getServerSignInner(String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretBytes(), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] secretBytes() {
        if (secret == null || secret.isEmpty()) {
            throw new IllegalStateException("LogSysUtils.init has not run");
        }
        return secret.getBytes(StandardCharsets.UTF_8);
    }
}
