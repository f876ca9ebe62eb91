/*
 * Tests SdkCore against a local SafeServer that logs each request as "path code" in its received
 * queue. setUp points SafeConfig.serverUrl at that server before building the core, so every
 * request the core sends lands there. The listener records each device callback as "code data" in
 * heard, and tests poll that queue with a timeout. Requests are read back through next, which
 * waits per entry, so a missing request shows up as a null in the list instead of a hang.
 */
package app.risk.control;

import static org.junit.Assert.*;

import app.logging.LogStore;
import app.safety.request.SafeConfig;
import com.yoka.jiagu.IDeviceListener;
import com.yoka.logsys.LogSysUtils;
import com.yoka.server.SafeServer;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdkcommon.SdkCallback;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    SafeServer server;
    SdkCore core;
    /**
     * Unbounded and thread-safe, so the listener can add from any thread; poll without a timeout
     * returns null when nothing was heard.
     */
    final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    final IDeviceListener listener = (code, data) -> heard.add(code + " " + data);

    @Before
    public void setUp() throws Exception {
        server = new SafeServer(0, Map.of("k1", "s1"));
        SafeConfig.serverUrl = server.url();
        core = new SdkCore(RuntimeEnvironment.getApplication(), "k1", "s1", listener);
        CountDownLatch saved = new CountDownLatch(1); // the log address is saved on the core's looper
        // Waiting for a countdown posted behind the core's queued work means the test starts only
        // after the address is saved; the await result is not checked, so a timeout lets the test
        // run on.
        core.handler.post(saved::countDown);
        saved.await(10, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        core.stop();
        server.close();
    }

    /**
     * Each of the n polls waits up to ten seconds, so a request that never comes gives null and
     * the list comparison fails instead of blocking.
     */
    List<String> next(int n) throws InterruptedException {
        List<String> got = new ArrayList<>();
        for (int i = 0; i < n; i++) got.add(server.received.poll(10, TimeUnit.SECONDS));
        return got;
    }

    @Test
    public void startPostsKeptLogThenInitsAndRunsExtDataAndSchedule() throws Exception {
        // Stored before start so start finds a kept log to post; the final take returning null
        // shows start removed it.
        LogStore.save(core.context, "yk_jg_error_log", "kept");
        core.start();
        // 1: log system, kept log, client init; its reply sends 4 (ext data) and 3 (schedule -> 2).
        assertEquals(List.of("/log/report 0", "/safe/init 0", "/safe/ext 0", "/safe/env 0"), next(4));
        String token = heard.poll(10, TimeUnit.SECONDS);
        // The listener reports "0 " plus the token, so substring(2) strips the code and space and
        // must match SafeConfig.token.
        assertTrue(token, token.startsWith("0 tk-"));
        assertEquals(SafeConfig.token, token.substring(2));
        assertEquals("k1", LogSysUtils.AppKey);
        // A pending message 3 shows the schedule is queued again after it ran once.
        assertTrue(core.handler.hasMessages(3));
        assertNull(LogStore.take(core.context, "yk_jg_error_log"));
    }

    @Test
    public void callbacksReportBadBodiesAndFailuresOnly() throws Exception {
        // Without init the callbacks' reports would not reach /log/report.
        LogSysUtils.init("k1", "s1", "");
        // Four inputs per callback and six reports expected means two reports per callback; the
        // short poll below shows no seventh arrives.
        for (SdkCallback cb : List.of(new EnvReportCallback(core), new ExtDataCallback(new ExtDataSendTask(core)),
                new AccountPatchCallback(core))) {
            cb.onResponse("{\"code\":0}");
            cb.onResponse("{\"code\":7}");
            cb.onResponse("<html>");
            cb.onFailure(new IOException("down"));
        }
        assertEquals(Collections.nCopies(6, "/log/report 0"), next(6));
        assertNull(server.received.poll(300, TimeUnit.MILLISECONDS));

        List<String> data = new ArrayList<>();
        // Every response body reaches the consumer, JSON or not, while a failure adds nothing.
        RiskControlCallback risk = new RiskControlCallback(data::add);
        risk.onResponse("{\"level\":2}");
        risk.onResponse("<html>");
        risk.onFailure(new IOException("down"));
        assertEquals(List.of("{\"level\":2}", "<html>"), data);

        // A refused reply passes its code and msg to the listener, a non-JSON body gives code -1,
        // and a failure gives -1 with the exception message; two of the three also post a log
        // report, and none queues message 4.
        SafeP11Callback init = new SafeP11Callback(core, listener);
        init.onResponse("{\"code\":1002,\"msg\":\"refused\"}");
        init.onResponse("<html>");
        init.onFailure(new IOException("down"));
        assertEquals("1002 refused", heard.poll());
        assertTrue(heard.poll().startsWith("-1 "));
        assertEquals("-1 down", heard.poll());
        assertEquals(List.of("/log/report 0", "/log/report 0"), next(2));
        assertFalse(core.handler.hasMessages(4));
    }
}
