package gov.velsatia.tpass.depend.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravelin.ivs.easy.app.LiveDetectActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.valmeza.ifaa.activity.FingerPrintAuthActivity;

import gov.velsatia.tpass.depend.R;
import gov.velsatia.tpass.depend.TestServer;
import gov.velsatia.tpass.depend.core.Callback;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.dao.BioAuthInfoDao;
import gov.velsatia.tpass.depend.entity.daoentity.BioAuthInfo;
import gov.velsatia.tpass.depend.entity.requestentity.CertLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.H5SetParam;
import gov.velsatia.tpass.depend.entity.resultentity.LoginResult;
import gov.velsatia.tpass.depend.ifaa.IFAAConst;
import gov.velsatia.tpass.depend.util.cert.XtSignUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;

import server.AuthServer;
import server.IfaaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen as the page sees it: the page calls the app's bridge handlers by loading
 * bridge URLs, and reads the answers from the javascript: URLs the app loads.
 */
@RunWith(RobolectricTestRunner.class)
public class DependWebLoginActivityTest {

    /**
     * Prefix of every answer URL. message cuts this prefix and the final two characters off to
     * leave the JSON argument.
     */
    private static final String ANSWER = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";

    /**
     * A singleton, so init and registerApp run again on the same instance before every test.
     */
    private final CredibleAuthSDK sdk = CredibleAuthSDK.getInstance();
    /**
     * Read before fingerprintReady replaces the static URL, so tearDown can restore it.
     */
    private final String ifaaUrl = IFAAConst.ALI_IFAA_SERVER_URL;
    private Application app;
    private AuthServer server;
    private DependWebLoginActivity page;
    private BridgeWebView web;
    private WebViewClient client;
    /**
     * Written by callback and polled by TestServer.await in the XtSign test. In that test the
     * result arrives after certLogin returns.
     */
    private volatile DependResult<?> last;
    private final Callback callback = result -> last = result;
    /**
     * Gives each call a new callbackId (page_1, page_2, …), so waiting on one id cannot match an
     * earlier answer still in the last loaded URL.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A plain host activity. h5Set starts the web screen from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.init(host);
        sdk.registerApp(TestServer.ENCRYPT_KEY, TestServer.SIGN_KEY, "guangdong.test");
        // Sets Setting's keys and REQUEST_URL to the shared server, which is created on the first
        // test and reused after that.
        server = TestServer.auth();
        H5SetParam param = new H5SetParam();
        param.appToken = "app";
        param.accessToken = "user-token";
        sdk.h5Set(host, param, callback);
        // h5Set started the web screen. Its intent is taken and built into the activity under
        // test.
        page = Robolectric.buildActivity(DependWebLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        web = page.findViewById(R.id.web_view);
        // The client the activity installed on the WebView. Tests call its methods directly, as
        // the WebView itself would.
        client = shadowOf(web).getWebViewClient();
    }

    @After
    public void tearDown() {
        // Stopped on every test, including tests that never called fingerprintReady.
        IfaaServer.stop();
        IFAAConst.ALI_IFAA_SERVER_URL = ifaaUrl;
    }

    /** The page calls a handler; the answer is what the app sends back for that call. */
    private JSONObject call(String handler, String data) throws Exception {
        String id = "page_" + (++calls);
        client.shouldOverrideUrlLoading(web, "bridge://call/" + handler + "?callbackId=" + id
                + "&data=" + URLEncoder.encode(data, "UTF-8"));
        // Only the last loaded URL is checked, so the wait ends when the app's newest load is the
        // answer for this id.
        TestServer.await(() -> loaded().contains("\"responseId\":\"" + id + "\""));
        // responseData is itself a JSON string inside the message, so it is parsed a second time.
        return JSON.parseObject(message().getString("responseData"));
    }

