package gov.velsatia.tpass.depend;

import android.os.Looper;

import gov.velsatia.tpass.depend.core.Setting;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import server.AuthServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * One auth server stand-in for the whole test run (ApiManage keeps the first base URL it sees),
 * and a wait that lets the main looper deliver what the background threads post to it.
 */
public final class TestServer {

    public static final String SIGN_KEY = "test-sign-key";
    public static final String ENCRYPT_KEY = "a108a0f386e90b8d";

    private static AuthServer server;

    /**
     * The server starts once per run, but Setting is reassigned on every call in case a test
     * changed it.
     */
    public static synchronized AuthServer auth() throws IOException {
        if (server == null) {
            server = AuthServer.start(SIGN_KEY, ENCRYPT_KEY);
        }
        Setting.SIGN_KEY = SIGN_KEY;
        Setting.ENCRYPT_KEY = ENCRYPT_KEY;
        Setting.REQUEST_URL = server.url();
        return server;
    }

    /** An address on this machine where nothing listens. */
    public static String closedUrl() throws IOException {
        // Port 0 picks a free port, and closing the socket leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // 20 second deadline. The condition is checked before idling, so a result that is already
        // there returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
