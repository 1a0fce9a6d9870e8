/*
 * Tests the HTTP helpers in three ways. First, CheckMapFunction, which passes bodies with a
 * success code and raises ApiFailedException for the rest. Second, ConsumerError, which turns any
 * throwable into a coded error, together with the listeners that decode the data field of a JSON
 * reply into typed objects. Third, two live round trips: a DELETE with a body sent to the
 * AuthServer from TestServer, and form POSTs through HttpManager and HttpUrlManager to a local JDK
 * HttpServer. The live tests run asynchronously and wait for the listener callback or for the
 * server to receive the body before asserting.
 */
package gov.velsatia.tpass.depend.retrofit2;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import gov.velsatia.tpass.depend.TestServer;
import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.api.CheckMapFunction;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.retrofit2.exception.ConsumerError;
import gov.velsatia.tpass.depend.retrofit2.utils.HttpManager;
import gov.velsatia.tpass.depend.retrofit2.utils.HttpUrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.AuthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class HttpToolkitTest {

    /**
     * Target type for decoding the data field; its public field name is filled from the JSON key
     * "name".
     */
    public static class Entity {
        public String name;
    }

    /**
     * Records the outcome of each callback path (data, failure code, error), so a test can assert
     * which path ran after an asynchronous reply.
     */
    static class EntityListener extends RxResultListener<Entity> {
        String failCode;
        Object entity;
        Throwable error;

        @Override
        public void onNext(String code, String msg, Object data) {
            entity = data;
        }

        @Override
        public void onFail(String code, String msg) {
            failCode = code;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }
    }

    @Test
    public void checkerPassesTheSuccessCodesAndRaisesTheOthers() throws Exception {
        CheckMapFunction check = new CheckMapFunction();
        // Each of 1000, 4993 and 4994 counts as success, and apply returns the body string
        // unchanged.
        for (int code : new int[]{1000, 4993, 4994}) {
            String body = "{\"code\":" + code + ",\"msg\":\"m\"}";
            assertEquals(body, check.apply(body));
        }
        // Any other code throws ApiFailedException carrying the reply's code and its msg text.
        try {
            check.apply("{\"code\":4003,\"msg\":\"缺少qrcode_id\"}");
            fail();
        } catch (ApiFailedException e) {
            assertEquals(4003, e.getCode());
            assertEquals("缺少qrcode_id", e.getMessage());
        }
        // A body that is not JSON fails with code -1001.
        try {
            check.apply("not json");
            fail();
        } catch (ApiFailedException e) {
            assertEquals(-1001, e.getCode());
        }
    }

    @Test
    public void errorsMapToNetworkResponseOrTheirOwnCode() {
        // A timeout maps to -1000, an ApiFailedException keeps its own code, and any other
        // exception maps to -1001, the same code as a parse failure.
        assertEquals(-1000, ConsumerError.handleException(new SocketTimeoutException("t")).getCode());
        assertEquals(4004, ConsumerError.handleException(new ApiFailedException(4004, "uuid")).getCode());
        assertEquals(-1001, ConsumerError.handleException(new IllegalStateException("x")).getCode());
    }

    @Test
    public void resultListenerDecodesDataOrReportsTheFailedCode() {
        EntityListener ok = new EntityListener();
        // The code arrives as the string "1000". A data object decodes to one Entity and a data
        // array to a List of Entity, so one listener handles both shapes.
        ok.onNext("{\"code\":\"1000\",\"msg\":\"ok\",\"data\":{\"name\":\"李四\"}}");
        assertEquals("李四", ((Entity) ok.entity).name);
        ok.onNext("{\"code\":\"1000\",\"msg\":\"ok\",\"data\":[{\"name\":\"王五\"}]}");
        assertEquals("王五", ((List<Entity>) ok.entity).get(0).name);

        EntityListener refused = new EntityListener();
        // A code other than 1000 goes to onFail with the code as a string, and the data callback
        // never runs, so entity stays null.
        refused.onNext("{\"code\":\"4003\",\"message\":\"no\"}");
        assertEquals("4003", refused.failCode);
        assertNull(refused.entity);
    }

    @Test
    public void listListenerDecodesTheDataArray() {
        final Object[] got = new Object[1];
        // The listener receives the full List of Entity type through an anonymous TypeToken
        // subclass, because a plain class literal cannot carry the element type.
        RxListListener<List<Entity>> listener = new RxListListener<List<Entity>>(new TypeToken<List<Entity>>() {
        }.getType()) {
            @Override
            public void onNext(String code, String msg, Object data) {
                got[0] = data;
            }

            @Override
            public void onFail(String code, String msg) {
            }

            @Override
            public void onError(Throwable e) {
                // Rethrowing turns a decode error into a test failure instead of a silent miss.
                throw new AssertionError(e);
            }
        };
        listener.onNext("{\"code\":\"1000\",\"data\":[{\"name\":\"a\"},{\"name\":\"b\"}]}");
        assertEquals("b", ((List<Entity>) got[0]).get(1).name);
    }

    @Test
    public void deleteWithABodyReachesTheServer() throws Exception {
        // The reply arrives on another thread. A failure code equal to MISSING_HEADER with no
        // error shows the DELETE and its body reached the server and were answered there. lastPath
        // confirms which path the request hit.
        AuthServer server = TestServer.auth();
        EntityListener listener = new EntityListener();
        Map<String, Object> body = Collections.singletonMap("id", "1");
        HttpUrlManager.deleteObjJson(server.url() + "/api/v1.0/record", body, listener);
        TestServer.await(() -> listener.failCode != null || listener.error != null);
        assertNull(listener.error);
        assertEquals(String.valueOf(AuthServer.MISSING_HEADER), listener.failCode);
        assertEquals("/api/v1.0/record", server.lastPath);
    }

    @Test
    public void formBodiesKeepEachValueWhole() throws Exception {
        TestServer.auth();
        ApiManage.getInstance();
        LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the OS pick a free port. The handler queues each raw body decoded as UTF-8
        // and answers 204 with no body.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            bodies.add(new String(read(exchange.getRequestBody()), "UTF-8"));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        http.start();
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/form";
            // The value holds &, =, a space, % and a non-ASCII character, which break a form body
            // unless every one of them is percent-encoded.
            Map<String, Object> form = Collections.singletonMap("name", "a&b=c 100% 张");
            HttpManager.post(url, form, new EntityListener());
            HttpUrlManager.post(url, form, new EntityListener());
            for (int i = 0; i < 2; i++) {
                // poll waits up to 20 seconds per body; a null on timeout makes split throw and
                // fail the test. Splitting at the first "=" only keeps the whole encoded value in
                // pair[1]. The two bodies may arrive in either order, since both are checked
                // against the same value.
                String[] pair = bodies.poll(20, TimeUnit.SECONDS).split("=", 2);
                assertEquals("a&b=c 100% 张", URLDecoder.decode(pair[1], "UTF-8"));
            }
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            http.stop(0);
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies chunks until read returns -1 at the end of the stream; a 0 return also ends the
        // loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