    private String loaded() {
        // Null before anything has loaded. The empty string lets callers use contains without a
        // null check.
        String url = shadowOf(web).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    private JSONObject message() {
        String url = loaded();
        // For a URL made of ANSWER, a JSON object and two trailing characters, this substring is
        // just the object.
        return JSON.parseObject(url.substring(ANSWER.length(), url.length() - 2));
    }

    private ShadowFingerprintManager fingerprintReady() throws Exception {
        // Repeats IfaaTestSupport.sensor plus the server setup, because that helper is
        // package-private to com.valmeza.ifaa. The app code is marked paid so the prompt opens.
        IFAAConst.ALI_IFAA_SERVER_URL = IfaaServer.start() + "/ifaa/sAuth";
        IfaaServer.markPaid(IFAAConst.SIMPLE_IFAA_CODE);
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    /** The page's fingerprint request shows the prompt; the finger on the sensor matches. */
    private void touchSensor(ShadowFingerprintManager sensor) throws Exception {
        TestServer.await(() -> {
            // peek leaves the intent queued for getNextStartedActivity below. Any other started
            // activity keeps the wait going.
            Intent prompt = shadowOf(app).peekNextStartedActivity();
            return prompt != null && prompt.getComponent().getClassName().equals(FingerPrintAuthActivity.class.getName());
        });
        // The prompt calls Debug.stopMethodTracing, which Robolectric refuses when no trace is
        // running, so a trace is started first.
        Debug.startMethodTracing();
        Robolectric.buildActivity(FingerPrintAuthActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The finger matches only after the prompt is set up.
        sensor.authenticationSucceeds();
    }

    @Test
    public void pageOpensAtItsAddressAndIsToldWhenReadyAndOnBack() throws Exception {
        // The screen opens at the server URL plus the settings page route.
        assertEquals(server.url() + "/h5/#/pages/settings/index", shadowOf(web).getLastLoadedUrl());
        // The page-ready event sends initPage with the access token from h5Set. supportTouchID is
        // false because this test configured no sensor.
        client.onPageFinished(web, server.url());
        JSONObject init = message();
        assertEquals("initPage", init.getString("handlerName"));
        JSONObject data = JSON.parseObject(init.getString("data"));
        assertEquals("user-token", data.getString("access_token"));
        assertFalse(data.getBoolean("supportTouchID"));

        // The first back press is forwarded to the page as onBackPressed and does not close the
        // screen.
        page.onBackPressed();
        assertEquals("onBackPressed", message().getString("handlerName"));
        assertFalse(page.isFinishing());
        // A proxy request whose boolean methods all return true, which makes it count as the main
        // frame, and whose other methods return the server Uri.
        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? true : Uri.parse(server.url()));
        // After a host-lookup error on the main frame, back no longer goes to the page and
        // finishes the activity.
        client.onReceivedError(web, mainFrame, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "unreachable";
            }
        });
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void closePageHandsTheLoginToTheHostAndCloses() throws Exception {
        // closePage passes the page's login to the host callback without this test waiting: code
        // 0, the access token, and the page finishing.
        client.shouldOverrideUrlLoading(web, "bridge://call/closePage?callbackId=c1&data="
                + URLEncoder.encode("{\"access_token\":\"at-9\",\"token_type\":\"bearer\"}", "UTF-8"));
        assertEquals(0, last.code);
        assertEquals("at-9", ((LoginResult) last.data).access_token);
        assertTrue(page.isFinishing());
    }

    @Test
    public void sendRequestAnswersTheServersDatagramOrItsRefusal() throws Exception {
        // The server echoes the datagram, so name comes back. A path with missing fields gets
        // AuthServer.MISSING_FIELD, and data that is JSON null gets -5000.
        JSONObject answer = call("sendRequest", "{\"urlPath\":\"/api/v1.0/user/info\",\"method\":\"POST\",\"params\":{\"name\":\"王五\"}}");
        assertEquals(0, (int) answer.getInteger("code"));
        assertEquals("王五", answer.getJSONObject("data").getString("name"));

        answer = call("sendRequest", "{\"urlPath\":\"/api/v1.0/auth/faceLogin/naturalLogin\",\"params\":{}}");
        assertEquals(AuthServer.MISSING_FIELD, (int) answer.getInteger("code"));
        assertEquals(-5000, (int) call("sendRequest", "null").getInteger("code"));
    }

    @Test
    public void sendRequestWithALiveFaceSendsThePicture() throws Exception {
        // With camera permission, a live-detect request starts LiveDetectActivity for a result
        // before anything is sent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String id = "page_live";
        client.shouldOverrideUrlLoading(web, "bridge://call/sendRequest?callbackId=" + id + "&data=" + URLEncoder.encode(
                "{\"urlPath\":\"/api/v1.0/user/face\",\"liveDetect\":{\"required\":true,\"paramName\":\"face_picture\"},\"params\":{}}", "UTF-8"));
        Intent detect = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LiveDetectActivity.class.getName(), detect.getComponent().getClassName());

        Bundle bundle = new Bundle();
        // Image bytes 1, 2, 3 are Base64 "AQID". The request sends them under paramName
        // face_picture and the server echoes them.
        bundle.putByteArray("liveImage", new byte[]{1, 2, 3});
        shadowOf(page).receiveResult(detect, Activity.RESULT_OK, new Intent().putExtra("result", bundle));
        TestServer.await(() -> loaded().contains(id));
        assertEquals("AQID", server.lastDatagram.getString("face_picture"));
        assertEquals("AQID", JSON.parseObject(message().getString("responseData")).getJSONObject("data").getString("face_picture"));
    }

