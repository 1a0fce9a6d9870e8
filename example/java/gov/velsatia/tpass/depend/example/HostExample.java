package gov.velsatia.tpass.depend.example;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dravelin.ivs.easy.app.LiveDetectActivity;
import com.google.gson.Gson;

import gov.velsatia.tpass.depend.activity.RealPersonCertificationActivity;
import gov.velsatia.tpass.depend.core.Callback;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.Setting;
import gov.velsatia.tpass.depend.entity.requestentity.DeviceParam;
import gov.velsatia.tpass.depend.entity.requestentity.H5LoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.RealPersonCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeLoginParam;
import gov.velsatia.tpass.depend.util.ConstUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AuthServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The shortest host app: Robolectric plays Android, the auth server stand-in plays the server.
 * It registers, calls a few operations and prints what each answers and which screen opened.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private static final String ENCRYPT_KEY = "0123456789abcdef";
    private static final String SIGN_KEY = "example-sign-key";

    private volatile boolean answered;

    private Callback print(final String call) {
        return result -> {
            System.out.println(call + ": code=" + result.code + " msg=" + result.msg + " data=" + new Gson().toJson(result.data));
            answered = true;
        };
    }

    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 2000 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host app's own screen, from which it calls the SDK.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthServer server = AuthServer.start(SIGN_KEY, ENCRYPT_KEY);
        CredibleAuthSDK sdk = CredibleAuthSDK.getInstance();
        sdk.init(app);
        sdk.registerApp(ENCRYPT_KEY, SIGN_KEY, "guangdong.test");
        Setting.REQUEST_URL = server.url();
        ConstUtil.DEV_H5_LOGIN_URL = server.url() + ConstUtil.DEPEND_H5_LOGIN_PATH;
        ConstUtil.DEV_H5_SETTING_URL = server.url() + ConstUtil.DEPEND_H5_SETTING_PATH;
        System.out.println("auth server stand-in at " + server.url());

        sdk.deviceInfoEnc(host, new DeviceParam(), print("deviceInfoEnc"));
        answered = false;

        UseQrCodeLoginParam qrLogin = new UseQrCodeLoginParam();
        qrLogin.appToken = "example-app-token";
        qrLogin.qrcode_id = "example-qrcode";
        qrLogin.access_token = "example-user-token";
        sdk.useQrCodeLogin(host, qrLogin, print("useQrCodeLogin"));
        awaitAnswer();

        H5LoginParam h5Login = new H5LoginParam();
        h5Login.appToken = "example-app-token";
        sdk.h5Login(host, h5Login, print("h5Login"));
        Intent page = shadowOf(app).getNextStartedActivity();
        System.out.println("h5Login opened " + page.getComponent().getShortClassName() + " at " + page.getStringExtra("url"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RealPersonCertificationParam realPerson = new RealPersonCertificationParam();
        realPerson.appToken = "example-app-token";
        realPerson.fullName = "张三";
        realPerson.idCard = "110101199001011234";
        sdk.realPersonCertification(host, realPerson, print("realPersonCertification"));
        Intent screen = shadowOf(app).getNextStartedActivity();
        // Robolectric plays Android here: it opens the screens that the SDK started.
        Activity transition = Robolectric.buildActivity(RealPersonCertificationActivity.class, screen).setup().get();
        Intent detect = shadowOf(transition).getNextStartedActivityForResult().intent;
        System.out.println("realPersonCertification opened " + screen.getComponent().getShortClassName()
                + ", which opened " + detect.getComponent().getShortClassName() + " with actionList " + detect.getStringExtra("actionList"));
        Activity live = Robolectric.buildActivity(LiveDetectActivity.class, detect).setup().get();
        System.out.println("live-face screen waiting (finishing=" + live.isFinishing() + "), detector says: " + ShadowToast.getTextOfLatestToast());
        server.stop();
    }
}
