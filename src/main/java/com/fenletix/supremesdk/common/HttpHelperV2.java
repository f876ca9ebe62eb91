/*
 * Singleton that turns a string map into JSON, posts it to the route appended to the first
 * configured host, and reports the outcome on the main looper. postLoginRequest captures the URL,
 * body and main-thread handler on the caller's thread. The blocking HttpURLConnection exchange in
 * post runs on one worker thread, and getHost normalizes the base address. Because the executor
 * has a single thread, requests run one at a time in the order they were submitted.
 */
package com.fenletix.supremesdk.common;

import android.os.Handler;
import android.os.Looper;

import com.fenletix.supremesdk.SupremeSdk;
import com.fenletix.supremesdk.SupremeSdkConfig;
import com.fenletix.supremesdk.listener.PackNetCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the params as JSON to the account server, the first of the SupremeSdk config's hosts,
 * off the main thread, and answers on the main thread: a parsed reply goes to success, a
 * transport error, a non-200 status, a reply that is not JSON or one that success cannot read
 * goes to failed.
 */
public class HttpHelperV2 {

    /**
     * Failure code for any exception from post, including a non-200 status.
     */
    public static final int CODE_NETWORK_ERROR = -1;
    /**
     * Failure code when the body does not parse as JSON, or when success throws JSONException
     * while reading it.
     */
    public static final int CODE_BAD_REPLY = -2;
    /**
     * Used for both connect and read, so each phase gives up after ten seconds.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final HttpHelperV2 instance = new HttpHelperV2();
    /**
     * A single daemon thread queues requests in order, and a pending one does not hold up process
     * exit.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "supreme-http");
        thread.setDaemon(true);
        return thread;
    });

    public static HttpHelperV2 getInstance() {
        return instance;
    }

    public void postLoginRequest(String route, Map<String, String> params, PackNetCallBack callBack) {
        // With no configured host, getHost returns "" and the route alone becomes the URL. If it
        // has no protocol, new URL throws and the caller gets CODE_NETWORK_ERROR.
        final String url = getHost() + route;
        final String body = new JSONObject(params).toString();
        // Bound to the main looper, so both callbacks reach the main thread whichever thread
        // called.
        final Handler handler = new Handler(Looper.getMainLooper());
        Logger.showLogD("post " + url + " " + body);
        executor.execute(() -> {
            String reply;
            try {
                reply = post(url, body);
            } catch (Exception e) {
                // The message carries the exception's toString, e.g. "network error:
                // java.lang.Exception: HTTP 500" for a server error.
                handler.post(() -> callBack.failed(CODE_NETWORK_ERROR, "network error: " + e));
                return;
            }
            handler.post(() -> {
                try {
                    // success runs on the main thread; a JSONException it throws while reading
                    // fields also becomes CODE_BAD_REPLY, so callers handle a single failure path.
                    callBack.success(new JSONObject(reply));
                } catch (JSONException e) {
                    callBack.failed(CODE_BAD_REPLY, "bad reply: " + e.getMessage());
                }
            });
        });
    }

    private String getHost() {
        SupremeSdkConfig config = SupremeSdk.getInstance().getConfig();
        List<String> hosts = config == null ? null : config.getHosts();
        if (hosts == null || hosts.isEmpty()) {
            return "";
        }
        // Only the first host is used. Trimming and dropping one trailing slash make host "h/"
        // with route "/r" give "h/r" rather than "h//r".
        String host = hosts.get(0).trim();
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Needed so that getOutputStream can carry the request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Closing the stream finishes the body before getResponseCode reads the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is thrown and so reported as
            // CODE_NETWORK_ERROR.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // Reads in 4096-byte chunks until end of stream, so the whole reply is buffered in
                // memory before it is decoded as UTF-8.
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the status exception.
            connection.disconnect();
        }
    }
}