    @Test
    public void sendRequestWithAFingerprintSendsTheStoredPassword() throws Exception {
        ShadowFingerprintManager sensor = fingerprintReady();
        // The stored record supplies the value for paramName password once the fingerprint
        // matches. Here that value is pw-1.
        BioAuthInfo stored = new BioAuthInfo();
        stored.uid = "u1";
        stored.password = "pw-1";
        stored.realName = "赵六";
        assertTrue(BioAuthInfoDao.save(stored));
        String id = "page_finger";
        client.shouldOverrideUrlLoading(web, "bridge://call/sendRequest?callbackId=" + id + "&data=" + URLEncoder.encode(
                "{\"urlPath\":\"/api/v1.0/user/quick\",\"biometricsAuth\":{\"required\":true,\"paramName\":\"password\"},\"params\":{}}", "UTF-8"));
        touchSensor(sensor);
        TestServer.await(() -> loaded().contains(id));
        assertEquals("pw-1", server.lastDatagram.getString("password"));
    }

    @Test
    public void loginRecordsAreSavedQueriedAndDeleted() throws Exception {
        // A record saved for an individual is deleted by the recordId its query returns, after
        // which the list is empty.
        assertTrue(call("saveIndividualToDB", "{\"uid\":\"u1\",\"identity\":\"110101\"}").getBoolean("success"));
        JSONObject individuals = call("queryIndividualsFromDB", "{\"maxLimit\":5}");
        String recordId = individuals.getJSONArray("data").getJSONObject(0).getString("recordId");
        assertTrue(call("deleteIndividualFromDB", "{\"recordId\":\"" + recordId + "\"}").getBoolean("success"));
        assertTrue(call("queryIndividualsFromDB", "{}").getJSONArray("data").isEmpty());

        assertTrue(call("saveEnterpriseToDB", "{\"uid\":\"u1\",\"identity\":\"110101\",\"creditCode\":\"91110000\",\"enterpriseName\":\"某公司\"}").getBoolean("success"));
        JSONObject enterprises = call("queryEnterprisesFromDB", "null");
        assertEquals("某公司", enterprises.getJSONArray("data").getJSONObject(0).getString("enterpriseName"));
        recordId = enterprises.getJSONArray("data").getJSONObject(0).getString("recordId");
        assertTrue(call("deleteEnterpriseFromDB", "{\"recordId\":\"" + recordId + "\"}").getBoolean("success"));
        // Data that is JSON null fails the save.
        assertFalse(call("saveEnterpriseToDB", "null").getBoolean("success"));
    }

    @Test
    public void skipRemindIsKeptPerUser() throws Exception {
        // The flag is kept per uid: u2 never set it, so it reads false.
        assertTrue(call("setSkipRemind", "{\"uid\":\"u1\",\"bioFlag\":true}").getBoolean("success"));
        assertTrue(call("querySkipRemind", "{\"uid\":\"u1\"}").getJSONObject("data").getBoolean("bioFlag"));
        assertFalse(call("querySkipRemind", "{\"uid\":\"u2\"}").getJSONObject("data").getBoolean("bioFlag"));
    }

