package com.valmeza.ifaa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Debug;
import android.os.Looper;

import com.valmeza.ifaa.bean.IFAAResult;
import com.valmeza.ifaa.biz.IFAACallback;

import gov.velsatia.tpass.depend.ifaa.util.IFAAUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared pieces of the IFAA tests: the sensor, waiting on the main looper, a recording listener. */
final class IfaaTestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The fingerprint sensor as Robolectric plays it; USE_FINGERPRINT is granted as an install does. */
    static ShadowFingerprintManager sensor(boolean present, int fingers) {
        // Granted on every call because a test may have denied it.
        shadowOf(app()).grantPermissions("android.permission.USE_FINGERPRINT");
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(present);
        sensor.setDefaultFingerprints(fingers);
        return sensor;
    }

    /**
     * Shows a screen from its intent. The screens call Debug.stopMethodTracing(), which a device
     * ignores when no trace runs but Robolectric refuses, so a trace is started first.
     */
    static <T extends Activity> T screen(Class<T> type, Intent intent) {
        Debug.startMethodTracing();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (the IFAA calls run on their own threads). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 10 second deadline. The looper is idled before each check so posted callbacks run first.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Records what IFAAUtil.auth and the IFAA callbacks report. */
    static class Recorder implements IFAAUtil.IfaaAuthListener, IFAACallback {
        final List<IFAAStatus> statuses = new ArrayList<>();
        /**
         * volatile because the IFAA threads write these while the test thread polls.
         */
        volatile String code;
        volatile String msg;

        /**
         * Finished once any code is set; statuses alone do not count.
         */
        boolean done() {
            return code != null;
        }

        @Override
        public void onLoad() {
        }

        @Override
        public void onFail(String code, String msg) {
            // msg is written before code, so when done() sees the code, msg is already set.
            this.msg = msg;
            this.code = code;
        }

        @Override
        public void onFinish(String msg) {
            this.msg = msg;
            // "finish" stands for success, so done() is true and success stays distinguishable
            // from failure codes.
            this.code = "finish";
        }

        @Override
        public synchronized void onStatus(IFAAStatus status) {
            statuses.add(status);
        }

        @Override
        public void onResult(IFAAResult result) {
            this.msg = result.getMsg();
            this.code = result.getCode();
        }
    }
}
