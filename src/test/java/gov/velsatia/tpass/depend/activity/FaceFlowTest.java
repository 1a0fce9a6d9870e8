/*
 * Drives each face path end to end under Robolectric. An SDK call or a hand-built intent starts a
 * screen. openScreen builds that screen and checks that it started LiveDetectActivity for a
 * result. handFace then delivers a made-up detector result and waits for the callback. setUp
 * registers the app with TestServer's keys before every test, and the shared callback stores each
 * answer in the volatile field last, which every flow clears before waiting. After each flow, the
 * tests read server.lastPath and server.lastDatagram to see which endpoint received the picture.
 */
package gov.velsatia.tpass.depend.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.dravelin.ivs.easy.app.LiveDetectActivity;

import gov.velsatia.tpass.depend.TestServer;
import gov.velsatia.tpass.depend.core.Callback;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.core.Setting;
import gov.velsatia.tpass.depend.entity.requestentity.AgencyLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.AppSecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.ElevateParam;
import gov.velsatia.tpass.depend.entity.requestentity.EnterpriseIdentityLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.EnterpriseLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.NaturalIdentityLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.NaturalLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.RealPersonCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.RegisterParam;
import gov.velsatia.tpass.depend.entity.requestentity.SecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeSecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.VerifyWithPictureTokenParam;
import gov.velsatia.tpass.depend.entity.resultentity.LoginResult;
import gov.velsatia.tpass.depend.entity.resultentity.RealPersonCertificationResult;
import gov.velsatia.tpass.depend.entity.resultentity.RegisterResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;

