/*
 * Posts a JSON body to a URL and hands the result to an SdkCallback, and is meant to run on a
 * worker thread. The YK-Sign header is computed from the body together with the SafeConfig app key
 * and secret, and the key and token headers are also read from SafeConfig when the task runs. A
 * 200 reply is read in full and delivered as one string, while any other status or exception goes
 * to onFailure.
 */
package app.safety.request;

import com.yoka.jiagu.InnerUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import sdkcommon.SdkCallback;

public final class SafeP11PostTask implements Runnable {

    public final SdkCallback callback;
    public final String body;
    public final String url;

    public SafeP11PostTask(String url, String body, SdkCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            // Ten-second connect and read timeouts make a stalled server end in a timeout
            // exception, which is routed to onFailure.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // Lazily create the shared signer before signing the body.
            if (SafeConfig.innerUtils == null) {
                SafeConfig.innerUtils = new InnerUtils();
            }
            connection.setRequestProperty("YK-Sign",
                    InnerUtils.safeP11(SafeConfig.innerUtils, SafeConfig.appKey, SafeConfig.appSecret, body));
            connection.setRequestProperty("platform", "android");
            connection.setRequestProperty("YK-App-Key", SafeConfig.appKey);
            connection.setRequestProperty("token", SafeConfig.token);
            connection.setDoOutput(true);
            // Opening the output stream starts the request, so every header has to be set above;
            // setRequestProperty after this point throws IllegalStateException.
            DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
            stream.write(body.getBytes("UTF-8"));
            stream.flush();
            stream.close();
            // A 200 response reaches onResponse; any other status code goes to onFailure.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                // With no charset given, InputStreamReader decodes with the platform default,
                // which is UTF-8 on Android.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                // readLine strips line terminators, so a reply of "a\nb" is delivered as "ab", and
                // an empty body yields "".
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                reader.close();
                inputStream.close();
                callback.onResponse(builder.toString());
                return;
            }
            callback.onFailure(new IOException("HTTP " + responseCode));
        } catch (Exception e) {
            // This also catches an exception thrown from inside onResponse, in which case the
            // callback then receives onFailure as well.
            callback.onFailure(e);
        } finally {
            // Releases the connection and closes its streams, on every path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
