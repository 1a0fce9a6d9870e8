package gov.velsatia.tpass.depend.retrofit2;

import com.google.gson.reflect.TypeToken;

import gov.velsatia.tpass.depend.TestServer;
import gov.velsatia.tpass.depend.api.CheckMapFunction;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.retrofit2.exception.ConsumerError;
import gov.velsatia.tpass.depend.retrofit2.utils.HttpUrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.AuthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class HttpToolkitTest {

    public static class Entity {
        public String name;
    }

    static class EntityListener extends RxResultListener<Entity> {
        String failCode;
        Entity entity;
        Throwable error;

        @Override
        public void onNext(String code, String msg, Object data) {
            entity = (Entity) data;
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
        for (int code : new int[]{1000, 4993, 4994}) {
            String body = "{\"code\":" + code + ",\"msg\":\"m\"}";
            assertEquals(body, check.apply(body));
        }
        try {
            check.apply("{\"code\":4003,\"msg\":\"缺少qrcode_id\"}");
            fail();
        } catch (ApiFailedException e) {
            assertEquals(4003, e.getCode());
            assertEquals("缺少qrcode_id", e.getMessage());
        }
        try {
            check.apply("not json");
            fail();
        } catch (ApiFailedException e) {
            assertEquals(-1001, e.getCode());
        }
    }

    @Test
    public void errorsMapToNetworkResponseOrTheirOwnCode() {
        assertEquals(-1000, ConsumerError.handleException(new SocketTimeoutException("t")).getCode());
        assertEquals(4004, ConsumerError.handleException(new ApiFailedException(4004, "uuid")).getCode());
        assertEquals(-1001, ConsumerError.handleException(new IllegalStateException("x")).getCode());
    }

    @Test
    public void resultListenerDecodesDataOrReportsTheFailedCode() {
        EntityListener ok = new EntityListener();
        ok.onNext("{\"code\":\"1000\",\"msg\":\"ok\",\"data\":{\"name\":\"李四\"}}");
        assertEquals("李四", ok.entity.name);

        EntityListener refused = new EntityListener();
        refused.onNext("{\"code\":\"4003\",\"message\":\"no\"}");
        assertEquals("4003", refused.failCode);
        assertNull(refused.entity);
    }

    @Test
    public void listListenerDecodesTheDataArray() {
        final Object[] got = new Object[1];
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
                throw new AssertionError(e);
            }
        };
        listener.onNext("{\"code\":\"1000\",\"data\":[{\"name\":\"a\"},{\"name\":\"b\"}]}");
        assertEquals("b", ((List<Entity>) got[0]).get(1).name);
    }

    @Test
    public void deleteWithABodyReachesTheServer() throws Exception {
        AuthServer server = TestServer.auth();
        EntityListener listener = new EntityListener();
        Map<String, Object> body = Collections.singletonMap("id", "1");
        HttpUrlManager.deleteObjJson(server.url() + "/api/v1.0/record", body, listener);
        TestServer.await(() -> listener.failCode != null || listener.error != null);
        assertNull(listener.error);
        assertEquals(String.valueOf(AuthServer.MISSING_HEADER), listener.failCode);
        assertEquals("/api/v1.0/record", server.lastPath);
    }
}
