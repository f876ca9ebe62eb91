// Stand-in for the safety and log server (not part of this repository): a JDK HttpServer on 127.0.0.1
// that checks YK-Sign (hex HmacSHA256 of the body with the secret of YK-App-Key) and answers
// {"code":0} (with a token for /init) or {"code":1001} for an unknown key, {"code":1002} for a bad sign.
package com.yoka.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SafeServer implements AutoCloseable {

    /** "path code" of every request, in arrival order. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final Map<String, String> secrets;
    private final HttpServer server;

    /** port 0 picks a free port; secrets maps app keys to their secrets. */
    public SafeServer(int port, Map<String, String> secrets) throws IOException {
        this.secrets = secrets;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String secret = secrets.get(exchange.getRequestHeaders().getFirst("YK-App-Key"));
        int code;
        if (secret == null) {
            code = 1001;
        } else if (!sign(secret, body).equals(exchange.getRequestHeaders().getFirst("YK-Sign"))) {
            code = 1002;
        } else {
            code = 0;
        }
        received.add(path + " " + code);
        String reply = code != 0 ? "{\"code\":" + code + ",\"msg\":\"refused\"}"
                : path.endsWith("/init") ? "{\"code\":0,\"data\":{\"token\":\"tk-" + System.nanoTime() + "\"}}"
                : "{\"code\":0}";
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String sign(String secret, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(body)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
