/*
 * Stand-in for the IFAA core's EtasManager (etas.EtasManager): builds the auth-init message, reads the
 * IFAA server's answer, runs the authenticator with the prompt screen and reports the outcome.
 */
package etas;

import com.valmeza.ifaa.IFAABaseInfo;
import com.valmeza.ifaa.IFAACommon;
import com.valmeza.ifaa.IFAAManager;
import com.valmeza.ifaa.IFAAStatus;
import com.valmeza.ifaa.activity.FingerPrintAuthActivity;
import com.valmeza.ifaa.bean.IFAARequest;
import com.valmeza.ifaa.bean.IFAAResponse;
import com.valmeza.ifaa.bean.IFAAResult;
import com.valmeza.ifaa.biz.IFAACallback;
import com.valmeza.ifaa.constants.Common;

import auth.AuthCallback;
import auth.Authenticator;
import request.AuthRequest;

public class EtasManager {
    private final IFAABaseInfo info;

    public EtasManager(IFAABaseInfo info) {
        this.info = info;
    }

    /** The stand-in runs every process type alike. */
    public void setProcess(Common.IFAAProcess process) {
    }

    /**
     * @return "0" with the auth-init message, or the code for a missing sensor or no enrolled finger
     */
    public IFAAResult initAuth() {
        Authenticator auth = info.getAuthenticator();
        if (!auth.isAvailable()) {
            return new IFAAResult(IFAACommon.IFAA_STATUS_NOT_SUPPORT, "本机不支持该认证类型");
        }
        if (!auth.isEnrolled()) {
            return new IFAAResult(IFAACommon.IFAA_STATUS_NOT_ENROLLED, "系统没有录入指纹");
        }
        IFAARequest request = new IFAARequest();
        request.setAction("auth_init");
        request.setIfaaVer(info.getIfaaVersion());
        request.setVer(info.getRequestVersion());
        request.setAuthType(info.getAuthType().getValue());
        request.setUserId(info.getUserID());
        request.setPackageId(info.getContext().getPackageName());
        request.setPlatform("android");
        request.setTransId(info.getTransactionID());
        request.setTransType(info.getTransactionType());
        request.setTransPayload(info.getTransactionPayload());
        return new IFAAResult(IFAACommon.IFAA_SUCCESS, request.toJson());
    }

    public void processAuthResponse(String response, final IFAACallback callback) {
        IFAAResponse resp = IFAAResponse.fromJson(response);
        if (resp == null || !Common.IFAA_SERVER_SUCCESS.equals(resp.getCode())) {
            callback.onResult(new IFAAResult(IFAACommon.IFAA_SERVER_ERROR,
                    resp == null ? "服务端响应无法解析" : resp.getMsg()));
            return;
        }
        final Authenticator auth = info.getAuthenticator();
        auth.authenticate(new AuthRequest(resp.getToken()), new AuthCallback() {
            private int failures;
            private boolean ended;

            @Override
            public void onStatus(IFAAStatus status) {
                show(status, callback);
                if (++failures >= IFAAManager.getAuthNumber()) {
                    onResult(IFAAStatus.RESULT_FAIL);
                    auth.cancel();
                }
            }

            @Override
            public void onResult(IFAAStatus result) {
                if (ended) {
                    return;
                }
                ended = true;
                show(result, callback);
                show(IFAAStatus.RESULT_COMPLETED, callback);
                if (result == IFAAStatus.RESULT_SUCCESS) {
                    callback.onResult(new IFAAResult(IFAACommon.IFAA_SUCCESS, "认证成功"));
                } else if (result == IFAAStatus.RESULT_FAIL) {
                    callback.onResult(new IFAAResult(IFAACommon.IFAA_STATUS_RESULT_AUTH_FAIL, "认证失败"));
                } else if (result == IFAAStatus.RESULT_SYSTEMBLOCK) {
                    callback.onResult(new IFAAResult(IFAACommon.IFAA_STATUS_RESULT_SYSTEM_BLOCK, "指纹已被锁定"));
                } else {
                    callback.onResult(new IFAAResult(IFAACommon.IFAA_STATUS_RESULT_CANCELED, "认证已取消"));
                }
            }
        });
        show(IFAAStatus.STATUS_WAITING_FOR_INPUT, callback);
    }

    /** To the prompt screen when the info asks for the default UI, and to the callback. */
    private void show(IFAAStatus status, IFAACallback callback) {
        if (info.getUsingDefaultAuthUI()) {
            FingerPrintAuthActivity.start(info, status, false);
        }
        callback.onStatus(status);
    }
}
