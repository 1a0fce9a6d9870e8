/*
 * Stand-in for the auth server that the SDK talks to (paths /api/v1.0/... under Setting.REQUEST_URL).
 * A small HTTP server on 127.0.0.1 that checks the HMacSM3 signature and the headers, opens the
 * SM4-encrypted, gzip-compressed datagram, checks the fields each path needs and answers the
 * envelope {code, msg, encryptCode, zipCode, datagram} with a datagram computed from the request.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthServer {

    public static final int SUCCESS = 1000;
    public static final int BAD_SIGNATURE = 4001;
    public static final int MISSING_HEADER = 4002;
    public static final int MISSING_FIELD = 4003;
    public static final int UNKNOWN_UUID = 4004;
    public static final int BAD_DATAGRAM = 4005;
    public static final int ID_MISMATCH = 4993;

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final HttpServer http;
    private final String signKey;
    private final String encryptKey;
    private final Set<String> uuids = new HashSet<>();

    /** What the last request carried: its path, its opened datagram and its device information. */
    public volatile String lastPath;
    public volatile JSONObject lastDatagram;
    public volatile String lastDeviceInfo;

    private AuthServer(String signKey, String encryptKey) throws IOException {
        this.signKey = signKey;
        this.encryptKey = encryptKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public static AuthServer start(String signKey, String encryptKey) throws IOException {
        return new AuthServer(signKey, encryptKey);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        lastPath = path;
        JSONObject answer;
        try {
            answer = answer(path, exchange, JSON.parseObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            answer = error(BAD_DATAGRAM, "报文无法解析: " + e.getMessage());
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, HttpExchange exchange, JSONObject body) throws Exception {
        if (path.endsWith("/auth/oauth2/getApplicationToken")) {
            if (body.getString("client_id") == null || body.getString("signature") == null) {
                return error(MISSING_FIELD, "缺少client_id或signature");
            }
            JSONObject token = new JSONObject();
            token.put("token", "APP-" + hex("MD5", body.getString("client_id") + body.getString("timestamp")));
            return success(token, false);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String device = exchange.getRequestHeaders().getFirst("X-DEVICE-INFO");
        if (auth == null || device == null) {
            return error(MISSING_HEADER, "缺少Authorization或X-DEVICE-INFO");
        }
        lastDeviceInfo = decryptDeviceInfo(device, encryptKey);
        String signed = body.getString("zipCode") + body.getString("encryptCode") + body.getString("access_token")
                + body.getString("datagram") + body.getString("timestamp") + body.getString("signtype");
        if (!hmacSm3(signed, signKey).equals(body.getString("signature"))) {
            return error(BAD_SIGNATURE, "签名错误");
        }
        String datagram = body.getString("datagram");
        if ("2".equals(body.getString("encryptCode"))) {
            datagram = new String(sm4(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(datagram), encryptKey), StandardCharsets.UTF_8);
        }
        if ("1".equals(body.getString("zipCode"))) {
            datagram = new String(gunzip(Base64.getDecoder().decode(datagram)), StandardCharsets.UTF_8);
        }
        JSONObject params = JSON.parseObject(datagram);
        lastDatagram = params;
        return answerPath(path, params, body.getString("access_token"));
    }

    private JSONObject answerPath(String path, JSONObject params, String accessToken) throws Exception {
        if (path.endsWith("/auth/cert/serverHello")) {
            String missing = missing(params, "server_client_hello");
            if (missing != null) return error(MISSING_FIELD, "缺少" + missing);
            JSONObject hello = new JSONObject();
            String uuid = UUID.randomUUID().toString();
            synchronized (uuids) {
                uuids.add(uuid);
            }
            hello.put("uuid", uuid);
            hello.put("serverHelloResult", hex("MD5", params.getString("server_client_hello") + uuid));
            return success(hello, true);
        }
        if (path.endsWith("/auth/cert/serverAuth")) {
            String missing = missing(params, "uuid", "str_client_auth");
            if (missing != null) return error(MISSING_FIELD, "缺少" + missing);
            synchronized (uuids) {
                if (!uuids.remove(params.getString("uuid"))) return error(UNKNOWN_UUID, "uuid无效");
            }
            return success(login(params), true);
        }
        if (path.endsWith("/auth/qrcodeLogin/useQRCodeLogin")) {
            String missing = missing(params, "qrcode_id", "access_token");
            if (missing == null && (accessToken == null || accessToken.isEmpty())) missing = "access_token";
            if (missing != null) return error(MISSING_FIELD, "缺少" + missing);
            return success(login(params), true);
        }
        if (path.endsWith("/idm/external/natural/createNatural")) {
            String missing = missing(params, "idCard", "fullName", "pictureFile");
            if (missing != null) return error(MISSING_FIELD, "缺少" + missing);
            if (!idCardValid(params.getString("idCard"))) return error(ID_MISMATCH, "证件号码校验不通过");
            JSONObject register = new JSONObject();
            register.put("uid", hex("MD5", params.getString("idCard")));
            register.put("face_pic", params.getString("pictureFile"));
            return success(register, true);
        }
        if (path.contains("/faceLogin/") || path.contains("/faceCheck/") || path.contains("/qrcodeAuth/")
                || path.contains("/idm/natural/verifyWithPicture")) {
            if (missing(params, "face_picture") != null && missing(params, "pictureFile") != null) {
                return error(MISSING_FIELD, "缺少人脸照片");
            }
            if (path.contains("/faceLogin/")) return success(login(params), true);
        }
        return success(params, true);
    }

    private static JSONObject login(JSONObject params) throws Exception {
        String seed = params.toJSONString() + System.nanoTime();
        JSONObject login = new JSONObject();
        login.put("access_token", hex("SHA-256", "access" + seed).substring(0, 32));
        login.put("refresh_token", hex("SHA-256", "refresh" + seed).substring(0, 32));
        login.put("expires_in", "7200");
        login.put("token_type", "bearer");
        login.put("scope", "login");
        login.put("code", "");
        return login;
    }

    /** An 18-character resident ID number: its last character is the ISO 7064 MOD 11-2 check of the first 17. */
    private static boolean idCardValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static String missing(JSONObject params, String... fields) {
        for (String field : fields) {
            String value = params.getString(field);
            if (value == null || value.isEmpty()) return field;
        }
        return null;
    }

    private JSONObject success(JSONObject datagram, boolean sealed) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("code", SUCCESS);
        answer.put("msg", "成功");
        String text = datagram.toJSONString();
        if (sealed) {
            text = Base64.getEncoder().encodeToString(gzip(text.getBytes(StandardCharsets.UTF_8)));
            text = Base64.getEncoder().encodeToString(sm4(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), encryptKey));
        }
        answer.put("zipCode", sealed ? "1" : "0");
        answer.put("encryptCode", sealed ? "2" : "0");
        answer.put("datagram", text);
        return answer;
    }

    private static JSONObject error(int code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("zipCode", "0");
        answer.put("encryptCode", "0");
        answer.put("datagram", "");
        return answer;
    }

    /** Opens an X-DEVICE-INFO header: "HJ01,time,urlencoded SM4 text" keyed by MD5(time + key). */
    public static String decryptDeviceInfo(String header, String encryptKey) throws Exception {
        String[] parts = header.split(",", 3);
        String key = hex("MD5", parts[1] + encryptKey).substring(8, 24).toLowerCase();
        byte[] sealed = Base64.getDecoder().decode(URLDecoder.decode(parts[2], "UTF-8"));
        return new String(sm4(Cipher.DECRYPT_MODE, sealed, key), StandardCharsets.UTF_8);
    }

    private static String hmacSm3(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HMACSM3", BC);
        mac.init(new SecretKeySpec(key.getBytes(), "HMACSM3"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes()));
    }

    private static byte[] sm4(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS7Padding", BC);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "SM4"));
        return cipher.doFinal(data);
    }

    private static String hex(String algorithm, String text) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        return read(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
