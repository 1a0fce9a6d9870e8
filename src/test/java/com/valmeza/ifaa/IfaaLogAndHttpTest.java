/*
 * Checks two HTTP paths against a local IfaaServer: encrypted log uploads from LogManager, and
 * HTTPClient's aliPost and post. setUp starts the server and aims the static HttpClient.LOG_URL at
 * its /log path. tearDown turns logging off, clears that URL and stops the server, so logging
 * enabled in one test does not carry into the next. Uploaded logs are read back from the server
 * and decrypted by the helper at the end.
 */
package com.valmeza.ifaa;

import static com.valmeza.ifaa.IfaaTestSupport.app;
import static com.valmeza.ifaa.IfaaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.valmeza.ifaa.bean.IFAARequest;
import com.valmeza.ifaa.bean.IFAAResponse;
import com.valmeza.ifaa.bean.IFAAResult;
import com.valmeza.ifaa.constants.Common;
import com.valmeza.ifaa.utils.HttpClient;
import com.valmeza.ifaa.utils.LogManager;

import gov.velsatia.tpass.depend.ifaa.IFAAConst;
import gov.velsatia.tpass.depend.ifaa.util.HTTPClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import server.IfaaServer;

/** Job 25: the log upload (LogManager) and HTTPClient's posts to the IFAA server. */
@RunWith(RobolectricTestRunner.class)
public class IfaaLogAndHttpTest {
    /**
     * Address of this test's server, used for the log URL and for the sAuth and /missing paths.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = IfaaServer.start();
        HttpClient.LOG_URL = base + "/log";
    }

    @After
    public void tearDown() {
        LogManager.init(app(), false);
        HttpClient.LOG_URL = null;
        IfaaServer.stop();
    }

    @Test
    public void enabledLoggingUploadsTheEncryptedLog() throws Exception {
        // Logging is on only after init with true. The test then waits until the server holds a
        // log, and checks that the log has the line and the simpleifaa marker.
        LogManager.init(app(), true);
        LogManager.getInstance().upLog("biz", "ifaa log line", "tag");
        waitUntil(() -> !IfaaServer.logs().isEmpty());
        String log = decrypt(IfaaServer.logs().get(0));
        assertTrue(log, log.contains("ifaa log line") && log.contains("simpleifaa"));
    }

    @Test
    public void onlyErrorResultsAreLoggedAndOnlyWhenEnabled() throws Exception {
        // Building an IFAAResult with logging off uploads nothing. With logging on, the first
        // upload the server holds is the error code 9, written as "code : msg", not the canceled
        // code 12.
        new IFAAResult("9", "server down");
        assertTrue(IfaaServer.logs().isEmpty());

        LogManager.init(app(), true);
        new IFAAResult("12", "cancelled");
        new IFAAResult("9", "server down");
        waitUntil(() -> !IfaaServer.logs().isEmpty());
        assertTrue(decrypt(IfaaServer.logs().get(0)).contains("9 : server down"));
    }

    @Test
    public void httpClientPostsTheSimpleRequestUnderTheAppCode() throws Exception {
        HTTPClient client = new HTTPClient(app(), base + "/ifaa/sAuth");
        IFAARequest request = new IFAARequest();
        request.setAction("auth_init");
        request.setTransId("t-1");
        // The request is turned into JSON and then Base64, the message form aliPost takes for the
        // simple process.
        String msg = Base64.encodeToString(request.toJson().getBytes(), Base64.DEFAULT);

        // The same message is refused with 403 while the app code is unpaid, then accepted with
        // the same transId echoed back. A different Base64 body gets 400.
        assertEquals("403", IFAAResponse.fromJson(client.aliPost(Common.IFAAProcess.IFAA_SIMPLE, msg)).getCode());
        IfaaServer.markPaid(IFAAConst.SIMPLE_IFAA_CODE);
        IFAAResponse answer = IFAAResponse.fromJson(client.aliPost(Common.IFAAProcess.IFAA_SIMPLE, msg));
        assertEquals(Common.IFAA_SERVER_SUCCESS, answer.getCode());
        assertEquals("t-1", answer.getTransId());
        assertEquals("400", IFAAResponse.fromJson(client.aliPost(Common.IFAAProcess.IFAA_SIMPLE, "bm90IGpzb24=")).getCode());
        // operator and SMS requests that lack their fields are not sent
        assertNull(client.aliPost(Common.IFAAProcess.IFAA_MNO, "{\"appId\":\"a\"}"));
        assertNull(client.aliPost(Common.IFAAProcess.IFAA_SMS, "not json"));
    }

    @Test
    public void httpClientPostGivesTheBodyOnlyOnSuccess() {
        // post gives the response body for a path the server serves, and null for a path it does
        // not.
        assertEquals("{\"code\":\"0000\"}", new HTTPClient(app(), base + "/log").post("{}"));
        assertNull(new HTTPClient(app(), base + "/missing").post("{}"));
    }

    /**
     * Reverses the upload encoding: Base64 without line wrapping, then AES in CBC mode with PKCS5
     * padding, read as UTF-8.
     */
    private static String decrypt(String log) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
        return new String(cipher.doFinal(Base64.decode(log, Base64.NO_WRAP)), "UTF-8");
    }
}
