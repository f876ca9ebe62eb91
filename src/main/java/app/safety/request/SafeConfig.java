/*
 * Process-wide static settings shared by the safety client. The three strings start empty and
 * innerUtils starts null, so any read before they are assigned sees those values.
 */
package app.safety.request;

import com.yoka.jiagu.InnerUtils;

/** Settings of the safety client. SdkCore sets appKey and appSecret; the init reply sets token. */
public final class SafeConfig {

    public static String appKey = "";
    public static String appSecret = "";
    public static String token = "";
    public static InnerUtils innerUtils;
    /** Base address of the safety and log server; the request paths are appended to it. */
    public static String serverUrl = "http://127.0.0.1:8090";

    private SafeConfig() {
    }
}
