/*
 * Builds a second shared Retrofit client with the same SSL, host verifier, timeout and base URL
 * settings from HttpConfigManager, but without a header interceptor. Its single instance is
 * created lazily with double-checked locking and is never rebuilt.
 */
package gov.velsatia.tpass.depend.retrofit2.client.impl;

import okhttp3.OkHttpClient;

import gov.velsatia.tpass.depend.retrofit2.HttpConfigManager;
import gov.velsatia.tpass.depend.retrofit2.client.IClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class CommonUrlClient implements IClient {

    private static CommonUrlClient sInstance;

    private final Retrofit mRetrofit;

    CommonUrlClient(){

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /*配置ssl*/
        SSLSocketFactory ssLSocketFactory = HttpConfigManager.getInstance().getSslSocketFactory();
        X509TrustManager x509TrustManager = HttpConfigManager.getInstance().getX509TrustManager();
        /*主机验证*/
        HostnameVerifier verifier = HttpConfigManager.getInstance().getHostnameVerifier();

        // Both parts must be present for custom TLS; otherwise OkHttp's defaults remain.
        if (ssLSocketFactory != null && x509TrustManager != null){
            builder.sslSocketFactory(ssLSocketFactory, x509TrustManager);
        }

        if (verifier != null){
            builder.hostnameVerifier(verifier);
        }



        // Only the body logger is added, so requests go out without the headers CommonClient adds
        // through HeadInterceptor.
        OkHttpClient client = builder
                .addInterceptor(logInterceptor)
                .connectTimeout(HttpConfigManager.getInstance().getConnTimeOut(), TimeUnit.MILLISECONDS)    /*连接时间*/
                .readTimeout(HttpConfigManager.getInstance().getReadTimeOut(), TimeUnit.MILLISECONDS)      /*数据传输时间*/
                .writeTimeout(HttpConfigManager.getInstance().getWriteTimeOut(), TimeUnit.MILLISECONDS)    /*写时间*/
                .build();

        // Scalars comes before Gson so String and primitive bodies are not handed to Gson.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpConfigManager.getInstance().getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

    }

    /**
     * Unlike CommonClient, this ignores HttpConfigManager's URL-changed flag, so the base URL read
     * on first use stays for the process's life.
     */
    static CommonUrlClient getInstance(){

        if (sInstance == null) {
            synchronized (CommonUrlClient.class) {
                if (sInstance == null) {
                    sInstance = new CommonUrlClient();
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
