/*
 * Sends each request of this API to the server over one shared HTTP setup. The single instance
 * configures HttpConfigManager once, on the first getInstance call: base address, timeouts, a
 * response check and the TLS pieces. Each endpoint method then sets per-call extra headers on that
 * same shared manager, mostly the app token as Authorization and an encrypted device-info value,
 * and posts its parameter as JSON to a path under the gateway prefix, with results going to the
 * given RxStringListener. Because the headers live in the shared manager and not in the request,
 * the header calls come before the post, and any header a method neither sets nor removes is left
 * as earlier calls on the manager left it.
 */
package gov.velsatia.tpass.depend.api;

import gov.velsatia.tpass.depend.core.Setting;
import gov.velsatia.tpass.depend.entity.jshandlerentity.SendRequest;
import gov.velsatia.tpass.depend.entity.requestentity.AgencyLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.AppSecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.ElevateParam;
import gov.velsatia.tpass.depend.entity.requestentity.EnterpriseIdentityLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.EnterpriseLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.GetAppTokenParam;
import gov.velsatia.tpass.depend.entity.requestentity.NaturalIdentityLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.NaturalLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.RealPersonCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.RegisterParam;
import gov.velsatia.tpass.depend.entity.requestentity.SecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.ServerAuthParam;
import gov.velsatia.tpass.depend.entity.requestentity.ServerHelloParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeSecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.UserCertRegisterParam;
import gov.velsatia.tpass.depend.entity.requestentity.VerifyWithPictureTokenParam;
import gov.velsatia.tpass.depend.retrofit2.HttpConfigManager;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.utils.HttpManager;
import gov.velsatia.tpass.depend.util.ConstUtil;
import gov.velsatia.tpass.depend.util.DeviceManager;
import gov.velsatia.tpass.depend.util.RequestUtil;
import gov.velsatia.tpass.depend.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ApiManage {

    /**
     * Runs the one-time HTTP setup; being private, it is reached only through the holder below, so
     * the setup happens once per class loading.
     */
    private ApiManage() {
        initHttp();
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, only when
     * getInstance first touches it, and class initialization runs once even with concurrent
     * callers.
     */
    private static class ApiManageHolder {
        private static ApiManage INSTANCE = new ApiManage();
    }

    public static ApiManage getInstance() {
        return ApiManageHolder.INSTANCE;
    }

    /**
     * 设置
     */
    private static void initHttp() {

        // No fixed headers are configured here; every header is added per call by the endpoint
        // methods as an extra header.
        Map<String, String> headers = new HashMap<>();

        // CheckMapFunction is handed over as the String-to-String function; it throws
        // ApiFailedException for bodies it cannot parse or whose code is not a success code, so
        // such a response becomes an exception instead of passing through unchanged.
        HttpConfigManager.getInstance().init(Setting.REQUEST_URL, headers, ConstUtil.CONN_TIME_OUT,
                ConstUtil.READ_TIME_OUT, ConstUtil.WRITE_TIME_OUT, new CheckMapFunction());
        // The socket factory's SSLContext is built on a TrustManager from this package, and the
        // next call registers a separate instance of the same class as the X509 trust manager, so
        // both go through TrustManager.checkServerTrusted; HttpsHelper returns null here if the
        // TLS context cannot be created.
        HttpConfigManager.getInstance()
                .setSslSocketFactory(HttpsHelper.getSSLSocketFactory());
        HttpConfigManager.getInstance()
                .setX509TrustManager(new TrustManager());
        // Hostname checking uses the platform's default verifier.
        HttpConfigManager.getInstance().setHostnameVerifier(HttpsHelper.getHostnameVerifier());

    }

    //网关路径
    private static final String GATEWAY = "/api";

    /**
     * Names of the extra headers set per call; ACCESS_TOKEN is instead the key read from the
     * SendRequest params in sendRequest.
     */
    private static final String AUTHORIZATION = "Authorization";
    private static final String X_DEVICE_INFO = "X-DEVICE-INFO";
    private static final String DEVICE_INFO = "DEVICEINFO";
    private static final String ACCESS_TOKEN = "access_token";


    /**
     * 获取应用token
     *
     * @param param
     * @param listener
     */
    public void getAppToken(GetAppTokenParam param, RxStringListener listener) {
        // Removes any Authorization left by an earlier call, so the token request goes out without
        // an app token; this is the only method here that removes a header.
        HttpConfigManager.getInstance().removeExtraHeader(AUTHORIZATION);
        // With GATEWAY "/api" the path formats to "/api/v1.0/auth/oauth2/getApplicationToken";
        // unlike the other endpoint methods, the param is posted as it is and not wrapped by
        // RequestUtil.getDependRequest.
        HttpManager.postObjJson(String.format("%s/v1.0/auth/oauth2/getApplicationToken", GATEWAY), param, listener);
    }

    /**
     * 注册自然人
     *
     * @param param
     * @param listener
     */
    public void createNatural(RegisterParam param, RxStringListener listener) {
        // The app token travels inside the param and is set as Authorization before the post; the
        // encrypted device-info value is fetched anew on every call, as in every method below.
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/idm/external/natural/createNatural", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }

    /**
     * 真人认证
     *
     * @param param
     * @param listener
     */
    public void realPersonCertification(RealPersonCertificationParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/idm/natural/verifyWithPicture", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }

    /**
     * 服务端签到
     *
     * @param param
     * @param listener
     */
    public void serverHello(ServerHelloParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/auth/cert/serverHello", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }

    /**
     * 用户注册
     *
     * @param param
     * @param listener
     */
    public void userCertRegister(UserCertRegisterParam param, RxStringListener listener) {
        // Sets no Authorization, so that extra header stays as earlier calls on the shared manager
        // set or removed it.
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/auth/cert/userRegister", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }

    /**
     * 获取tpass短参
     *
     * @param appToken 短参安全令牌
     * @param listener 监听
     */
    public void getSimpleIfaaCode(String appToken, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        // The body is an empty map wrapped by getDependRequest; the only per-call input is the
        // appToken placed in the Authorization header.
        HttpManager.postObjJson(String.format("%s/v1.0/auth/app/user/getAppCode", GATEWAY),
                RequestUtil.getDependRequest(new HashMap()), listener);
    }

    /**
     * ifaa认证返回，调用depend接口，获取access_token
     *
     * @param param
     * @param listener
     */
    public void agencyLogin(AgencyLoginParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/auth/faceLogin/agencyLogin", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }


    /**
     * 自然人登录
     *
     * @param param
     * @param listener
     */
    public void naturalLogin(NaturalLoginParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/auth/faceLogin/naturalLogin", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }

    /**
     * 二维码登录
     *
     * @param param
     * @param listener
     */
    public void useQrCodeLogin(UseQrCodeLoginParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        // Uses the two-argument getDependRequest, passing the param's access_token along with the
        // body, as appSecondCertification and sendRequest with a token do.
        HttpManager.postObjJson(String.format("%s/v1.0/auth/qrcodeLogin/useQRCodeLogin", GATEWAY),
                RequestUtil.getDependRequest(param, param.access_token), listener);
    }

    /**
     * 企业登录
     *
     * @param param
     * @param listener
     */
    public void enterpriseLogin(EnterpriseLoginParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/auth/faceLogin/enterpriseLogin", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }

    /**
     * 身份证自然人登录
     *
     * @param param
     * @param listener
     */
    public void naturalIdentityLogin(NaturalIdentityLoginParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/auth/faceLogin/naturalIdentityLogin", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }


    /**
     * 身份证企业登录
     *
     * @param param
     * @param listener
     */
    public void enterpriseIdentityLogin(EnterpriseIdentityLoginParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/auth/faceLogin/enterpriseIdentityLogin", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }

    /**
     * 自然人，企业二次校验认证
     *
     * @param param
     * @param listener
     */
    public void secondCertification(SecondCertificationParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/auth/faceCheck/useQRCode", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }

    /**
     * 使用二维码登录/以图验图拿到token后，恢复depend使用这步接口获取authToken
     *
     * @param param
     * @param listener
     */
    public void verifyWithPictureToken(VerifyWithPictureTokenParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/idm/natural/verifyWithPictureToken", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }

    /**
     * 获取短参结果返回 然后恢复depend使用这步接口获取authToken
     *
     * @param param
     * @param listener
     */
    public void serverAuth(ServerAuthParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/auth/cert/serverAuth", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }

    /**
     * 统一sdk协议透出request访问，并对返回进行处理
     *
     *
     * @param appToken
     * @param request
     * @param listener
     */
    public void sendRequest(String appToken, SendRequest request,
                            RxStringListener listener) {
        // Unlike the fixed endpoints, this also adds DEVICEINFO with the device UUID; no method in
        // this class removes that header.
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpConfigManager.getInstance().addExtraHeader(DEVICE_INFO, DeviceManager.getDeviceUUID());
        // The access_token value inside the caller's params picks the getDependRequest form: when
        // StringUtil reports it empty the one-argument form is used, otherwise the token is passed
        // as the second argument.
        String accessToken = request.params.getString(ACCESS_TOKEN);
        if (StringUtil.isEmpty(accessToken)) {
            // request.urlPath is posted as given, without the GATEWAY prefix that the fixed
            // endpoints add.
            HttpManager.postObjJson(request.urlPath, RequestUtil.getDependRequest(request.params), listener);
        } else {
            HttpManager.postObjJson(request.urlPath, RequestUtil.getDependRequest(request.params,accessToken), listener);
        }
    }


    /**
     * 以图验图身份认证
     *
     * @param param
     * @param listener
     */
    public void appSecondCertification(AppSecondCertificationParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        // As in useQrCodeLogin, the param's access_token goes to the two-argument
        // getDependRequest.
        HttpManager.postObjJson(String.format("%s/v1.0/auth/faceCheck/appSecondAuth", GATEWAY),
                RequestUtil.getDependRequest(param, param.access_token), listener);
    }

    /**
     * 以图验图提权
     *
     * @param param
     * @param listener
     */
    public void useQrCodeElevate(ElevateParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/auth/faceCheck/elevate/useQRCode", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }

    /**
     * 二维码二次
     *
     * @param param
     * @param listener
     */
    public void useQrCodeSecondCertification(UseQrCodeSecondCertificationParam param, RxStringListener listener) {
        HttpConfigManager.getInstance().addExtraHeader(AUTHORIZATION, param.appToken);
        HttpConfigManager.getInstance().addExtraHeader(X_DEVICE_INFO, RequestUtil.getEncryptXDeviceInfo());
        HttpManager.postObjJson(String.format("%s/v1.0/auth/qrcodeAuth/useQRCode", GATEWAY),
                RequestUtil.getDependRequest(param), listener);
    }
}
