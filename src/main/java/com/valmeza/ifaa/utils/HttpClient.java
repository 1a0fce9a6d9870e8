package com.valmeza.ifaa.utils;

import com.valmeza.ifaa.constants.Common;

import gov.velsatia.tpass.depend.ifaa.IFAAConst;
import logging.IfaaLogger;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 向 IFAA 服务端（IFAAConst.ALI_IFAA_SERVER_URL，按处理类型取 appcode）提交表单，
 * 以及向日志地址 LOG_URL 上传日志
 */
public class HttpClient {

    public enum AliPostAction {
        SIMPLE_IFAA_INIT
    }

    /**
     * 日志上传地址，由宿主设置；未设置时不上传
     */
    public static String LOG_URL = null;

    private final Common.IFAAProcess process;

    public HttpClient(Common.IFAAProcess process) {
        this.process = process;
    }

    /**
     * @return 服务端响应文本，失败时为 null
     */
    public String postFormAction(FormBody body, AliPostAction action) {
        String appcode = process == Common.IFAAProcess.IFAA_MNO ? IFAAConst.MNO_IFAA_CODE
                : process == Common.IFAAProcess.IFAA_SMS ? IFAAConst.SMS_IFAA_CODE : IFAAConst.SIMPLE_IFAA_CODE;
        try {
            return execute(new Request.Builder().url(IFAAConst.ALI_IFAA_SERVER_URL)
                    .addHeader("Authorization", "APPCODE " + appcode)
                    .post(body).build());
        } catch (Exception e) {
            IfaaLogger.error("postFormAction error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 上传日志
     *
     * @return 服务端响应文本，失败时为 null
     */
    public static String post(String request) {
        try {
            return execute(new Request.Builder().url(LOG_URL)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request))
                    .build());
        } catch (Exception e) {
            IfaaLogger.error("post error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 598 与 2xx 一样带有服务端的响应报文
     */
    private static String execute(Request request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful() || response.code() == 598) {
                return response.body().string();
            }
            return null;
        }
    }
}
