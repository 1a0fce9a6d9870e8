/*
 * Sends POST requests to one URL per instance and returns the response body as a string, or null
 * when the body cannot be built or the call fails. The constructor copies the three appcodes from
 * IFAAConst into static fields once per process. aliPost picks an appcode by process type, builds
 * a form body, and sends it with an APPCODE Authorization header and a nonce. post sends the
 * request text as a JSON body with no extra headers. Both calls block until the server answers.
 */
package gov.velsatia.tpass.depend.ifaa.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valmeza.ifaa.constants.Common;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import logging.Logger;

import gov.velsatia.tpass.depend.ifaa.IFAAConst;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPClient {
    /**
     * Shared by all instances, so only the first construction copies the codes; later changes to
     * IFAAConst are not seen by any HTTPClient.
     */
    private static boolean isInit=false;
    private String url;
    private Context context;

    private static String IFAA_CODE;
    private static String MNO_CODE;
    private static String SMS_CODE;
    public HTTPClient(Context context, String url){
        this.context=context;
        this.url=url;
        if(!isInit){
            try {
                // The returned info is not used; the call's only effect is that a
                // NameNotFoundException skips the three copies below, and isInit is still set, so
                // the codes then stay null for every later instance.
                context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                IFAA_CODE=IFAAConst.SIMPLE_IFAA_CODE;
                MNO_CODE=IFAAConst.MNO_IFAA_CODE;
                SMS_CODE=IFAAConst.SMS_IFAA_CODE;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            isInit=true;
        }
    }

    /**
     * 请求服务器post请求
     *
     */
    public String aliPost(Common.IFAAProcess process, String request) {
        // Stays null unless a request is sent and answered with 2xx or 598, so callers must handle
        // null for any failure.
        String response = null;
        FormBody body=null;
        String appcode=null;
        // A process other than the three handled here leaves body null, and nothing is sent.
        if(process == Common.IFAAProcess.IFAA_SIMPLE){
            appcode = IFAA_CODE;
            body = new FormBody.Builder()
                    .add("ifaaMsg", request)
                    .build();
        }else if(process == Common.IFAAProcess.IFAA_MNO){
            appcode = MNO_CODE;
            // A request missing any of the four keys throws JSONException, leaving body null, so
            // nothing is sent.
            try {
                JSONObject jsonObject=new JSONObject(request);
                body = new FormBody.Builder()
                        .add("accessCode", jsonObject.getString("accessCode"))
                        .add("cAppId", jsonObject.getString("appId"))
                        .add("authCode", jsonObject.getString("authCode"))
                        .add("ifaaMsg", jsonObject.getString("ifaaMsg"))
                        .build();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(process == Common.IFAAProcess.IFAA_SMS){
            // Same as MNO: a request without both ifaaMsg and requestId throws JSONException, body
            // stays null and nothing is sent.
            appcode = SMS_CODE;
            try {
                JSONObject jsonObject=new JSONObject(request);
                body = new FormBody.Builder()
                        .add("ifaaMsg", jsonObject.getString("ifaaMsg"))
                        .add("requestId", jsonObject.getString("requestId"))
                        .build();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (body == null) {
            return response;
        }
        // A new client is built per call, so no connection pool is shared between calls.
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(true)
                .build();
        Request.Builder builder = new Request.Builder()
                .url(url);
        // If the chosen code is null, string concatenation sends the literal text "APPCODE null".
        builder.addHeader("Authorization", "APPCODE " + appcode);
        // A fresh random UUID per request, so no two requests carry the same nonce.
        builder.addHeader("X-Ca-Nonce", UUID.randomUUID().toString());
        builder.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        builder.post(body);
        Request request1=builder.build();
        try {
            Call call= client.newCall(request1);
            // execute() is synchronous and blocks the calling thread; on Android this must run off
            // the main thread.
            Response response1=call.execute();
            // Status 598 is read like a success; any other non-2xx status returns null without
            // reading the body.
            if (response1.isSuccessful()||response1.code()==598) {
                response = response1 .body().string();
                Logger.e("header:"+response1.headers().toString());
            }
            // Closes the response to release the connection; if string() throws first, this is
            // skipped and the catch returns null.
            response1.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Unlike aliPost, adds no Authorization or nonce header and treats only 2xx as success.
     */
    public String post(String request) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request);
        OkHttpClient client = new OkHttpClient();
        Request httpRequest = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        String response = null;

        try {
            Call call = client.newCall(httpRequest);
            Response httpResponse = call.execute();
            if (httpResponse.isSuccessful()) {
                response = httpResponse .body().string();
            }
            httpResponse.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
