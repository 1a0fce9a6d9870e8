/*
 * OkHttp interceptor that copies each outgoing request and appends the base headers held by
 * HttpConfigManager before passing it down the chain.
 */
package gov.velsatia.tpass.depend.retrofit2.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import gov.velsatia.tpass.depend.retrofit2.HttpConfigManager;

import java.io.IOException;
import java.util.Map;

/**
 * 基础baseHeader添加
 */
public class HeadInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        // Read per request, so base-header changes apply to the next call.
        Map<String, String> map = HttpConfigManager.getInstance().getBaseHeader();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // addHeader appends, so a name already on the request ends up with both values.
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
