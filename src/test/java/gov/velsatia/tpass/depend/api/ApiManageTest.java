/*
 * Exercises ApiManage's requests against the local auth server from TestServer. Each call gets its
 * own Result listener, which records the body or the error and is awaited before any assertion.
 * Answers are checked on both sides. On the client side, the body is unwrapped with
 * ResponseUtil.getDatagram. On the server side, the test reads what it recorded: lastPath,
 * lastDatagram and lastDeviceInfo. setUp starts the server and initialises SharedPreferencesUtil
 * with the Robolectric application before every test.
 */
package gov.velsatia.tpass.depend.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import gov.velsatia.tpass.depend.TestServer;
import gov.velsatia.tpass.depend.core.Setting;
import gov.velsatia.tpass.depend.entity.jshandlerentity.SendRequest;
import gov.velsatia.tpass.depend.entity.requestentity.GetAppTokenParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.UserCertRegisterParam;
import gov.velsatia.tpass.depend.entity.resultentity.LoginResult;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.RequestUtil;
import gov.velsatia.tpass.depend.util.ResponseUtil;
import gov.velsatia.tpass.depend.util.SharedPreferencesUtil;

import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AuthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiManageTest {

    private AuthServer server;

    /**
     * A listener that keeps one outcome. Its fields are volatile because onNext or onError may run
     * off the test thread while await polls them.
     */
    static class Result extends RxStringListener {
        volatile String body;
        volatile Throwable error;

        @Override
        public void onNext(String s) {
            body = s;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        /**
         * Blocks until either field is set, then returns itself so calls chain, as in
         * badSignature.await().code().
         */
        Result await() throws Exception {
            TestServer.await(() -> body != null || error != null);
            return this;
        }

        /**
         * Only meaningful when the error is an ApiFailedException. Any other throwable makes this
         * cast throw.
         */
        int code() {
            return ((ApiFailedException) error).getCode();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.auth();
        SharedPreferencesUtil.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Every QR login uses the same app and user tokens; only the QR id varies between tests.
     */
    private static UseQrCodeLoginParam qrLogin(String qrcodeId) {
        UseQrCodeLoginParam param = new UseQrCodeLoginParam();
        param.appToken = "app-token-1";
        param.qrcode_id = qrcodeId;
        param.access_token = "user-token-1";
        return param;
    }

    @Test
    public void useQrCodeLoginRoundTripsThroughTheSealedEnvelope() throws Exception {
        Result result = new Result();
        ApiManage.getInstance().useQrCodeLogin(qrLogin("qr-42"), result);
        result.await();

        assertNull(result.error);
        assertEquals("/api/v1.0/auth/qrcodeLogin/useQRCodeLogin", server.lastPath);
        assertEquals("qr-42", server.lastDatagram.getString("qrcode_id"));
        // The body is the envelope the server sent back. getDatagram turns its datagram into a
        // LoginResult, using the Gson type token for the target type.
        LoginResult login = ResponseUtil.getDatagram(result.body, new TypeToken<LoginResult>() {
        }.getType());
        assertEquals(32, login.access_token.length());
        assertEquals("bearer", login.token_type);
        // The server must have recovered the device-info header it received as text that parses as
        // JSON.
        assertNotNull(JSON.parseObject(server.lastDeviceInfo));
    }

    @Test
    public void aWrongSignatureIsRefusedWithTheServersCode() throws Exception {
        // Signing with a key the server does not use must come back as the server's BAD_SIGNATURE
        // code, wrapped in ApiFailedException.
        Setting.SIGN_KEY = "another-key";
        Result badSignature = new Result();
        ApiManage.getInstance().useQrCodeLogin(qrLogin("qr-43"), badSignature);
        assertEquals(AuthServer.BAD_SIGNATURE, badSignature.await().code());
    }

    @Test
    public void nothingListeningIsANetworkException() throws Exception {
        SendRequest request = new SendRequest();
        // An address where nothing listens. The connection failure surfaces as code -1000, not as
        // a server code.
        request.urlPath = TestServer.closedUrl() + "/api/v1.0/any";
        request.params = new JSONObject();
        Result result = new Result();
        ApiManage.getInstance().sendRequest("app-token", request, result);
        assertEquals(-1000, result.await().code());
    }

    @Test
    public void sendRequestPostsThePageParametersWithAndWithoutAccessToken() throws Exception {
        SendRequest request = new SendRequest();
        request.urlPath = "/api/v1.0/user/info";
        request.params = JSON.parseObject("{\"name\":\"张三\"}");
        Result plain = new Result();
        ApiManage.getInstance().sendRequest("app-token", request, plain);
        // The server echoes the page parameters, so the name sent must come back inside the
        // datagram.
        JSONObject echoed = ResponseUtil.getDatagram(plain.await().body, new TypeToken<JSONObject>() {
        }.getType());
        assertEquals("张三", echoed.getString("name"));

        // The second request adds access_token to the same params object, and the server must see
        // that token in the datagram it receives.
        request.params.put("access_token", "user-token-2");
        Result withToken = new Result();
        ApiManage.getInstance().sendRequest("app-token", request, withToken);
        withToken.await();
        assertNull(withToken.error);
        assertEquals("user-token-2", server.lastDatagram.getString("access_token"));
    }

    @Test
    public void callsThatNoScreenUsesReachTheServer() throws Exception {
        GetAppTokenParam tokenParam = new GetAppTokenParam();
        tokenParam.client_id = "client-7";
        tokenParam.timestamp = "20260101120000";
        tokenParam.signature = "sig";
        Result token = new Result();
        ApiManage.getInstance().getAppToken(tokenParam, token);
        // getAppToken's body is read as plain JSON rather than through getDatagram, and its
        // datagram text must contain "APP-".
        assertTrue(JSON.parseObject(token.await().body).getString("datagram").contains("APP-"));

        Result code = new Result();
        ApiManage.getInstance().getSimpleIfaaCode("app-token", code);
        assertNull(code.await().error);
        assertEquals("/api/v1.0/auth/app/user/getAppCode", server.lastPath);

        UserCertRegisterParam register = new UserCertRegisterParam();
        register.userName = "李雷";
        Result registered = new Result();
        ApiManage.getInstance().userCertRegister(register, registered);
        assertNull(registered.await().error);
        assertEquals("李雷", server.lastDatagram.getString("userName"));
    }

    @Test
    public void deviceInfoHeaderCarriesTimeAndSealedDeviceJson() throws Exception {
        String header = RequestUtil.getEncryptXDeviceInfo();
        // A limit of 3 keeps any commas in the last part together. The header therefore splits
        // into a fixed prefix, a 14-digit time and the sealed device JSON, for example "HJ01", 14
        // digits, then the sealed text.
        String[] parts = header.split(",", 3);
        assertEquals("HJ01", parts[0]);
        assertTrue(parts[1].matches("\\d{14}"));
        // Decrypting the header with the registered encrypt key must give back exactly the JSON
        // that getDeviceInfo builds.
        assertEquals(RequestUtil.getDeviceInfo(), AuthServer.decryptDeviceInfo(header, Setting.ENCRYPT_KEY));
    }
}
