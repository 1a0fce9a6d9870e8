/*
 * Checks IFAAManager's static queries against Robolectric's fingerprint sensor and permission
 * state, the bounds on the auth number, and that the manifest's content provider initialises the
 * SDK. The shared sensor helper always grants USE_FINGERPRINT, so a test that needs the permission
 * denied calls denyPermissions after it. On this device fingerprint is the only biometric type
 * reported, and face requests start nothing.
 */
package com.valmeza.ifaa;

import static com.valmeza.ifaa.IfaaTestSupport.app;
import static com.valmeza.ifaa.IfaaTestSupport.sensor;
import static com.valmeza.ifaa.IfaaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.Settings;

import gov.velsatia.tpass.depend.ifaa.util.IFAAUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Job 22: the IFAAManager queries, and the provider that initialises the SDK at start. */
@RunWith(RobolectricTestRunner.class)
public class IfaaManagerTest {

    @Test
    public void queriesFollowTheFingerprintSensor() {
        sensor(true, 1);
        // With hardware and one finger, fingerprint is the only type listed. Face is reported as
        // unsupported.
        assertEquals(Collections.singletonList(AuthType.AUTHTYPE_FINGERPRINT), IFAAManager.getSupportBIOTypes(app()));
        assertTrue(IFAAUtil.isSupportFingerPrint(app()));
        assertTrue(IFAAManager.isSupportIFAA(app(), AuthType.AUTHTYPE_FINGERPRINT));
        assertFalse(IFAAManager.isSupportIFAA(app(), AuthType.AUTHTYPE_FACE));
        assertTrue(IFAAManager.hasEnrolled(app()));
        // The version string is compared exactly, brackets included.
        assertEquals("[1.4.9.release] [release]", IFAAManager.getVersion());

        // Fingerprint enrollment opens the system enroll settings action.
        IFAAManager.startSystemEnrollManger(app(), AuthType.AUTHTYPE_FINGERPRINT);
        assertEquals(Settings.ACTION_FINGERPRINT_ENROLL, shadowOf(app()).getNextStartedActivity().getAction());

        // no face authenticator on this device: cancel and enroll do nothing
        IFAAManager.ifaaCancel(app(), AuthType.AUTHTYPE_FACE);
        IFAAManager.startSystemEnrollManger(app(), AuthType.AUTHTYPE_FACE);
        assertNull(shadowOf(app()).getNextStartedActivity());

        IFAABaseInfo info = new IFAABaseInfo(app());
        // Repeated calls return the same object, so one IFAABaseInfo holds a single authenticator.
        assertSame(info.getAuthenticator(), info.getAuthenticator());
    }

    @Test
    public void withoutSensorOrPermissionFingerprintIsNotListed() {
        // With no hardware, the list is empty, the device counts as not enrolled, and the local
        // fingerprint set id is "0".
        sensor(false, 1);
        assertTrue(IFAAManager.getSupportBIOTypes(app()).isEmpty());
        assertFalse(IFAAManager.hasEnrolled(app()));
        assertEquals("0", IFAAManager.getLocalFpSetId(app()));

        sensor(true, 1);
        // Must come after sensor(), which grants the permission again. With hardware present but
        // the permission denied, the list is still empty.
        shadowOf(app()).denyPermissions("android.permission.USE_FINGERPRINT");
        assertTrue(IFAAManager.getSupportBIOTypes(app()).isEmpty());
    }

    @Test
    public void authNumberKeepsOneToFive() {
        assertEquals(3, IFAAManager.getAuthNumber());
        // 0 and 6 are ignored and leave 3, while both ends, 1 and 5, are accepted. The final call
        // restores 3 because the value is static and other tests rely on it.
        IFAAManager.setAuthNumber(0);
        IFAAManager.setAuthNumber(6);
        assertEquals(3, IFAAManager.getAuthNumber());
        IFAAManager.setAuthNumber(5);
        assertEquals(5, IFAAManager.getAuthNumber());
        IFAAManager.setAuthNumber(1);
        assertEquals(1, IFAAManager.getAuthNumber());
        IFAAManager.setAuthNumber(3);
    }

    @Test
    public void manifestProviderInitialisesTheSdk() throws Exception {
        ProviderInfo provider = app().getPackageManager()
                .resolveContentProvider("gov.velsatia.tpass.depend.ifaaprovider", 0);
        assertEquals(IFAAProvider.class.getName(), provider.name);
        // Clearing the static flag first means the wait below passes only if the provider's
        // start-up code sets it again. The query returns null and serves only to make Robolectric
        // create the provider.
        IFAAManager.isInit = false;
        // Robolectric creates a declared provider on its first use, as a device does at start.
        assertNull(app().getContentResolver().query(
                Uri.parse("content://gov.velsatia.tpass.depend.ifaaprovider/"), null, null, null, null));
        waitUntil(() -> IFAAManager.isInit);
    }
}