    @Test
    public void quickLoginIsEnabledAfterAFingerprintThenQueriedAndDisabled() throws Exception {
        ShadowFingerprintManager sensor = fingerprintReady();
        // An empty password is answered with failure.
        assertFalse(call("enableQuickLogin", "{\"uid\":\"u1\",\"password\":\"\",\"realName\":\"赵六\"}").getBoolean("success"));

        String id = "page_enable";
        client.shouldOverrideUrlLoading(web, "bridge://call/enableQuickLogin?callbackId=" + id + "&data="
                + URLEncoder.encode("{\"uid\":\"u1\",\"password\":\"pw-1\",\"realName\":\"赵六\"}", "UTF-8"));
        // With a real password, the answer waits for the fingerprint to match.
        touchSensor(sensor);
        TestServer.await(() -> loaded().contains(id));
        assertTrue(JSON.parseObject(message().getString("responseData")).getBoolean("success"));

        JSONObject query = call("isQuickLoginEnable", "{\"uid\":\"u1\"}").getJSONObject("data");
        assertTrue(query.getBoolean("enable"));
        assertEquals("赵六", query.getString("realName"));
        // Disabling takes no uid. After it, u1 reads as not enabled.
        assertTrue(call("disableQuickLogin", "{}").getBoolean("success"));
        assertFalse(call("isQuickLoginEnable", "{\"uid\":\"u1\"}").getJSONObject("data").getBoolean("enable"));
    }

    @Test
    public void biometricsAuthAnswersTheFingerprintResult() throws Exception {
        ShadowFingerprintManager sensor = fingerprintReady();
        String id = "page_bio";
        // The data {} needs no encoding, so it is put into the URL as is.
        client.shouldOverrideUrlLoading(web, "bridge://call/biometricsAuth?callbackId=" + id + "&data={}");
        touchSensor(sensor);
        TestServer.await(() -> loaded().contains(id));
        JSONObject answer = JSON.parseObject(message().getString("responseData"));
        assertTrue(answer.getBoolean("success"));
        assertEquals("认证完成", answer.getString("msg"));

        // With the IFAA server gone, the answer is a failure even though no finger touched the
        // sensor.
        IfaaServer.stop();
        answer = call("biometricsAuth", "{}");
        assertFalse(answer.getBoolean("success"));
    }

    @Test
    public void certLoginGoesThroughTheDeviceAndTheServerHandshake() throws Exception {
        // A full certLogin yields a 32-character access token, and the last request the server saw
        // was the serverAuth handshake.
        JSONObject answer = call("certLogin", "{\"mobile\":\"13800000000\",\"creditCode\":\"91110000\",\"pin\":\"123456\",\"relatedType\":\"1\"}");
        assertEquals(0, (int) answer.getInteger("code"));
        assertEquals(32, answer.getJSONObject("data").getString("access_token").length());
        assertEquals("/api/v1.0/auth/cert/serverAuth", server.lastPath);

        // The short mobile 1380 gets the apply-for-certificate message, and an empty PIN gets the
        // empty-PIN message.
        assertEquals("需要申请证书", call("certLogin", "{\"mobile\":\"1380\",\"creditCode\":\"91110000\",\"pin\":\"1\"}").getString("msg"));
        assertEquals("PIN码为空", call("certLogin", "{\"mobile\":\"13800000000\",\"creditCode\":\"91110000\",\"pin\":\"\"}").getString("msg"));
    }

    @Test
    public void xtSignCertLoginAnswersTheHost() throws Exception {
        CertLoginParam param = new CertLoginParam();
        param.appToken = "app";
        param.mobile = "13800000000";
        param.creditCode = "91110000";
        param.pin = "123456";
        // Results go to the host callback. The valid PIN answers later, so the test awaits last.
        XtSignUtil.certLogin(param);
        TestServer.await(() -> last != null);
        assertEquals(0, last.code);
        assertEquals(32, ((LoginResult) last.data).access_token.length());

        last = null;
        param.pin = "";
        XtSignUtil.certLogin(param);
        // No await: with an empty PIN, the failure (-4000) is already set when certLogin returns.
        assertEquals(-4000, last.code);
        assertEquals("协签失败（PIN码为空）", last.msg);
    }
}
