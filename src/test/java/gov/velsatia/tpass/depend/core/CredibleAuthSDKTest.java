/*
 * Checks CredibleAuthSDK's entry points that do not go through the face screens. It covers how
 * registration gates calls, which operations answer SERVICE_STOP for the app id it registers, how
 * deviceInfoEnc seals device details, how useQrCodeLogin relays the server's answer, and which
 * page address h5Login and h5Set open. setUp only inits the SDK on the Robolectric application.
 * Tests that need the server call register, which registers with TestServer's keys and starts the
 * auth server. tearDown empties Setting.ENVIRONMENT and ConstUtil.DEV_H5_LOGIN_URL, so values one
 * test sets do not leak into the next.
 */
package gov.velsatia.tpass.depend.core;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import gov.velsatia.tpass.depend.TestServer;
import gov.velsatia.tpass.depend.activity.DependWebLoginActivity;
import gov.velsatia.tpass.depend.entity.requestentity.AgencyLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.CertLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.DeviceParam;
import gov.velsatia.tpass.depend.entity.requestentity.EnterpriseIdentityLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.EnterpriseLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.H5LoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.H5SetParam;
import gov.velsatia.tpass.depend.entity.requestentity.NaturalIdentityLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.NaturalLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.RegisterParam;
import gov.velsatia.tpass.depend.entity.requestentity.SecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.VerifyWithPictureTokenParam;
import gov.velsatia.tpass.depend.entity.resultentity.DeviceInfoEncResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.util.ConstUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AuthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CredibleAuthSDKTest {

    private final CredibleAuthSDK sdk = CredibleAuthSDK.getInstance();
    private Application app;
    private Activity host;
    /**
     * Unlike the face tests, most calls here answer on the calling thread, so last is read
     * directly. Only useQrCodeLogin waits for it.
     */
    private DependResult<?> last;
    private final Callback callback = result -> last = result;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.init(app);
    }

    @After
    public void tearDown() {
        Setting.ENVIRONMENT = "";
        ConstUtil.DEV_H5_LOGIN_URL = "";
    }

    private AuthServer register() throws Exception {
        // Registers with the guangdong.test app id. The same id passes the registration check in
        // registrationDecidesWhetherCallsProceed, and it is the app for which the stopped
        // operations answer SERVICE_STOP.
        sdk.registerApp(TestServer.ENCRYPT_KEY, TestServer.SIGN_KEY, "guangdong.test");
        return TestServer.auth();
    }

    @Test
    public void registrationDecidesWhetherCallsProceed() {
        // Before this test's first registerApp, deviceInfoEnc must answer
        // HAS_NOT_REGISTER_EXCEPTION, with a message containing the literal the assertion checks.
        sdk.deviceInfoEnc(host, new DeviceParam(), callback);
        assertEquals(DependMessage.HAS_NOT_REGISTER_EXCEPTION.getCode(), last.code);
        assertTrue(last.msg.contains("未初始化"));

        // The atlantis.pro id is refused with MISMATCH_REGISTER_INFO_EXCEPTION, and the message
        // must name the id.
        sdk.registerApp("k", "s", "atlantis.pro");
        sdk.deviceInfoEnc(host, new DeviceParam(), callback);
        assertEquals(DependMessage.MISMATCH_REGISTER_INFO_EXCEPTION.getCode(), last.code);
        assertTrue(last.msg.contains("atlantis.pro"));

        sdk.registerApp("k", "s", "guangdong.test");
        // Registering guangdong.test must point REQUEST_URL at an https address.
        assertTrue(Setting.REQUEST_URL.startsWith("https://"));
        // Once registered, a null param or a null activity must each answer PARAM_EXCEPTION.
        sdk.deviceInfoEnc(host, null, callback);
        assertEquals(DependMessage.PARAM_EXCEPTION.getCode(), last.code);
        sdk.deviceInfoEnc(null, new DeviceParam(), callback);
        assertEquals(DependMessage.PARAM_EXCEPTION.getCode(), last.code);
    }

    @Test
    public void stoppedOperationsAnswerServiceStop() throws Exception {
        register();
        // Each call is expected to answer SERVICE_STOP before it returns, because last is read
        // right after run without waiting.
        Runnable[] calls = {
                () -> sdk.register(host, new RegisterParam(), callback),
                () -> sdk.naturalLogin(host, new NaturalLoginParam(), callback),
                () -> sdk.naturalIdentityLogin(host, new NaturalIdentityLoginParam(), callback),
                () -> sdk.enterpriseLogin(host, new EnterpriseLoginParam(), callback),
                () -> sdk.enterpriseIdentityLogin(host, new EnterpriseIdentityLoginParam(), callback),
                () -> sdk.agencyLogin(host, new AgencyLoginParam(), callback),
                () -> sdk.certLogin(host, new CertLoginParam(), callback),
                () -> sdk.secondCertification(host, new SecondCertificationParam(), callback),
                () -> sdk.deviceInfo(host, new DeviceParam(), callback),
                () -> sdk.verifyWithPictureToken(host, new VerifyWithPictureTokenParam(), callback),
        };
        for (Runnable call : calls) {
            last = null;
            call.run();
            assertEquals(DependMessage.SERVICE_STOP.getCode(), last.code);
        }
        // None of the stopped calls may have started a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deviceInfoEncAnswersTheSealedDeviceInfo() throws Exception {
        register();
        // the device id is refused to normal apps, so the Android ID stands in
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // The value the test expects to find as imei in the decrypted device JSON.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        sdk.deviceInfoEnc(host, new DeviceParam(), callback);
        assertEquals(0, last.code);
        String header = ((DeviceInfoEncResult) last.data).deviceInfo;
        assertTrue(header.startsWith("HJ01,"));
        // Decrypted with the same encrypt key that was handed to registerApp.
        String info = AuthServer.decryptDeviceInfo(header, TestServer.ENCRYPT_KEY);
        assertTrue(info.contains("deviceBrand"));
        assertTrue(info, info.contains("\"imei\":\"a1b2c3\""));
    }

    @Test
    public void useQrCodeLoginAnswersSuccessOrTheServersCode() throws Exception {
        AuthServer server = register();
        UseQrCodeLoginParam param = new UseQrCodeLoginParam();
        param.appToken = "app";
        param.qrcode_id = "qr-1";
        param.access_token = "user";
        sdk.useQrCodeLogin(host, param, callback);
        // useQrCodeLogin answers only after the server replies, so the test waits for the
        // callback.
        TestServer.await(() -> last != null);
        assertEquals(0, last.code);
        assertEquals("qr-1", server.lastDatagram.getString("qrcode_id"));

        last = null;
        // Without qrcode_id, the server answers MISSING_FIELD, and that code reaches the callback
        // unchanged.
        param.qrcode_id = null;
        sdk.useQrCodeLogin(host, param, callback);
        TestServer.await(() -> last != null);
        assertEquals(AuthServer.MISSING_FIELD, last.code);
    }

    @Test
    public void h5LoginAndH5SetOpenThePageAtTheirAddress() throws Exception {
        register();
        H5LoginParam login = new H5LoginParam();
        login.appToken = "app";
        sdk.h5Login(host, login, callback);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(DependWebLoginActivity.class.getName(), page.getComponent().getClassName());
        // With no dev address set, the page is REQUEST_URL followed by /h5/. The appToken travels
        // as its own extra.
        assertEquals(Setting.REQUEST_URL + "/h5/", page.getStringExtra("url"));
        assertEquals("app", page.getStringExtra("appToken"));

        // A non-empty DEV_H5_LOGIN_URL replaces that address for h5Login. tearDown empties it
        // again after the test.
        ConstUtil.DEV_H5_LOGIN_URL = "http://127.0.0.1:1/dev/";
        sdk.h5Login(host, login, callback);
        assertEquals("http://127.0.0.1:1/dev/", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        H5SetParam set = new H5SetParam();
        set.appToken = "app";
        set.accessToken = "user";
        sdk.h5Set(host, set, callback);
        page = shadowOf(app).getNextStartedActivity();
        // h5Set opens the settings route under the same /h5/ base and passes the access token as
        // an extra.
        assertEquals(Setting.REQUEST_URL + "/h5/#/pages/settings/index", page.getStringExtra("url"));
        assertEquals("user", page.getStringExtra("accessToken"));
    }
}
