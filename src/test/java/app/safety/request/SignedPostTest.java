/*
 * Checks the two POST tasks against a SafeServer whose key map accepts k1 with s1: SafeP11PostTask
 * uses SafeConfig.appKey and appSecret, HttpPostTask uses the values given to LogSysUtils.init.
 * run is called directly, so each post finishes before the next line. The server logs "path code",
 * with 0 for accepted, 1002 for a wrong secret and 1001 for an unknown key, and got keeps each
 * reply body or "failure". A non-200 reply, a closed port and a null URL all end in onFailure.
 */
package app.safety.request;

import static org.junit.Assert.*;

import com.yoka.logsys.LogSysUtils;
import com.sun.net.httpserver.HttpServer;
import com.yoka.server.SafeServer;
import java.net.InetSocketAddress;
import java.util.*;
import logrequest.HttpPostTask;
import logrequest.HttpResultCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdkcommon.SdkCallback;

@RunWith(RobolectricTestRunner.class)
public class SignedPostTest {
    final List<String> got = new ArrayList<>();

    /**
     * Implements both callback interfaces, so one recorder type serves both tasks and writes into
     * the shared got list.
     */
    class Recorder implements SdkCallback, HttpResultCallback {
        public void onResponse(String response) {
            got.add(response);
        }

        public void onFailure(Exception exc) {
            got.add("failure");
        }
    }

    @Test
    public void signedPostsReachTheServerAndRefusedOnesFail() throws Exception {
        // The non-ASCII characters make the accepted posts show the body reaches the server in the
        // form it checks.
        String body = "{\"model\":\"Pixel 测试\"}";
        try (SafeServer server = new SafeServer(0, Map.of("k1", "s1"))) {
            String url = server.url() + "/safe/env";
            SafeConfig.appKey = "k1";
            SafeConfig.appSecret = "s1";
            new SafeP11PostTask(url, body, new Recorder()).run();
            SafeConfig.appSecret = "wrong";
            new SafeP11PostTask(url, body, new Recorder()).run();
            SafeConfig.appKey = "nobody";
            new SafeP11PostTask(url, body, new Recorder()).run();
            LogSysUtils.init("k1", "s1", "");
            new HttpPostTask(server.url() + "/log/report", body, new Recorder()).run();
            LogSysUtils.init("k1", "wrong", "");
            new HttpPostTask(server.url() + "/log/report", body, new Recorder()).run();
            // Copied while the server is still open; the order follows the five runs.
            assertEquals(List.of("/safe/env 0", "/safe/env 1002", "/safe/env 1001", "/log/report 0", "/log/report 1002"),
                    new ArrayList<>(server.received));
        }
        // The replies stay in got after the server closes, so they are checked outside the try.
        assertEquals("{\"code\":0}", got.get(0));
        assertTrue(got.get(1).startsWith("{\"code\":1002"));
        assertTrue(got.get(2).startsWith("{\"code\":1001"));
        assertEquals("{\"code\":0}", got.get(3));
        assertTrue(got.get(4).startsWith("{\"code\":1002"));
        assertEquals(5, got.size());
    }

    @Test
    public void aReplyOtherThan200ReachesOnFailure() throws Exception {
        SafeConfig.appKey = "k1";
        SafeConfig.appSecret = "s1";
        LogSysUtils.init("k1", "s1", "");
        List<String> bodies = new ArrayList<>();
        // A plain server that answers 500 with no body; it still records the request bodies,
        // showing both tasks sent them before failing.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/safe/env";
        try {
            new SafeP11PostTask(url, "{}", new Recorder()).run();
            new HttpPostTask(url, "{}", new Recorder()).run();
        } finally {
            server.stop(0);
        }
        assertEquals(List.of("{}", "{}"), bodies);
        assertEquals(List.of("failure", "failure"), got);
    }

    @Test
    public void closedServerAndBadUrlReachOnFailure() throws Exception {
        String url;
        // The try-with-resources closes the server at once, so url names a port that no longer
        // listens.
        try (SafeServer server = new SafeServer(0, Map.of())) {
            url = server.url() + "/safe/env";
        }
        LogSysUtils.init("k1", "s1", "");
        new SafeP11PostTask(url, "{}", new Recorder()).run();
        new HttpPostTask(url, "{}", new Recorder()).run();
        // A null URL also ends in onFailure rather than an exception escaping run.
        new HttpPostTask(null, "{}", new Recorder()).run();
        assertEquals(List.of("failure", "failure", "failure"), got);
    }
}
