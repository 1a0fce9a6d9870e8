/*
 * Builds a new Retrofit client on each construction for upload requests, passing them through
 * DownLoadHeadInterceptor and then a logger, with HttpConfigManager's timeouts and base URL. No
 * custom SSL factory or host verifier is set, so OkHttp's default TLS handling applies.
 */
package gov.velsatia.tpass.depend.retrofit2.client.impl;

import okhttp3.OkHttpClient;

import gov.velsatia.tpass.depend.retrofit2.HttpConfigManager;
import gov.velsatia.tpass.depend.retrofit2.client.IClient;
import gov.velsatia.tpass.depend.retrofit2.interceptor.DownLoadHeadInterceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

class UploadFileClient implements IClient {

    private final Retrofit mRetrofit;

    public UploadFileClient(){
        // No level is set, so the interceptor keeps the library default, NONE, under which it logs
        // nothing.
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();/*添加Header拦截器*/
        // DownLoadHeadInterceptor is added first, so any logging sees the request after it has
        // been changed; timeouts are in milliseconds.
        OkHttpClient client = builder.addInterceptor(new DownLoadHeadInterceptor())
                .addInterceptor(logInterceptor)
                .connectTimeout(HttpConfigManager.getInstance().getConnTimeOut(),TimeUnit.MILLISECONDS)    /*连接时间*/
                .readTimeout(HttpConfigManager.getInstance().getReadTimeOut(),TimeUnit.MILLISECONDS)      /*数据传输时间*/
                .writeTimeout(HttpConfigManager.getInstance().getWriteTimeOut(),TimeUnit.MILLISECONDS)    /*写时间*/
                .build();

        // Scalars precedes Gson so String and primitive bodies are not claimed by Gson, which
        // accepts any type.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpConfigManager.getInstance().getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    @Override
    public <T> T create(final Class<T> server) {

        return mRetrofit.create(server);
    }
}
