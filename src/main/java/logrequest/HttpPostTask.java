/*
 * Posts a JSON body for the log system and reports the outcome to an HttpResultCallback, using the
 * same request and reply steps as SafeP11PostTask. The app key and token headers are read from
 * LogSysUtils static fields when the task runs, so they reflect whatever those fields hold at that
 * moment.
 */
package logrequest;

import com.yoka.logsys.LogSysUtils;
import com.yoka.logsys.utils.NativeUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpPostTask implements Runnable {

    public final HttpResultCallback callback;
    public final String body;
    public final String url;

    public HttpPostTask(String url, String body, HttpResultCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // The signature input here is the body alone, with no key or secret passed, unlike the
            // SafeConfig-based post.
            connection.setRequestProperty("YK-Sign", NativeUtils.getServerSignInner(body));
            connection.setRequestProperty("platform", "android");
            connection.setRequestProperty("YK-App-Key", LogSysUtils.AppKey);
            connection.setRequestProperty("token", LogSysUtils.Token);
            connection.setDoOutput(true);
            // Writing begins the request, so every header must already be set; adding one after
            // this point throws IllegalStateException.
            DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
            stream.write(body.getBytes("UTF-8"));
            stream.flush();
            stream.close();
            // A 200 response reaches onResponse; any other status code goes to onFailure.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                // Lines are joined without separators because readLine drops terminators, and an
                // empty reply produces "".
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
            // Bad URLs, I/O errors, timeouts and exceptions thrown from onResponse all end up
            // here.
            callback.onFailure(e);
        } finally {
            // Releases the connection and closes its streams, on every path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