import server.AuthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The face flows: the SDK call opens its screen, the screen asks LiveDetectActivity for a live
 * face, and the picture it hands back goes to the auth server. Tests begin behind the detector's
 * licence check by handing the screen the live-face result.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceFlowTest {

    /**
     * A made-up detector image. Only its bytes matter, because the tests compare what the server
     * and the result carry against FACE_BASE64.
     */
    private static final byte[] FACE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
    /**
     * The text form the tests expect FACE to take, both in the callback result and in the server's
     * datagram. It is asserted as a literal, not computed.
     */
    private static final String FACE_BASE64 = "/9gBAgM=";

    private final CredibleAuthSDK sdk = CredibleAuthSDK.getInstance();
    private Application app;
    private Activity host;
    private AuthServer server;
    /**
     * The callback writes this field, and TestServer.await polls it from the test thread. It is
     * volatile so the poll sees a write made on another thread.
     */
    private volatile DependResult<?> last;
    /**
     * One callback serves every call and keeps only the latest result, so a flow must reset last
     * before it waits, or it could read an older answer.
     */
    private final Callback callback = result -> last = result;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted up front so a freshly built screen goes on to start the detector. The refusal
        // test later denies it to take the other branch.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        sdk.init(app);
        // Registers with the keys that TestServer's auth server uses, so the requests these flows
        // send carry signatures the server accepts.
        sdk.registerApp(TestServer.ENCRYPT_KEY, TestServer.SIGN_KEY, "quanguo.test.sichuan");
        server = TestServer.auth();
    }

    /** Starts the screen that the SDK asked for and checks that it asked for a live face. */
    private Activity openScreen(Intent intent) {
        // The intent's component names the screen class. The activity is built from that class
        // with the intent attached, and setup takes it through its lifecycle up to the point where
        // it should ask for a live face.
        Activity screen = Robolectric.buildActivity(screenClass(intent), intent).setup().get();
        // Takes the next start-for-result request recorded on the screen's shadow, which should be
        // the request for the detector.
        ShadowActivity.IntentForResult detect = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LiveDetectActivity.class.getName(), detect.intent.getComponent().getClassName());
        // actionList must be exactly three characters: two from 2 to 5, in any order and repeats
        // allowed, then a 1. For example, "351" and "331" match, while "361" and "3511" do not.
        assertTrue(detect.intent.getStringExtra("actionList").matches("[2345]{2}1"));
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            // Loads the screen class by the name in the intent. A missing class becomes an
            // AssertionError, so the test fails instead of passing a checked exception up.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Plays the detector's reply. The resultCode goes in directly, and errorCode and liveImage are
     * packed in a Bundle under the "result" extra. This is delivered as the screen's activity
     * result, and the method then blocks until the callback has produced a DependResult, which it
     * returns.
     */
    private DependResult<?> handFace(Activity screen, int resultCode, int errorCode, byte[] image) throws Exception {
        // Cleared before delivery, so the await below cannot be satisfied by a result left over
        // from an earlier flow.
        last = null;
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        bundle.putByteArray("liveImage", image);
        Intent data = new Intent().putExtra("result", bundle);
        ShadowActivity shadow = shadowOf(screen);
        // Delivers the result to the screen through the shadow, as if LiveDetectActivity had
        // finished. The screen then posts the picture or reports the failure.
        shadow.receiveResult(new Intent(screen, LiveDetectActivity.class), resultCode, data);
        // The answer may arrive on another thread after a network round trip, so this polls until
        // the callback has set last.
        TestServer.await(() -> last != null);
        return last;
    }

    /**
     * Runs an SDK call, takes the activity it started from the application's shadow, and completes
     * that activity with a successful detection and the FACE image.
     */
    private DependResult<?> sdkFlow(Runnable call) throws Exception {
        call.run();
        return handFace(openScreen(shadowOf(app).getNextStartedActivity()), Activity.RESULT_OK, 0, FACE);
    }

    @Test
    public void realPersonCertificationSendsTheLiveFaceAndAnswersItsPicture() throws Exception {
        // The appToken and ID number go in. Afterwards the result must carry the encoded face, and
        // the server must have received that same face as pictureFile at the verifyWithPicture
        // path.
        RealPersonCertificationParam param = new RealPersonCertificationParam();
        param.appToken = "app";
        param.idCard = "110101199001011234";
        DependResult<?> result = sdkFlow(() -> sdk.realPersonCertification(host, param, callback));
        assertEquals(0, result.code);
        assertEquals(FACE_BASE64, ((RealPersonCertificationResult) result.data).face_pic);
        assertEquals("/api/v1.0/idm/natural/verifyWithPicture", server.lastPath);
        assertEquals(FACE_BASE64, server.lastDatagram.getString("pictureFile"));
    }

    @Test
    public void theOtherSdkFaceFlowsReachTheirServerPaths() throws Exception {
        // All four flows share one server, so lastPath and lastDatagram are checked right after
        // each flow, before the next flow overwrites them.
        VerifyWithPictureTokenParam token = new VerifyWithPictureTokenParam();
        token.appToken = "app";
        token.verifyToken = "vt-1";
        assertEquals(0, sdkFlow(() -> sdk.verifyWithPictureToken(host, token, callback)).code);
        assertEquals("/api/v1.0/idm/natural/verifyWithPictureToken", server.lastPath);
        assertEquals("vt-1", server.lastDatagram.getString("token"));

        AppSecondCertificationParam second = new AppSecondCertificationParam();
        second.appToken = "app";
        second.access_token = "user";
        assertEquals(0, sdkFlow(() -> sdk.appSecondCertification(host, second, callback)).code);
        assertEquals("/api/v1.0/auth/faceCheck/appSecondAuth", server.lastPath);

        ElevateParam elevate = new ElevateParam();
        elevate.appToken = "app";
        elevate.qrcode_id = "qr-2";
        assertEquals(0, sdkFlow(() -> sdk.elevate(host, elevate, callback)).code);
        assertEquals("/api/v1.0/auth/faceCheck/elevate/useQRCode", server.lastPath);

        UseQrCodeSecondCertificationParam qr = new UseQrCodeSecondCertificationParam();
        qr.appToken = "app";
        qr.qrcode_id = "qr-3";
        assertEquals(0, sdkFlow(() -> sdk.useQrCodeSecondCertification(host, qr, callback)).code);
        assertEquals("/api/v1.0/auth/qrcodeAuth/useQRCode", server.lastPath);
        assertEquals(FACE_BASE64, server.lastDatagram.getString("face_picture"));
    }

    @Test
    public void refusalsAndFailedDetectionsReachTheCallback() throws Exception {
        // The same intent is reused to build a fresh screen for each case: a cancelled detector, a
        // detector that reports errorCode 1, a bad signature, and then a denied camera permission.
        RealPersonCertificationParam param = new RealPersonCertificationParam();
        param.appToken = "app";
        sdk.realPersonCertification(host, param, callback);
        Intent intent = shadowOf(app).getNextStartedActivity();

        // A cancelled detector with no image must answer -3000, whatever errorCode it carries.
        assertEquals(-3000, handFace(openScreen(intent), Activity.RESULT_CANCELED, 0, null).code);
        // With RESULT_OK but errorCode 1, that code reaches the callback as is, together with the
        // screen's fixed message.
        DependResult<?> notLive = handFace(openScreen(intent), Activity.RESULT_OK, 1, null);
        assertEquals(1, notLive.code);
        assertEquals("活检失败", notLive.msg);

        // The signing key is changed after registration. The test expects the next request to be
        // signed with it, so the server answers BAD_SIGNATURE and its code is passed back.
        Setting.SIGN_KEY = "wrong-key";
        assertEquals(AuthServer.BAD_SIGNATURE, handFace(openScreen(intent), Activity.RESULT_OK, 0, FACE).code);

        // the camera permission refused
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Built directly instead of through openScreen, because with the permission denied the
        // screen is expected to ask for the permission rather than start the detector.
        Activity screen = Robolectric.buildActivity(screenClass(intent), intent).setup().get();
        last = null;
        // Answers the screen's own permission request with a denial, reusing its request code so
        // the screen treats the reply as its own. The screen must then report -3000 and finish.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(-3000, last.code);
        assertTrue(screen.isFinishing());
    }

    /**
     * Starts a screen the way an app would, with an explicit intent. appToken is set by
     * reflection, so each param type passed here needs a public appToken field. The param is
     * attached under "param" as a Parcelable when it is one, and otherwise as a Serializable.
     */
    private DependResult<?> screenFlow(Class<? extends Activity> screen, Object param) throws Exception {
        param.getClass().getField("appToken").set(param, "app");
        Intent intent = new Intent(app, screen);
        if (param instanceof Parcelable) {
            intent.putExtra("param", (Parcelable) param);
        } else {
            intent.putExtra("param", (Serializable) param);
        }
        return handFace(openScreen(intent), Activity.RESULT_OK, 0, FACE);
    }

    @Test
    public void theScreensStartedByIntentLogInOrRegister() throws Exception {
        NaturalLoginParam natural = new NaturalLoginParam();
        // Through the SDK, naturalLogin answers -1002 at once. The same param is then accepted
        // when the screen is started directly by intent.
        sdk.naturalLogin(host, natural, callback);
        assertEquals(-1002, last.code);
        DependResult<?> login = screenFlow(NaturalLoginActivity.class, natural);
        assertEquals(0, login.code);
        // The access token is checked only by its length of 32 characters.
        assertEquals(32, ((LoginResult) login.data).access_token.length());
        assertEquals("/api/v1.0/auth/faceLogin/naturalLogin", server.lastPath);

        assertEquals(0, screenFlow(NaturalIdentityLoginActivity.class, new NaturalIdentityLoginParam()).code);
        assertEquals(0, screenFlow(EnterpriseLoginActivity.class, new EnterpriseLoginParam()).code);
        assertEquals(0, screenFlow(EnterpriseIdentityLoginActivity.class, new EnterpriseIdentityLoginParam()).code);
        assertEquals(0, screenFlow(AgencyLoginActivity.class, new AgencyLoginParam()).code);
        assertEquals("/api/v1.0/auth/faceLogin/agencyLogin", server.lastPath);
        assertEquals(0, screenFlow(SecondCertificationActivity.class, new SecondCertificationParam()).code);
        assertEquals("/api/v1.0/auth/faceCheck/useQRCode", server.lastPath);

        RegisterParam register = new RegisterParam();
        register.idCard = "110101199001011237";
        register.fullName = "张三";
        DependResult<?> registered = screenFlow(NaturalRegisterActivity.class, register);
        assertEquals(0, registered.code);
        assertEquals(32, ((RegisterResult) registered.data).uid.length());

        // refused with a mismatch code and no data: the server's code and message reach the caller
        register.idCard = "110101199001011234";
        // The same register param with a different ID number. The test server refuses it, and its
        // code and message must arrive unchanged.
        DependResult<?> refused = screenFlow(NaturalRegisterActivity.class, register);
        assertEquals(AuthServer.ID_MISMATCH, refused.code);
        assertEquals("证件号码校验不通过", refused.msg);
    }
}
