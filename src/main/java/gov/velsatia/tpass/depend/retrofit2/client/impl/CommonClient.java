/*
 * Builds the main Retrofit client from HttpConfigManager's SSL, host verifier, timeouts and base
 * URL, adding HeadInterceptor and full body logging to every request. One instance is kept in a
 * static field and handed out by getInstance. That instance is rebuilt whenever HttpConfigManager
 * reports a URL change, since the base URL is only read inside the constructor.
 */
package gov.velsatia.tpass.depend.retrofit2.client.impl;

import okhttp3.OkHttpClient;

import gov.velsatia.tpass.depend.retrofit2.HttpConfigManager;
import gov.velsatia.tpass.depend.retrofit2.client.IClient;
import gov.velsatia.tpass.depend.retrofit2.interceptor.HeadInterceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

class CommonClient implements IClient {

    /**
     * Volatile so that a thread reading the field outside the lock sees a fully built client.
     */
    private static volatile CommonClient sInstance;

    /**
     * Fixed at construction, so the base URL and timeouts read then stay in effect for this
     * instance.
     */
    private final Retrofit mRetrofit;

    CommonClient(){

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /*配置ssl*/
        SSLSocketFactory ssLSocketFactory = HttpConfigManager.getInstance().getSslSocketFactory();
        X509TrustManager x509TrustManager = HttpConfigManager.getInstance().getX509TrustManager();
        /*主机验证*/
        HostnameVerifier verifier = HttpConfigManager.getInstance().getHostnameVerifier();

        // Custom TLS is set only when both the socket factory and trust manager exist; if either
        // is null OkHttp keeps its default TLS setup.
        if (ssLSocketFactory != null && x509TrustManager != null){
            builder.sslSocketFactory(ssLSocketFactory, x509TrustManager);
        }

        if (verifier != null){
            builder.hostnameVerifier(verifier);
        }



        // Interceptors run in the order added, so the logger sees the request after
        // HeadInterceptor has changed it; timeouts are taken as milliseconds.
        OkHttpClient client = builder
                .addInterceptor(new HeadInterceptor())
                .addInterceptor(logInterceptor)
                .connectTimeout(HttpConfigManager.getInstance().getConnTimeOut(), TimeUnit.MILLISECONDS)    /*连接时间*/
                .readTimeout(HttpConfigManager.getInstance().getReadTimeOut(), TimeUnit.MILLISECONDS)      /*数据传输时间*/
                .writeTimeout(HttpConfigManager.getInstance().getWriteTimeOut(), TimeUnit.MILLISECONDS)    /*写时间*/
                .build();

            // Scalars is registered before Gson because Gson accepts any type, so String and
            // primitive bodies must be claimed first.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(HttpConfigManager.getInstance().getBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build();

    }

    static CommonClient getInstance(){
        // A URL change forces a rebuild so the new base URL takes effect; the flag is cleared under
        // the lock before the rebuild, so a change made meanwhile forces another one.
        if (HttpConfigManager.getInstance().isUrlChanged()) {
            synchronized (CommonClient.class) {
                HttpConfigManager.getInstance().setUrlChanged(false);
                // Built without a null check, replacing any earlier instance; callers still
                // holding the old client keep its old base URL.
                sInstance = new CommonClient();
            }
        } else {
            if (sInstance == null) {
                synchronized (CommonClient.class) {
                    if (sInstance == null) {
                        sInstance = new CommonClient();
                    }
                }
            }
        }

        return sInstance;
    }

    @Override
    public <T> T create(final Class<T> server) {

        return mRetrofit.create(server);
    }
}
