/*
 * Runs the whole fingerprint path against a local IfaaServer and Robolectric's fingerprint sensor.
 * setUp points the static IFAAConst.ALI_IFAA_SERVER_URL at the server and readies a sensor with
 * one enrolled finger. tearDown stops the server and restores the URL, which
 * DependWebLoginActivityTest also changes. Each test starts an auth and idles the main looper
 * until the Recorder sees a status or a code. It then builds the FingerPrintAuthActivity the SDK
 * started and drives the sensor. Tests that change static state, such as the auth number or the
 * user-cancelled flag, put it back in finally blocks.
 */
package com.valmeza.ifaa;

import static com.valmeza.ifaa.IfaaTestSupport.app;
import static com.valmeza.ifaa.IfaaTestSupport.screen;
import static com.valmeza.ifaa.IfaaTestSupport.sensor;
import static com.valmeza.ifaa.IfaaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeza.ifaa.activity.FingerPrintAuthActivity;

import gov.velsatia.tpass.depend.ifaa.IFAAConst;
import gov.velsatia.tpass.depend.ifaa.util.IFAAUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

import server.IfaaServer;

/** Job 23: IFAAUtil.auth -> IFAAManager.sAuth -> the IFAA server -> the fingerprint sensor. */
@RunWith(RobolectricTestRunner.class)
public class IfaaAuthTest {
    /**
     * Read when the test instance is built, before setUp replaces it, so tearDown can restore it.
     */
    private final String serverUrl = IFAAConst.ALI_IFAA_SERVER_URL;
    private final IfaaTestSupport.Recorder listener = new IfaaTestSupport.Recorder();
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        IFAAConst.ALI_IFAA_SERVER_URL = IfaaServer.start() + "/ifaa/sAuth";
        // A present sensor with one finger passes the device checks.
        // devicesThatCannotAuthenticateFailBeforeTheServer shows that these checks fail before the
        // server is contacted.
        sensor = sensor(true, 1);
    }

    @After
    public void tearDown() {
        IfaaServer.stop();
        IFAAConst.ALI_IFAA_SERVER_URL = serverUrl;
    }

    @Test
    public void unpaidAppCodeIsRefusedByTheServer() throws Exception {
        // Without markPaid, the server refuses the app code. The listener gets a server error
        // whose message names APPCODE, the server recorded exactly one app code, and no prompt was
        // started.
        IFAAUtil.getInstance().auth(app(), listener);
        waitUntil(listener::done);

        assertEquals(IFAACommon.IFAA_SERVER_ERROR, listener.code);
        assertTrue(listener.msg, listener.msg.contains("APPCODE"));
        assertEquals(1, IfaaServer.appCodes().size());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void paidAppCodeShowsThePromptAndAMatchingFingerFinishes() throws Exception {
        // Marking the SDK's built-in app code as paid makes the server accept the request, so the
        // prompt can open.
        IfaaServer.markPaid(IFAAConst.SIMPLE_IFAA_CODE);
        IFAAUtil.getInstance().auth(app(), listener);
        // The prompt intent is present once the waiting status is reported, so the test waits for
        // that status before taking the next started activity.
        waitUntil(() -> listener.statuses.contains(IFAAStatus.STATUS_WAITING_FOR_INPUT));

        Intent prompt = shadowOf(app()).getNextStartedActivity();
        assertEquals(FingerPrintAuthActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("可信认证", prompt.getStringExtra("reasonTitle"));

        FingerPrintAuthActivity screen = screen(FingerPrintAuthActivity.class, prompt);
        // A matching finger ends with onFinish, which the Recorder stores as code "finish". The
        // screen shows the success image and is finishing.
        sensor.authenticationSucceeds();
        waitUntil(listener::done);
        assertEquals("finish", listener.code);
        assertEquals("认证完成", listener.msg);
        assertEquals(Drawables.fingerprintSuccess, imageOf(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nonMatchingFingersFailOnceTheAuthNumberIsReached() throws Exception {
        IfaaServer.markPaid(IFAAConst.SIMPLE_IFAA_CODE);
        // Allows two attempts. The first non-match only updates the title and image and sends no
        // code; the second ends with auth-fail. finally restores 3, the default IfaaManagerTest
        // expects.
        IFAAManager.setAuthNumber(2);
        try {
            FingerPrintAuthActivity screen = startPrompt();
            sensor.authenticationFails();
            waitUntil(() -> listener.statuses.contains(IFAAStatus.STATUS_NO_MATCH));
            assertEquals(app().getString(Texts.fingerprintNoMatch), text(screen, Ids.fingerprintTitle));
            assertEquals(Drawables.fingerprintNoMatch, imageOf(screen));
            assertNull(listener.code);

            sensor.authenticationFails();
            waitUntil(listener::done);
            assertEquals(IFAACommon.IFAA_STATUS_RESULT_AUTH_FAIL, listener.code);
            assertEquals("认证失败", listener.msg);
        } finally {
            IFAAManager.setAuthNumber(3);
        }
    }

    @Test
    public void retryButtonCancelsTheRunningAuthentication() throws Exception {
        IfaaServer.markPaid(IFAAConst.SIMPLE_IFAA_CODE);
        FingerPrintAuthActivity screen = startPrompt();
        // The fallback button starts disabled.
        assertFalse(screen.findViewById(Ids.fallbackButton).isEnabled());

        // Clicking the button with the retry id cancels: the listener gets the canceled code and
        // the screen finishes. Unlike the fallback click below, the user-cancelled flag stays
        // false.
        screen.findViewById(Ids.fingerprintRetryButton).performClick();
        waitUntil(listener::done);
        assertEquals(IFAACommon.IFAA_STATUS_RESULT_CANCELED, listener.code);
        assertEquals("用户已取消认证操作", listener.msg);
        assertTrue(screen.isFinishing());
        assertFalse(FingerPrintAuthActivity.isUserCancelled());
    }

    @Test
    public void fallbackButtonShowsAfterANoMatchAndCancels() throws Exception {
        IfaaServer.markPaid(IFAAConst.SIMPLE_IFAA_CODE);
        // Calls sAuth directly to pass a reason title and a fallback title. The test reads the
        // started prompt as soon as sAuth returns.
        IFAAManager.sAuth(app(), AuthType.AUTHTYPE_FINGERPRINT, "登录", "密码登录", listener);
        FingerPrintAuthActivity screen = screen(FingerPrintAuthActivity.class, shadowOf(app()).getNextStartedActivity());
        TextView fallback = screen.findViewById(Ids.fallbackButton);
        assertEquals("密码登录", fallback.getText().toString());
        // The fallback button already holds the given title but stays hidden until a non-match.
        assertEquals(View.GONE, fallback.getVisibility());

        sensor.authenticationFails();
        // Idling delivers the non-match to the screen so the visibility change can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fallback.getVisibility());
        try {
            // The fallback click reports canceled and sets the static user-cancelled flag. finally
            // clears the flag so later tests start with it false.
            fallback.performClick();
            assertEquals(IFAACommon.IFAA_STATUS_RESULT_CANCELED, listener.code);
            assertTrue(FingerPrintAuthActivity.isUserCancelled());
        } finally {
            FingerPrintAuthActivity.setUserCancelled(false);
        }
    }

    @Test
    public void devicesThatCannotAuthenticateFailBeforeTheServer() throws Exception {
        // With hardware but no enrolled finger, the code is not-enrolled and the system enroll
        // screen opens. With no hardware, the code is not-supported. The server's empty app-code
        // list shows that neither case reached it.
        sensor(true, 0);
        IFAAUtil.getInstance().auth(app(), listener);
        waitUntil(listener::done);
        assertEquals(IFAACommon.IFAA_STATUS_NOT_ENROLLED, listener.code);
        assertEquals(Settings.ACTION_FINGERPRINT_ENROLL, shadowOf(app()).getNextStartedActivity().getAction());

        sensor(false, 0);
        // A fresh Recorder is needed: the first already holds a code, so its done() would return
        // at once.
        IfaaTestSupport.Recorder noSensor = new IfaaTestSupport.Recorder();
        IFAAUtil.getInstance().auth(app(), noSensor);
        waitUntil(noSensor::done);
        assertEquals(IFAACommon.IFAA_STATUS_NOT_SUPPORT, noSensor.code);
        assertTrue(IfaaServer.appCodes().isEmpty());
    }

    @Test
    public void noServerListeningIsANetworkError() throws Exception {
        // With the server stopped before the call, the request cannot connect and the listener
        // gets a network error.
        IfaaServer.stop();
        IFAAUtil.getInstance().auth(app(), listener);
        waitUntil(listener::done);
        assertEquals(IFAACommon.IFAA_NETWORK_ERROR, listener.code);
        assertTrue(listener.msg, listener.msg.contains("网络请求失败"));
    }

    /**
     * Starts auth through IFAAUtil and returns the built prompt once the waiting status arrives.
     * The caller must mark the app code paid first.
     */
    private FingerPrintAuthActivity startPrompt() throws InterruptedException {
        IFAAUtil.getInstance().auth(app(), listener);
        waitUntil(() -> listener.statuses.contains(IFAAStatus.STATUS_WAITING_FOR_INPUT));
        return screen(FingerPrintAuthActivity.class, shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Identifies the shown image by the resource id its background drawable was created from, as
     * Robolectric's drawable shadow records it, so it can be compared with Drawables constants.
     */
    private static int imageOf(FingerPrintAuthActivity screen) {
        ImageView image = screen.findViewById(Ids.fingerprintImage);
        return shadowOf(image.getBackground()).getCreatedFromResId();
    }

    private static String text(FingerPrintAuthActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
