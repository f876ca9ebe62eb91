/*
 * Robolectric tests of the log path. A failed report must be kept encrypted with the failure
 * reason appended to its errors, and creating a LogManager must store the report address once the
 * main looper runs. keptReport undoes the stored encryption so the test can read the kept JSON.
 */
package app.logging;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.yoka.logsys.LogSysUtils;
import com.yoka.logsys.utils.NativeUtils;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {
    final Context context = RuntimeEnvironment.getApplication();

    JSONObject keptReport() throws Exception {
        // Takes the kept blob for the log name and Base64-decodes it; the first 16 bytes are the
        // IV and the rest is the ciphertext.
        byte[] all = Base64.getDecoder().decode(LogStore.take(context, "yk_jg_error_log"));
        // The AES-128 key is the first 16 bytes of the SHA-256 digest of the secret that was
        // passed to LogSysUtils.init.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("s1".getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
        return new JSONObject(new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8"));
    }

    void fail(ReportBuilder builder) {
        // Builds a reporter with a null first argument and calls onError directly, as if the
        // upload had failed with a timeout.
        new LogReporter(null, builder, new NativeUtils(), context, "yk_jg_error_log").onError(new IOException("timeout"));
    }

    @Test
    public void onErrorKeepsTheEncryptedReportWithTheReasonAppended() throws Exception {
        // Sets the secret from which keptReport derives the key.
        LogSysUtils.init("k1", "s1", "");
        fail(new ReportBuilder("yk_jg_error_log", "jiagu", "1.4.5", "init").setErrorsJson("[{\"reason\":\"first\"}]"));
        JSONObject report = keptReport();
        assertEquals("init", report.getString("api"));
        JSONArray errors = new JSONArray(report.getString("errors"));
        assertEquals("first", errors.getJSONObject(0).getString("reason"));
        // Index 1 holds the appended entry, after the one the builder already had.
        assertEquals("timeout", errors.getJSONObject(1).getString("reason"));
        assertEquals("reportLog", errors.getJSONObject(1).getString("source_api"));

        // Errors that are no JSON array lose the reason, but the report is kept.
        fail(new ReportBuilder("yk_jg_error_log", "jiagu", "1.4.5", "init").setErrorsJson("oops"));
        assertEquals("oops", keptReport().getString("errors"));
    }

    @Test
    public void reportHandlerSavesTheLogAddress() {
        new LogManager(context, Looper.getMainLooper(), Executors.newSingleThreadExecutor(), "http://127.0.0.1:9/log/report");
        // Runs the work queued on the main looper, so the address is saved before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:9/log/report", LogStore.reportUrl(context));
    }
}
