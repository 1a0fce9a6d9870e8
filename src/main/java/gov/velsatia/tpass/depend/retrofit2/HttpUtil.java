/*
 * Builds and sends HTTP requests through a Retrofit interface that returns RxJava observables of
 * the raw response text. A Builder collects the request shape: path with query or form params, a
 * JSON string or an object turned into JSON, one file or several, or a full download URL, plus
 * headers and an IClient. build() makes an HttpUtil, which creates the WebApi proxy from that
 * client and merges in the global extra headers from HttpConfigManager. Each verb method encodes
 * the body as form text, JSON or multipart parts and calls the matching WebApi endpoint. When
 * HttpConfigManager has a checker function, the method maps every response string through it. The
 * body helpers write a Content-Type entry into mHeaders, so sending a request changes that header
 * map.
 */
package gov.velsatia.tpass.depend.retrofit2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gov.velsatia.tpass.depend.retrofit2.client.IClient;
import gov.velsatia.tpass.depend.retrofit2.client.impl.ClientFactory;
import gov.velsatia.tpass.depend.util.URLEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();
    /**
     * After construction this is either the builder's map itself or, when extra headers exist, a
     * new merged map. getRequestBody and the JSON body helpers put Content-Type into it, so a map
     * passed to Builder.headers can be changed by a send when no extra headers are configured.
     */
    private Map<String, String> mHeaders;
    /**
     * Only the (path, params) builder swaps a null map for an empty one. get and postParam iterate
     * this map without a null check. generateParamString returns an empty string for null.
     */
    private Map<String, Object> mParams;
    private String mPath;
    private IClient mClient;
    private boolean mUseCache;
    /**
     * Set by the JSON-string, object and list builders. getJsonRequestBody uses it before falling
     * back to mParams, while getListJsonRequestBody uses only this value.
     */
    private String mJson;
    private File mFile;
    private List<File> mFiles;
    private String mDownloadUrl;

    /**
     * Created once in the constructor and used by the body-based verbs. postWithEncoded, get,
     * downloadFile and the file methods each create their own proxy from mClient instead.
     */
    private final WebApi api;

    /**
     * Copies every builder field, so later changes to the Builder do not reach this instance,
     * though the maps and lists are the same objects. mClient must be non-null because create is
     * called on it right away.
     */
    private HttpUtil(Builder builder) {
        mHeaders = builder.mHeaders;
        mParams = builder.mParams;
        mPath = builder.mPath;
        mClient = builder.mClient;
        mUseCache = builder.mUseCache;
        mJson = builder.mJson;
        mFile = builder.mFile;
        mFiles = builder.mFiles;
        mDownloadUrl = builder.mDownloadUrl;
        api = mClient.create(WebApi.class);
        Map<String, String> headers = HttpConfigManager.getInstance().getExtraHeaders();
        if(headers != null){
            //合并header，并且将原有header优先级提高
            Map<String,String>newHeader = new HashMap<>();
            // Global headers go in first and request headers second, so on a duplicate key the
            // request value wins. For example, extra {"A":"1","B":"2"} merged with request
            // {"B":"3"} gives {"A":"1","B":"3"}.
            newHeader.putAll(headers);
            newHeader.putAll(mHeaders);
            mHeaders = newHeader;
        }
    }

    public static Builder newBuilder(String path, File file) {
        return new Builder(path, file);
    }

    public static Builder newBuilder(List<File> files, String path ) {
        return new Builder(files, path);
    }

    public static Builder newBuilder(String downloadUrl) {
        return new Builder(downloadUrl);
    }

    public static Builder newBuilder(String path, Map<String, Object> params, File file) {
        return new Builder(path, params, file);
    }

    public static Builder newBuilder(String path, String json) {
        return new Builder(path, json);
    }

    public static <T> Builder newBuilder(String path, T t) {
        return new Builder(path, t);
    }

    public static <T> Builder newBuilder(String path, List<T> t) {
        return new Builder(path, t);
    }

    public static Builder newBuilder(String path, Map<String, Object> params) {
        return new Builder(path, params);
    }

    /**
     * Copies path, params, headers, client and the cache flag from an existing instance, sharing
     * the same map objects. JSON, file and download URL are not carried over, so the new builder
     * only fits params-based requests.
     */
    public static Builder newBuilder(HttpUtil httpUtil) {
        Builder builder = new Builder(httpUtil.mPath, httpUtil.mParams);
        builder.mHeaders = httpUtil.mHeaders;
        builder.mClient = httpUtil.mClient;
        builder.mUseCache = httpUtil.mUseCache;
        return builder;
    }

    public Observable<String> postWithEncoded() {
        WebApi api = mClient.create(WebApi.class);
        Observable<String> observableResponse = api.postWithEncoded(mHeaders, mPath, mParams);
        // Each response string passes through the checker before subscribers see it. Because it
        // runs inside map, an exception thrown there reaches the subscriber's onError rather than
        // onNext.
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * Sends mParams as an application/x-www-form-urlencoded body built by getRequestBody.
     */
    public Observable<String> post() {
        RequestBody requestBody = getRequestBody();
        Observable<String> observableResponse = api.post(mHeaders, mPath, requestBody);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * Sends mParams as a query string on a POST with no body. It copies only entries whose key and
     * value are both non-null, because a Retrofit query map rejects null entries.
     */
    public Observable<String> postParam() {
        Map<String, Object> parameter = new HashMap<>();
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key != null && value != null) {
                parameter.put(key, value);
            }
        }
        Observable<String> observableResponse = api.post(mHeaders, mPath, parameter);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * Sends mJson if set, otherwise mParams converted to a JSON object whose values are all
     * strings.
     */
    public Observable<String> postJson() {
        RequestBody requestBody = getJsonRequestBody();
        Observable<String> observableResponse = api.post(mHeaders, mPath, requestBody);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * Sends mJson exactly as stored, with no fallback to params. Use this with the list or
     * JSON-string builders.
     */
    public Observable<String> postListJson() {
        RequestBody requestBody = getListJsonRequestBody();
        Observable<String> observableResponse = api.post(mHeaders, mPath, requestBody);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * PUT counterpart of post(): same form body, and the Content-Type header is set in mHeaders.
     */
    public Observable<String> put() {
        RequestBody requestBody = getRequestBody();
        Observable<String> observableResponse = api.put(mHeaders, mPath, requestBody);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * PUT with the same JSON body rules as postJson.
     */
    public Observable<String> putJson() {
        RequestBody requestBody = getJsonRequestBody();
        Observable<String> observableResponse = api.put(mHeaders, mPath, requestBody);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * PUT with the stored JSON string only.
     */
    public Observable<String> putListJson() {
        RequestBody requestBody = getListJsonRequestBody();
        Observable<String> observableResponse = api.put(mHeaders, mPath, requestBody);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * PATCH with a form-urlencoded body.
     */
    public Observable<String> patch() {
        RequestBody requestBody = getRequestBody();
        Observable<String> observableResponse = api.patch(mHeaders, mPath, requestBody);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * PATCH with the postJson body rules.
     */
    public Observable<String> patchJson() {
        RequestBody requestBody = getJsonRequestBody();
        Observable<String> observableResponse = api.patch(mHeaders, mPath, requestBody);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * PATCH with the stored JSON string only.
     */
    public Observable<String> patchListJson() {
        RequestBody requestBody = getListJsonRequestBody();
        Observable<String> observableResponse = api.patch(mHeaders, mPath, requestBody);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    public Observable<String> delete() {
        RequestBody requestBody = getRequestBody();
        Observable<String> observableResponse = api.delete(mHeaders, mPath, requestBody);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * DELETE with the postJson body rules.
     */
    public Observable<String> deleteJson() {
        RequestBody requestBody = getJsonRequestBody();
        Observable<String> observableResponse = api.delete(mHeaders, mPath, requestBody);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * DELETE with the stored JSON string only.
     */
    public Observable<String> deleteListJson() {
        RequestBody requestBody = getListJsonRequestBody();
        Observable<String> observableResponse = api.delete(mHeaders, mPath, requestBody);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * Same null-entry filtering as postParam, with the remaining entries sent as the query string
     * of a GET.
     */
    public Observable<String> get() {
        WebApi api = mClient.create(WebApi.class);
        Map<String, Object> parameter = new HashMap<>();
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key != null && value != null) {
                parameter.put(key, value);
            }
        }
        Observable<String> observableResponse = api.get(mHeaders, mPath, parameter);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    public Call<ResponseBody> downloadFile() {
        return mClient.create(WebApi.class).downloadFile(mHeaders, mDownloadUrl);
    }

    public Observable<String> postFile() {
        return postFile("file");
    }

    public Observable<String> postFiles() {
        return postFiles("file");
    }
    /**
     * Adds one part per file, each under the same partName and labelled with the file's own name.
     * A null or empty list still sends a multipart request, with no parts.
     */
    public Observable<String> postFiles(String partName) {
        WebApi api = mClient.create(WebApi.class);
        List<MultipartBody.Part > parts = new ArrayList<>();
        if(mFiles != null && mFiles.size() > 0) {
            for (File file : mFiles) {
                // Each file part is labelled multipart/form-data itself, not with a type guessed
                // from the file.
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                parts.add( MultipartBody.Part.createFormData(partName, file.getName(), fileBody) );
            }
        }
        Observable<String> observableResponse = api.postFiles(mHeaders, mPath, parts);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * Sends mFile as the single part named partName, so it needs the file or
     * path-plus-params-plus-file builder.
     */
    public Observable<String> postFile(String partName) {
        WebApi api = mClient.create(WebApi.class);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData(partName, mFile.getName(), fileBody);
        Observable<String> observableResponse = api.postFile(mHeaders, mPath, part);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * Puts the file under the fixed part name "file" first, then adds each non-null param as a
     * text field via String.valueOf. For example, {"id":7} adds a field id with value "7".
     */
    public Observable<String> postFilePar() {
        WebApi api = mClient.create(WebApi.class);
        List<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
        parts.add(MultipartBody.Part.createFormData("file", mFile.getName(), fileBody));

        if (mParams != null) {
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    parts.add(MultipartBody.Part.createFormData(key, String.valueOf(value)));
                }
            }
        }

        Observable<String> observableResponse = api.postFiles(mHeaders, mPath, parts);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * Same as postFilePar() except that the caller chooses the file part's name.
     */
    public Observable<String> postFilePar(String partName) {
        WebApi api = mClient.create(WebApi.class);
        List<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
        parts.add(MultipartBody.Part.createFormData(partName, mFile.getName(), fileBody));

        if (mParams != null) {
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    parts.add(MultipartBody.Part.createFormData(key, String.valueOf(value)));
                }
            }
        }

        Observable<String> observableResponse = api.postFiles(mHeaders, mPath, parts);
        if (HttpConfigManager.getInstance().getCheckerFunction() != null) {
            return observableResponse
                    .map(HttpConfigManager.getInstance().getCheckerFunction());
        } else {
            return observableResponse;
        }
    }

    /**
     * Also records the Content-Type in mHeaders. Null or empty params give an empty body.
     */
    private RequestBody getRequestBody() {
        mHeaders.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        String params = generateParamString(mParams);
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), params);
    }

    /**
     * The object builder may leave mJson null, in which case the params map is converted instead.
     */
    private RequestBody getJsonRequestBody() {
        mHeaders.put("Content-Type", "application/json; charset=UTF-8");
        String params = mJson != null ? mJson : generateParamJson(mParams);
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), params);
    }

    /**
     * Uses mJson only. The list builder stores "" for a null list, so that case sends an empty
     * body.
     */
    private RequestBody getListJsonRequestBody() {
        mHeaders.put("Content-Type", "application/json; charset=UTF-8");
        String params = mJson;
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), params);
    }

    /**
     * Builds a fastjson object and stringifies every value, dropping entries with a null key or
     * value. For example, {"n":5,"ok":true} becomes {"n":"5","ok":"true"}.
     */
    private String generateParamJson(Map<String, Object> params) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key != null && value != null) {
                jsonObject.put(key, String.valueOf(value));

            }
        }
        return jsonObject.toJSONString();
    }

    /**
     * Encodes key and value of each non-null entry, joins them as key=value, and links pairs with
     * '&' in map iteration order. Two pairs p1 and p2 build "p1&p2&", and the last character is
     * trimmed to give "p1&p2".
     */
    private static String generateParamString(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        List<String> pairs = new ArrayList<String>(params.size());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key != null && value != null) {
                pairs.add(URLEncoder.encodeWithUtf8(key) + "=" + URLEncoder.encodeWithUtf8(String.valueOf(value)));

            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String pair : pairs) {
            stringBuilder.append(pair);
            stringBuilder.append("&");
        }
        // When every entry was skipped for nulls the builder is empty, and substring(0, -1) would
        // throw.
        if (stringBuilder.length() == 0) {
            return "";
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);

    }

    /**
     * Every path endpoint substitutes mPath into "{path}" with encoded=true, so slashes and
     * escapes in mPath are sent as written, relative to the client's base URL.
     */
    interface WebApi {
        @GET("{path}")
        Observable<String> get(@HeaderMap Map<String, String> headers, @Path(value = "path", encoded = true) String path, @QueryMap Map<String, Object> params);

        @POST("{path}")
        @FormUrlEncoded
        Observable<String> postWithEncoded(@HeaderMap Map<String, String> headers, @Path(value = "path", encoded = true) String path, @FieldMap Map<String, Object> params);

        @POST("{path}")
        Observable<String> post(@HeaderMap Map<String, String> headers, @Path(value = "path", encoded = true) String path, @Body RequestBody body);

        /**
         * Same URL as the body overload, but params go in the query string and no body is sent.
         */
        @POST("{path}")
        Observable<String> post(@HeaderMap Map<String, String> headers, @Path(value = "path", encoded = true) String path, @QueryMap Map<String, Object> params);

        @POST("{path}")
        @Multipart
        Observable<String> postFile(@HeaderMap Map<String, String> headers, @Path(value = "path", encoded = true) String path, @Part MultipartBody.Part file);

        @POST("{path}")
        @Multipart
        Observable<String> postFiles(@HeaderMap Map<String, String> headers, @Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> files);

        @PUT("{path}")
        Observable<String> put(@HeaderMap Map<String, String> headers, @Path(value = "path", encoded = true) String path, @Body RequestBody body);

        @PATCH("{path}")
        Observable<String> patch(@HeaderMap Map<String, String> headers, @Path(value = "path", encoded = true) String path, @Body RequestBody body);

        @HTTP(method = "DELETE", path = "{path}", hasBody = true)
        Observable<String> delete(@HeaderMap Map<String, String> headers, @Path(value = "path", encoded = true) String path, @Body RequestBody body);

        @GET
        @Streaming
        Call<ResponseBody> downloadFile(@HeaderMap Map<String, String> headers, @Url String path);
    }

    /**
     * Each private constructor fills one request shape and leaves the other fields null. All of
     * them start with an empty header map and the common client, except the download constructor.
     * T only types the object and list constructors, and the static factories return the raw
     * Builder.
     */
    public static final class Builder<T> {
        private Map<String, String> mHeaders;
        private Map<String, Object> mParams;
        private String mPath;
        private IClient mClient;
        private boolean mUseCache;
        private String mJson;
        private File mFile;
        private String mDownloadUrl;
        private List<File> mFiles;

        private Builder(String path, Map<String, Object> params) {
            mPath = path;
            // A null map becomes empty so get and postParam can iterate it.
            mParams = params == null ? new HashMap<>() : params;
            mHeaders = new HashMap<>();
            mClient = ClientFactory.getCommonClient();
        }


        private Builder(String path, T t) {
            mPath = path;
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.disableHtmlEscaping().create();
            mJson = t == null ? null : gson.toJson(t);
            mHeaders = new HashMap<>();
            mClient = ClientFactory.getCommonClient();
        }

        private Builder(String path, String json) {
            mPath = path;
            mJson = json;
            mHeaders = new HashMap<>();
            mClient = ClientFactory.getCommonClient();
        }

        private Builder(String path, List<T> t) {
            mPath = path;
            // A plain Gson with default settings, so HTML escaping stays on here, unlike the
            // object constructor.
            mJson = t == null ? "" : new Gson().toJson(t);
            mHeaders = new HashMap<>();
            mClient = ClientFactory.getCommonClient();
        }

        private Builder(String path, File file) {
            mPath = path;
            mHeaders = new HashMap<>();
            mClient = ClientFactory.getCommonClient();
            mFile = file;
        }

        private Builder(List<File> files, String path ) {
            mPath = path;
            mHeaders = new HashMap<>();
            mClient = ClientFactory.getCommonClient();
            mFiles = files;
        }

        private Builder(String downloadUrl) {
            mHeaders = new HashMap<>();
            // Downloads use the upload-file client rather than the common one.
            mClient = ClientFactory.getUploadFileClient();
            mDownloadUrl = downloadUrl;
        }

        private Builder(String path, Map<String, Object> params, File file) {
            mPath = path;
            // Stored as given, possibly null. postFilePar checks for null before adding fields.
            mParams = params;
            mHeaders = new HashMap<>();
            mClient = ClientFactory.getCommonClient();
            mFile = file;
        }

        /**
         * Replaces the default map with this object itself rather than a copy. The body helpers
         * later add Content-Type to it.
         */
        public Builder headers(Map<String, String> headers) {
            mHeaders = headers;
            return this;
        }

        /**
         * Replaces the client chosen by the constructor. HttpUtil creates its WebApi from it, so
         * it must not be null.
         */
        public Builder client(IClient client) {
            mClient = client;
            return this;
        }

        public Builder useCache(boolean useCache) {
            this.mUseCache = useCache;
            return this;
        }

        public HttpUtil build() {
            return new HttpUtil(this);
        }

    }
}
