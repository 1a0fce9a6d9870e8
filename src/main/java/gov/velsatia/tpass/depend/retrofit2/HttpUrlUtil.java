/*
 * Wraps one HTTP call made through Retrofit. A newBuilder overload fills only the fields its kind
 * of request needs (a parameter map, a JSON string, one file, a file list or a download URL) and
 * picks a default client. build() copies the builder's fields into a new instance, which creates
 * the WebApi proxy from the chosen client. The caller then invokes the verb method that matches
 * how the builder was made. That method turns the stored fields into a RequestBody or multipart
 * parts and passes them, with the headers and URL, to WebApi, returning an Observable or, for
 * downloads, a Call.
 */
package gov.velsatia.tpass.depend.retrofit2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import gov.velsatia.tpass.depend.retrofit2.client.IClient;
import gov.velsatia.tpass.depend.retrofit2.client.impl.ClientFactory;
import gov.velsatia.tpass.depend.util.URLEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class HttpUrlUtil {

    private static final String TAG = "HttpUrlUtil";

    /**
     * State copied from the Builder; only the fields the chosen newBuilder overload set are
     * non-null, e.g. mParams comes only from the map-taking constructor and mDownloadUrl only from
     * the single-string one.
     */
    private Map<String, Object> mParams;
    private Map<String, String> mHeaders;
    private String mUrl;
    private boolean mUseCache;
    private String mJson;
    private IClient mClient;
    private File mFile;
    private List<File> mFiles;
    private String mDownloadUrl;

    /**
     * Builds a flat JSON object with every value turned into a string, skipping null keys or
     * values, so {a=1, b=null} gives {"a":"1"}.
     */
    private String generateParamJson(Map<String, Object> params) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key != null && value != null) {
                json.put(key, String.valueOf(value));
            }
        }
        return json.toJSONString();
    }

    private static String generateParamString(Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            List<String> items = new ArrayList<>(params.size());
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Null keys or values are skipped; keys and values are URL-encoded, so
                // {a=1, b=x&y} gives "a=1&b=x%26y".
                if (key != null && value != null) {
                    items.add(URLEncoder.encodeWithUtf8(key) + "=" + URLEncoder.encodeWithUtf8(String.valueOf(value)));
                }
            }

            StringBuilder builder = new StringBuilder();
            for (String item : items) {
                builder.append(item).append("&");
            }
            // drop the trailing "&"; nothing to drop when every entry was skipped
            return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        } else {
            return "";
        }
    }

    /**
     * Puts Content-Type into mHeaders as a side effect, so the very map passed to headers() gains
     * this entry; a supplied JSON string wins over the parameter map.
     */
    private RequestBody getJsonRequestBody() {
        mHeaders.put("Content-Type", "application/json; charset=UTF-8");
        String json = mJson != null ? mJson : generateParamJson(mParams);
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json);
    }

    /**
     * Unlike getJsonRequestBody this uses mJson only and never falls back to the parameter map;
     * the list constructor stores "" for a null list, so that case sends an empty body.
     */
    private RequestBody getListJsonRequestBody() {
        mHeaders.put("Content-Type", "application/json; charset=UTF-8");
        String json = mJson;
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json);
    }

    /**
     * No header is added here; the form media type travels with the body itself.
     */
    private RequestBody getRequestBody() {
        String params = generateParamString(mParams);
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);
    }

    /**
     * Built once in the constructor from mClient and final, so a client change after construction
     * has no effect.
     */
    private final WebApi api;

    /**
     * Overloads pick the constructor by argument type: a Map for parameter requests, a String for
     * a ready JSON string, a File or a List<File> (given before the URL) for uploads, any other
     * object or a List (URL first) for fastjson serialization, and a lone String for a download.
     */
    public static Builder newBuilder(String url, Map<String, Object> params) {
        return new Builder<>(url, params);
    }

    /**
     * Keeps the string as is and defaults to ClientFactory.getCommonClient() instead of
     * getCommonUrlClient().
     */
    public static Builder newBuilder(String url, String json) {
        return new Builder<>(url, json);
    }

    public static Builder newBuilder(String url, File file) {
        return new Builder<>(url, file);
    }

    public static Builder newBuilder(List<File> files, String url) {
        return new Builder<>(files, url);
    }

    public static <T> Builder newBuilder(String url, T t) {
        return new Builder<>(url, t);
    }

    public static <T> Builder newBuilder(String url, List<T> t) {
        return new Builder<>(url, t);
    }

    public static Builder newBuilder(String downUrl) {
        return new Builder<>(downUrl);
    }

    /**
     * Carries over URL, parameters, headers, client and cache flag only; JSON, file and download
     * fields are left unset. The headers map is assigned, not copied, so entries added through
     * either instance appear in both.
     */
    public static Builder newBuilder(HttpUrlUtil httpUrlUtil) {
        Builder builder = new Builder(httpUrlUtil.mUrl, httpUrlUtil.mParams);
        builder.mHeaders = httpUrlUtil.mHeaders;
        builder.mClient = httpUrlUtil.mClient;
        builder.mUseCache = httpUrlUtil.mUseCache;
        return builder;
    }

    public Observable<String> get() {
        return api.get(mHeaders, mUrl, mParams);
    }

    /**
     * Uses mDownloadUrl, which only the single-string builder sets; mUrl plays no part here.
     */
    public Call<ResponseBody> downloadFile() {
        return api.downloadFile(mHeaders, mDownloadUrl);
    }

    /**
     * Here Retrofit encodes mParams as form fields itself, whereas post() builds the same kind of
     * body through generateParamString.
     */
    public Observable<String> postWithEncoded() {
        return api.postWithEncoded(mHeaders, mUrl, mParams);
    }

    public Observable<String> post() {
        RequestBody requestBody = getRequestBody();
        return api.post(mHeaders, mUrl, requestBody);
    }

    /**
     * Sends mFile as one multipart part named "file", with the file's own name as the filename.
     */
    public Observable<String> postFile() {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", mFile.getName(), requestBody);
        return api.postFile(mHeaders, mUrl, part);
    }

    /**
     * Each file becomes its own part, all under the same field name "file"; a null or empty list
     * adds no parts.
     */
    public Observable<String> postFiles() {
        List<MultipartBody.Part> filesList = new ArrayList<>();
        if (mFiles != null && mFiles.size() > 0) {
            for (File file : mFiles) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                filesList.add(MultipartBody.Part.createFormData("file", file.getName(), requestBody));
            }
        }
        return api.postFiles(mHeaders, mUrl, filesList);
    }

    public Observable<String> postJson() {
        RequestBody requestBody = getJsonRequestBody();
        return api.post(mHeaders, mUrl, requestBody);
    }

    public Observable<String> postListJson() {
        RequestBody requestBody = getListJsonRequestBody();
        return api.post(mHeaders, mUrl, requestBody);
    }

    /**
     * The put, patch and delete families mirror post: the plain variant sends form-encoded
     * parameters, the Json variant prefers mJson over the map, and the ListJson variant sends
     * mJson alone.
     */
    public Observable<String> put() {
        RequestBody requestBody = getRequestBody();
        return api.put(mHeaders, mUrl, requestBody);
    }

    public Observable<String> putJson() {
        RequestBody requestBody = getJsonRequestBody();
        return api.put(mHeaders, mUrl, requestBody);
    }

    public Observable<String> putListJson() {
        RequestBody requestBody = getListJsonRequestBody();
        return api.put(mHeaders, mUrl, requestBody);
    }

    public Observable<String> patch() {
        RequestBody requestBody = getRequestBody();
        return api.patch(mHeaders, mUrl, requestBody);
    }

    public Observable<String> patchJson() {
        RequestBody requestBody = getJsonRequestBody();
        return api.patch(mHeaders, mUrl, requestBody);
    }

    public Observable<String> patchListJson() {
        RequestBody requestBody = getListJsonRequestBody();
        return api.patch(mHeaders, mUrl, requestBody);
    }

    public Observable<String> delete() {
        RequestBody requestBody = getRequestBody();
        return api.delete(mHeaders, mUrl, requestBody);
    }

    public Observable<String> deleteJson() {
        RequestBody requestBody = getJsonRequestBody();
        return api.delete(mHeaders, mUrl, requestBody);
    }

    public Observable<String> deleteListJson() {
        RequestBody requestBody = getListJsonRequestBody();
        return api.delete(mHeaders, mUrl, requestBody);
    }

    /**
     * Holds request settings until build(); T is only the type of the object or list elements
     * given to the serializing constructors.
     */
    public static final class Builder<T> {

        private String mUrl;
        private Map<String, Object> mParams;
        private Map<String, String> mHeaders;
        private boolean mUseCache;
        private String mJson;
        private IClient mClient;
        private File mFile;
        private List<File> mFiles;
        private String mDownloadUrl;

        private Builder(String url, Map<String, Object> params) {
            this.mUrl = url;
            // A null map becomes an empty HashMap so the encoders can iterate it.
            this.mParams = params == null ? new HashMap<>() : params;
            this.mHeaders = new HashMap<>();
            this.mClient = ClientFactory.getCommonUrlClient();
        }

        private Builder(String url, T t) {
            this.mUrl = url;
            // A null object leaves mJson null, unlike the list constructor, which stores an empty
            // string.
            this.mJson = t == null ? null : JSON.toJSONString(t);
            mHeaders = new HashMap<>();
            mClient = ClientFactory.getCommonUrlClient();
        }

        private Builder(String url, String json) {
            this.mUrl = url;
            this.mJson = json;
            mHeaders = new HashMap<>();
            mClient = ClientFactory.getCommonClient();
        }

        private Builder(String url, List<T> t) {
            this.mUrl = url;
            this.mJson = t == null ? "" : JSON.toJSONString(t);
            mHeaders = new HashMap<>();
            mClient = ClientFactory.getCommonUrlClient();
        }

        private Builder(String url, File file) {
            this.mUrl = url;
            this.mHeaders = new HashMap<>();
            this.mClient = ClientFactory.getCommonUrlClient();
            this.mFile = file;
        }

        private Builder(List<File> files, String url) {
            this.mUrl = url;
            this.mHeaders = new HashMap<>();
            this.mClient = ClientFactory.getCommonUrlClient();
            this.mFiles = files;
        }

        /**
         * Download builder: no URL or parameters, and ClientFactory.getUploadFileClient() as the
         * default client.
         */
        private Builder(String downUrl) {
            this.mHeaders = new HashMap<>();
            this.mClient = ClientFactory.getUploadFileClient();
            this.mDownloadUrl = downUrl;
        }

        /**
         * Stores the caller's map itself, not a copy, replacing the default empty map; later
         * Content-Type puts write into it.
         */
        public Builder headers(Map<String, String> headers) {
            this.mHeaders = headers;
            return this;
        }

        public Builder useCache(boolean useCache) {
            this.mUseCache = useCache;
            return this;
        }

        /**
         * Must be called before build(), since the WebApi proxy is created there from this client.
         */
        public Builder client(IClient client) {
            this.mClient = client;
            return this;
        }

        private Observable<String> mCheckerFunction;

        public Builder function(Observable<String> function) {
            this.mCheckerFunction = function;
            return this;
        }

        /**
         * Each call makes a new instance and a new proxy; header and parameter maps are shared by
         * reference between the builder and every instance it builds.
         */
        public HttpUrlUtil build() {
            return new HttpUrlUtil(this);
        }
    }

    // 防止外部对此类调用
    private HttpUrlUtil(Builder builder) {
        this.mHeaders = builder.mHeaders;
        this.mParams = builder.mParams;
        this.mUrl = builder.mUrl;
        this.mClient = builder.mClient;
        this.mUseCache = builder.mUseCache;
        this.mJson = builder.mJson;
        this.mFile = builder.mFile;
        this.mFiles = builder.mFiles;
        this.mDownloadUrl = builder.mDownloadUrl;

        // Creates the WebApi implementation through the client; every verb method depends on this
        // proxy.
        this.api = this.mClient.create(WebApi.class);
    }

    interface WebApi {

        @GET
        Observable<String> get(
                @HeaderMap Map<String, String> headers,
                @Url String url,
                @QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Observable<String> postWithEncoded(
                @HeaderMap Map<String, String> headers,
                @Url String url,
                @FieldMap Map<String, Object> map);

        @POST
        Observable<String> post(
                @HeaderMap Map<String, String> headers,
                @Url String url,
                @Body RequestBody body);

        @Multipart
        @POST
        Observable<String> postFile(
                @HeaderMap Map<String, String> headers,
                @Url String url,
                @Part MultipartBody.Part file);

        @Multipart
        @POST
        Observable<String> postFiles(
                @HeaderMap Map<String, String> headers,
                @Url String url,
                @Part List<MultipartBody.Part> file);

        @PUT
        Observable<String> put(
                @HeaderMap Map<String, String> headers,
                @Url String url,
                @Body RequestBody body);

        @PATCH
        Observable<String> patch(
                @HeaderMap Map<String, String> headers,
                @Url String url,
                @Body RequestBody body);

        @HTTP(method = "DELETE", hasBody = true)
        Observable<String> delete(
                @HeaderMap Map<String, String> headers,
                @Url String url,
                @Body RequestBody body);

        @GET
        @Streaming
        Call<ResponseBody> downloadFile(
                @HeaderMap Map<String, String> headers,
                @Url String url);
    }

}
