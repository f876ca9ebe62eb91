// Stand-in for the account server (not in this repository): a JDK HttpServer on 127.0.0.1 for the
// second check. /authen/v2/captchaSend makes a 6-digit code for "maskEmail" / "maskPhone" and prints
// it on stdout ("[AccountServer] code ...", also lastCode()), but answers 40010 first while the
// slider is asked for and none has passed; /authen/v2/captcha passes a slider token from the captcha
// stand-in (VFBase.verificationOf); /authen/v2/captchaCheck checks the code (once). Replies are
// {"code":..,"msg":..,"data":{..}}; a bad request gets 40001 without "data".
package com.fenletix.supremesdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yoka.vfcode.VFBase;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public final class AccountServer implements AutoCloseable {

    public static final int CODE_NEED_SLIDER = 40010;

    /** "path code" of every request, in arrival order. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private boolean askSlider;
    private String code;
    private String lastCode;

    /** port 0 picks a free port; askSlider: the first send asks for the slider. */
    public AccountServer(int port, boolean askSlider) throws IOException {
        this.askSlider = askSlider;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/authen/v2/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last code made by captchaSend, or null. */
    public synchronized String lastCode() {
        return lastCode;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String reply;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = answer(path, body);
        } catch (Exception e) {
            reply = "{\"code\":40001,\"msg\":\"bad request\"}";
        }
        received.add(path + " " + reply.substring(8, reply.indexOf(',')));
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String answer(String path, JSONObject body) {
        switch (path) {
            case "/authen/v2/captchaSend": {
                String type = body.optString("sendType");
                if (!"maskEmail".equals(type) && !"maskPhone".equals(type)) {
                    return "{\"code\":40001,\"msg\":\"unknown sendType\"}";
                }
                if (askSlider) {
                    return reply(CODE_NEED_SLIDER, "请先完成滑块验证");
                }
                code = String.format("%06d", random.nextInt(1000000));
                lastCode = code;
                System.out.println("[AccountServer] code " + code + " sent to " + type);
                return reply(0, "验证码已发送");
            }
            case "/authen/v2/captcha": {
                String token = body.optString("token");
                if (token.isEmpty() || !VFBase.verificationOf(token).equals(body.optString("captcha"))) {
                    return reply(40011, "滑块验证失败");
                }
                askSlider = false;
                return reply(0, "ok");
            }
            case "/authen/v2/captchaCheck": {
                if (code == null || !code.equals(body.optString("checkCode"))) {
                    return reply(40002, "验证码错误");
                }
                code = null;
                return reply(0, "ok");
            }
            default:
                return "{\"code\":40004,\"msg\":\"no such route\"}";
        }
    }

    private static String reply(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":{}}";
    }
}
