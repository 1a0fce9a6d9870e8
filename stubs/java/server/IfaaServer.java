/*
 * Stand-in for the IFAA server (the paid cloud API behind IFAAConst.ALI_IFAA_SERVER_URL) and its log
 * upload address, on 127.0.0.1. The API is paid for by the "Authorization: APPCODE <code>" header:
 * every app code is refused as unpaid unless a test's own call to markPaid marks it paid.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valmeza.ifaa.bean.IFAARequest;
import com.valmeza.ifaa.bean.IFAAResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class IfaaServer {
    /** Body-bearing error status, read like a 2xx by the IFAA HTTP clients. */
    private static final int REFUSED = 598;

    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());
    private static final List<String> LOGS = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> APP_CODES = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;

    /** Starts on a free port; returns the base address, e.g. http://127.0.0.1:PORT. */
    public static synchronized String start() throws Exception {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ifaa/sAuth", IfaaServer::sAuth);
        server.createContext("/log", IfaaServer::log);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops the server and forgets the paid app codes, the requests and the logs. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        PAID.clear();
        LOGS.clear();
        APP_CODES.clear();
    }

    /** Only a test calls this: its app code has been paid for. */
    public static void markPaid(String appCode) {
        PAID.add(appCode);
    }

    /** The log uploads received. */
    public static List<String> logs() {
        return new ArrayList<>(LOGS);
    }

    /** The app codes of the sAuth requests received. */
    public static List<String> appCodes() {
        return new ArrayList<>(APP_CODES);
    }

    private static void sAuth(HttpExchange exchange) throws java.io.IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String appCode = authorization != null && authorization.startsWith("APPCODE")
                ? authorization.substring("APPCODE".length()).trim() : null;
        APP_CODES.add(appCode);
        IFAAResponse response = new IFAAResponse();
        int status = 200;
        IFAARequest request = null;
        try {
            String body = read(exchange);
            for (String pair : body.split("&")) {
                if (pair.startsWith("ifaaMsg=")) {
                    String msg = URLDecoder.decode(pair.substring("ifaaMsg=".length()), "UTF-8");
                    request = IFAARequest.fromJson(new String(Base64.getMimeDecoder().decode(msg), StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            request = null;
        }
        if (appCode == null || !PAID.contains(appCode)) {
            status = REFUSED;
            response.setCode("403");
            response.setMsg("APPCODE 未购买或已失效");
        } else if (request == null || request.getAction() == null) {
            status = REFUSED;
            response.setCode("400");
            response.setMsg("ifaaMsg 无法解析");
        } else {
            response.setCode("0000");
            response.setMsg("success");
            response.setAction(request.getAction());
            response.setAuthType(request.getAuthType());
            response.setTransId(request.getTransId());
            response.setVer(request.getVer());
            response.setToken(UUID.randomUUID().toString());
            response.setTime(String.valueOf(System.currentTimeMillis()));
        }
        send(exchange, status, response.toJson());
    }

    private static void log(HttpExchange exchange) throws java.io.IOException {
        LOGS.add(read(exchange));
        send(exchange, 200, "{\"code\":\"0000\"}");
    }

    private static String read(HttpExchange exchange) throws java.io.IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
