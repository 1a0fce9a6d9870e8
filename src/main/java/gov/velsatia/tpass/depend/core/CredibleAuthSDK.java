/*
 * Single entry point that apps use to configure the SDK and start authentication flows. init
 * prepares SharedPreferencesUtil, and registerApp fills the static Setting fields that
 * checkRequestUrl inspects, so an operation fails with a not-registered or mismatch result until
 * registerApp has set them. Every operation taking a context, a parameter and a Callback runs
 * checkParam, then checkRequestUrl, then either reports a fixed DependResult through response(),
 * calls ApiManage, or starts an activity. Results go to the callback stored by the most recent
 * checkParam call, which is one field shared by all operations.
 */
package gov.velsatia.tpass.depend.core;

import android.content.Context;
import android.content.Intent;

import gov.velsatia.tpass.depend.activity.AppSecondCertificationActivity;
import gov.velsatia.tpass.depend.activity.DependWebLoginActivity;
import gov.velsatia.tpass.depend.activity.RealPersonCertificationActivity;
import gov.velsatia.tpass.depend.activity.UseQrCodeElevateActivity;
import gov.velsatia.tpass.depend.activity.UseQrCodeSecondCertificationActivity;
import gov.velsatia.tpass.depend.activity.VerifyWithPictureTokenActivity;
import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.entity.requestentity.AgencyLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.AppSecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.CertLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.DeviceParam;
import gov.velsatia.tpass.depend.entity.requestentity.ElevateParam;
import gov.velsatia.tpass.depend.entity.requestentity.EnterpriseIdentityLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.EnterpriseLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.H5LoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.H5SetParam;
import gov.velsatia.tpass.depend.entity.requestentity.NaturalIdentityLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.NaturalLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.RealPersonCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.RegisterParam;
import gov.velsatia.tpass.depend.entity.requestentity.SecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeSecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.VerifyWithPictureTokenParam;
import gov.velsatia.tpass.depend.entity.resultentity.DeviceInfoEncResult;
import gov.velsatia.tpass.depend.entity.resultentity.DeviceInfoResult;
import gov.velsatia.tpass.depend.entity.resultentity.LoginResult;
import gov.velsatia.tpass.depend.entity.resultentity.RealPersonCertificationResult;
import gov.velsatia.tpass.depend.entity.resultentity.RegisterResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.enumeration.RequestUrl;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ConstUtil;
import gov.velsatia.tpass.depend.util.DeviceManager;
import gov.velsatia.tpass.depend.util.LocationUtil;
import gov.velsatia.tpass.depend.util.RequestUtil;
import gov.velsatia.tpass.depend.util.SharedPreferencesUtil;
import gov.velsatia.tpass.depend.util.StringUtil;

public class CredibleAuthSDK {

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null reference before it sees the finished construction.
     */
    private static volatile CredibleAuthSDK instance;
    /**
     * One callback for all operations: checkParam overwrites it on every call with a non-null
     * callback, and response() delivers to whatever was stored last, so overlapping operations
     * report to the later caller.
     */
    private Callback callback;

    /**
     * 获取实例
     */
    public static CredibleAuthSDK getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if(instance == null) {
            synchronized (CredibleAuthSDK.class) {
                if(instance == null) {
                    instance = new CredibleAuthSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private CredibleAuthSDK() {

    }

    /**
     * 初始化
     * @param context 上下文
     */
    public void init(Context context) {
        // Only prepares SharedPreferencesUtil; Setting is untouched, so registerApp is still
        // needed before any operation passes checkRequestUrl.
        SharedPreferencesUtil.getInstance().init(context);
    }

    /**
     * 注册接入应用
     * @param encryptKey 加密报文密钥
     * @param signKey 签名密钥
     * @param environment 环境标识
     */
    public void registerApp(String encryptKey, String signKey, String environment) {
        // Overwrites the process-wide Setting values, so the last registration applies to every
        // later operation.
        Setting.ENCRYPT_KEY = encryptKey;
        Setting.SIGN_KEY = signKey;
        Setting.ENVIRONMENT = environment;
        // The URL is looked up from the environment name; if the lookup gives an empty value,
        // later operations stop in checkRequestUrl with MISMATCH_REGISTER_INFO_EXCEPTION naming
        // this environment.
        Setting.REQUEST_URL = RequestUrl.getUrlByName(environment);
    }

    /**
     * 自然人依托号码实名核验注册接口
     * @param context 上下文
     * @param registerParam 注册入参
     * @param callback 注册回调
     *
     */
    public void register(Context context, RegisterParam registerParam, Callback callback) {

        // checkParam must run before checkRequestUrl because it stores the callback to which
        // checkRequestUrl's error report is delivered.
        if(!checkParam(context, registerParam, callback, new RegisterResult())) {
            return;
        }
        if(!checkRequestUrl(new RegisterResult())) {
            return;
        }
        // Once validation passes, this reports SERVICE_STOP with an empty RegisterResult; no
        // request is sent and registerParam is read only for its null check.
        DependResult<RegisterResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new RegisterResult();
        response(dependResult);
    }

    /**
     * 自然人账号密码登录接口
     * @param context 上下文
     * @param naturalLoginParam 登录入参
     * @param callback 登录回调
     *
     */
    public void naturalLogin(Context context, NaturalLoginParam naturalLoginParam, Callback callback) {

        // Same sequence as register, with a LoginResult as the empty payload for every outcome.
        if(!checkParam(context, naturalLoginParam, callback, new LoginResult())) {
            return;
        }
        if(!checkRequestUrl(new LoginResult())) {
            return;
        }
        // The values in naturalLoginParam are not sent anywhere; after validation the caller
        // receives SERVICE_STOP.
        DependResult<LoginResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new LoginResult();
        response(dependResult);
    }

    /**
     * 自然人登录接口
     * @param context 上下文
     * @param naturalIdentityLoginParam 登录入参
     * @param callback 登录回调
     *
     */
    public void naturalIdentityLogin(Context context, NaturalIdentityLoginParam naturalIdentityLoginParam, Callback callback) {

        if(!checkParam(context, naturalIdentityLoginParam, callback, new LoginResult())) {
            return;
        }
        if(!checkRequestUrl(new LoginResult())) {
            return;
        }
        DependResult<LoginResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new LoginResult();
        response(dependResult);
    }

    /**
     * 企业账号密码登录接口
     * @param context 上下文
     * @param enterpriseLoginParam 登录入参
     * @param callback 登录回调
     *
     */
    public void enterpriseLogin(Context context, EnterpriseLoginParam enterpriseLoginParam, Callback callback) {

        if(!checkParam(context, enterpriseLoginParam, callback, new LoginResult())) {
            return;
        }
        if(!checkRequestUrl(new LoginResult())) {
            return;
        }
        DependResult<LoginResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new LoginResult();
        response(dependResult);
    }

    /**
     * 企业登录接口
     * @param context 上下文
     * @param enterpriseIdentityLoginParam 登录入参
     * @param callback 登录回调
     *
     */
    public void enterpriseIdentityLogin(Context context, EnterpriseIdentityLoginParam enterpriseIdentityLoginParam, Callback callback) {

        if(!checkParam(context, enterpriseIdentityLoginParam, callback, new LoginResult())) {
            return;
        }
        if(!checkRequestUrl(new LoginResult())) {
            return;
        }
        DependResult<LoginResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new LoginResult();
        response(dependResult);
    }

    /**
     * 电子营业执照（证章）方式登录接口
     * @param context 上下文
     * @param agencyLoginParam 登录入参
     * @param callback 登录回调
     *
     */
    public void agencyLogin(Context context, AgencyLoginParam agencyLoginParam, Callback callback) {

        if(!checkParam(context, agencyLoginParam, callback, new LoginResult())) {
            return;
        }
        if(!checkRequestUrl(new LoginResult())) {
            return;
        }
        DependResult<LoginResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new LoginResult();
        response(dependResult);
    }

    /**
     * 证书方式登录接口
     * @param context 上下文
     * @param certLoginParam 登录入参
     * @param callback 登录回调
     *
     */
    public void certLogin(Context context, CertLoginParam certLoginParam, Callback callback) {

        if(!checkParam(context, certLoginParam, callback, new LoginResult())) {
            return;
        }
        if(!checkRequestUrl(new LoginResult())) {
            return;
        }
        DependResult<LoginResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new LoginResult();
        response(dependResult);
    }

    /**
     * H5登录接口
     * @param context 上下文
     * @param h5LoginParam 登录入参
     * @param callback 登录回调
     *
     */
    public void h5Login(Context context, H5LoginParam h5LoginParam, Callback callback) {

        if(!checkParam(context, h5LoginParam, callback, new LoginResult())) {
            return;
        }
        if(!checkRequestUrl(new LoginResult())) {
            return;
        }
        // Environment info is gathered only after both checks pass, so a rejected call gathers
        // nothing before returning.
        getEnvironmentInfo(context);
        // A non-empty ConstUtil.DEV_H5_LOGIN_URL replaces the registered address; otherwise the
        // page is REQUEST_URL plus "/h5/", e.g. a REQUEST_URL of R opens R/h5/.
        String url = StringUtil.isEmpty(ConstUtil.DEV_H5_LOGIN_URL) ? Setting.getH5LoginUrl() : ConstUtil.DEV_H5_LOGIN_URL;
        Intent intent = new Intent(context, DependWebLoginActivity.class);
        intent.putExtra("appToken", h5LoginParam.appToken);
        intent.putExtra("url", url);
        // The callback is not invoked on this path; it is reached only when checkParam or
        // checkRequestUrl rejects the call.
        context.startActivity(intent);
    }

    /**
     * H5设置接口
     * @param context 上下文
     * @param h5SetParam 入参
     * @param callback 回调
     *
     */
    public void h5Set(Context context, H5SetParam h5SetParam, Callback callback) {

        if(!checkParam(context, h5SetParam, callback, new Object())) {
            return;
        }
        if(!checkRequestUrl(new Object())) {
            return;
        }
        getEnvironmentInfo(context);
        // Same override rule as h5Login, but the default page is REQUEST_URL followed by the
        // settings route built in Setting.getH5SettingUrl.
        String url = StringUtil.isEmpty(ConstUtil.DEV_H5_SETTING_URL) ? Setting.getH5SettingUrl() : ConstUtil.DEV_H5_SETTING_URL;
        Intent intent = new Intent(context, DependWebLoginActivity.class);
        intent.putExtra("appToken", h5SetParam.appToken);
        // Unlike h5Login, the settings page also receives the caller's access token under the
        // "accessToken" extra.
        intent.putExtra("accessToken", h5SetParam.accessToken);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 二次认证接口
     * @param context 上下文
     * @param secondCertificationParam 入参
     * @param callback 回调
     *
     */
    public void secondCertification(Context context, SecondCertificationParam secondCertificationParam, Callback callback) {

        if(!checkParam(context, secondCertificationParam, callback, new Object())) {
            return;
        }
        if(!checkRequestUrl(new Object())) {
            return;
        }
        getEnvironmentInfo(context);
        // Environment info is collected, yet the outcome is a fixed SERVICE_STOP with an empty
        // Object payload.
        DependResult<Object> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new Object();
        response(dependResult);
    }

    /**
     * 使用二维码登录接口（适用于SDK手机扫码登录）
     * @param context 上下文
     * @param useQrCodeLoginParam 入参
     * @param callback 回调
     *
     */
    public void useQrCodeLogin(Context context, UseQrCodeLoginParam useQrCodeLoginParam, Callback callback) {
        if(!checkParam(context, useQrCodeLoginParam, callback, new Object())) {
            return;
        }
        if(!checkRequestUrl(new Object())) {
            return;
        }
        getEnvironmentInfo(context);
        // The only operation here that goes through ApiManage; both listener branches end in
        // response(), so the callback is reached on success and on failure.
        ApiManage.getInstance().useQrCodeLogin(useQrCodeLoginParam, new RxStringListener(){

            @Override
            public void onError(Throwable e) {
                DependResult<Object> dependResult = new DependResult<>();
                // The error code is read by treating the throwable as an ApiFailedException, while
                // the message comes from the throwable itself.
                ApiFailedException exception = (ApiFailedException)e;
                dependResult.code = exception.getCode();
                dependResult.msg = e.getMessage();
                dependResult.data = new Object();
                response(dependResult);
            }

            @Override
            public void onNext(String rawJSON) {
                // rawJSON is not parsed; any onNext is reported as SUCCESS with an empty Object
                // payload.
                DependResult<Object> dependResult = new DependResult<>();
                dependResult.code = DependMessage.SUCCESS.getCode();
                dependResult.msg = DependMessage.SUCCESS.getMsg();
                dependResult.data = new Object();
                response(dependResult);
            }
        });
    }

    /**
     * 使用二维码二次认证接口（适用于SDK手机扫码二次认证）
     * @param context 上下文
     * @param useQrCodeSecondCertificationParam 入参
     * @param callback 回调
     *
     */
    public void useQrCodeSecondCertification(Context context, UseQrCodeSecondCertificationParam useQrCodeSecondCertificationParam, Callback callback) {

        if(!checkParam(context, useQrCodeSecondCertificationParam, callback, new Object())) {
            return;
        }
        if(!checkRequestUrl(new Object())) {
            return;
        }
        getEnvironmentInfo(context);
        Intent intent = new Intent(context, UseQrCodeSecondCertificationActivity.class);
        // The whole parameter object travels as the "param" extra, so its class must be
        // Serializable or Parcelable for this putExtra call to compile; the callback is not
        // invoked on this path.
        intent.putExtra("param", useQrCodeSecondCertificationParam);
        context.startActivity(intent);
    }

    /**
     * 使用二维码提权接口（适用于SDK扫码提权）
     * @param context 上下文
     * @param elevateParam 登录入参
     * @param callback 登录回调
     *
     */
    public void elevate(Context context, ElevateParam elevateParam, Callback callback) {

        if(!checkParam(context, elevateParam, callback, new Object())) {
            return;
        }
        if(!checkRequestUrl(new Object())) {
            return;
        }
        getEnvironmentInfo(context);
        Intent intent = new Intent(context, UseQrCodeElevateActivity.class);
        // Same hand-off as useQrCodeSecondCertification, with the ElevateParam sent to
        // UseQrCodeElevateActivity under "param".
        intent.putExtra("param", elevateParam);
        context.startActivity(intent);
    }

    /**
     * 应用二次认证接口
     * @param context 上下文
     * @param appSecondCertificationParam 入参
     * @param callback 回调
     *
     */
    public void appSecondCertification(Context context, AppSecondCertificationParam appSecondCertificationParam, Callback callback) {

        if(!checkParam(context, appSecondCertificationParam, callback, new Object())) {
            return;
        }
        if(!checkRequestUrl(new Object())) {
            return;
        }
        getEnvironmentInfo(context);
        Intent intent = new Intent(context, AppSecondCertificationActivity.class);
        // Likewise passes appSecondCertificationParam to AppSecondCertificationActivity under
        // "param".
        intent.putExtra("param", appSecondCertificationParam);
        context.startActivity(intent);
    }

    /**
     * 实人核验接口
     * @param context 上下文
     * @param realPersonCertificationParam 入参
     * @param callback 回调
     *
     */
    public void realPersonCertification(Context context, RealPersonCertificationParam realPersonCertificationParam, Callback callback) {

        // Here the empty payload returned on a validation failure is a
        // RealPersonCertificationResult rather than a plain Object.
        if(!checkParam(context, realPersonCertificationParam, callback, new RealPersonCertificationResult())) {
            return;
        }
        if(!checkRequestUrl(new RealPersonCertificationResult())) {
            return;
        }
        getEnvironmentInfo(context);
        Intent intent = new Intent(context, RealPersonCertificationActivity.class);
        intent.putExtra("param", realPersonCertificationParam);
        context.startActivity(intent);
    }

    /**
     * 根据图片token核验接口使用，注意只有环境标识为四川省地方标识或全国标识，该方法才可使用
     * @param context 上下文
     * @param verifyWithPictureTokenParam 入参
     * @param callback 回调
     */
    public void verifyWithPictureToken(Context context, VerifyWithPictureTokenParam verifyWithPictureTokenParam, Callback callback) {

        if(!checkParam(context, verifyWithPictureTokenParam, callback, new RealPersonCertificationResult())) {
            return;
        }
        if(!checkRequestUrl(new RealPersonCertificationResult())) {
            return;
        }
        // The region check comes after the registration checks, so an unregistered app gets
        // HAS_NOT_REGISTER_EXCEPTION, while a registered environment outside the allowed regions
        // gets SERVICE_STOP.
        if(!CredibleAuthStrategy.checkVerifyWithPictureTokenPermission()) {
            DependResult<RealPersonCertificationResult> dependResult = new DependResult<>();
            dependResult.code = DependMessage.SERVICE_STOP.getCode();
            dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
            dependResult.data = new RealPersonCertificationResult();
            response(dependResult);
            // Without this return the activity would still be launched after the rejection had
            // been reported.
            return;
        }
        // Copies verifyToken, effDate and expDate into token, startDate and endDate on the
        // caller's own object before it goes into the Intent, so the activity receives each value
        // under both names.
        verifyWithPictureTokenParam.token = verifyWithPictureTokenParam.verifyToken;
        verifyWithPictureTokenParam.startDate = verifyWithPictureTokenParam.effDate;
        verifyWithPictureTokenParam.endDate = verifyWithPictureTokenParam.expDate;
        getEnvironmentInfo(context);
        Intent intent = new Intent(context, VerifyWithPictureTokenActivity.class);
        intent.putExtra("param", verifyWithPictureTokenParam);
        context.startActivity(intent);
    }

    /**
     * 获取设备初始化信息
     * @param context 上下文
     * @param deviceParam 开放参数
     * @param callback 回调
     *
     */
    public void deviceInfo(Context context, DeviceParam deviceParam, Callback callback) {

        // Unlike deviceInfoEnc, this gathers no environment info and reports SERVICE_STOP with an
        // empty DeviceInfoResult.
        if(!checkParam(context, deviceParam, callback, new DeviceInfoResult())) {
            return;
        }
        if(!checkRequestUrl(new DeviceInfoResult())) {
            return;
        }
        DependResult<DeviceInfoResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new DeviceInfoResult();
        response(dependResult);
    }

    /**
     * 获取加密的设备信息
     * @param context 上下文
     * @param deviceParam 开放参数
     * @param callback 回调
     *
     */
    public void deviceInfoEnc(Context context, DeviceParam deviceParam, Callback callback) {

        if(!checkParam(context, deviceParam, callback, new DeviceInfoEncResult())) {
            return;
        }
        if(!checkRequestUrl(new DeviceInfoEncResult())) {
            return;
        }
        getEnvironmentInfo(context);

        DeviceInfoEncResult deviceInfoEncResult = new DeviceInfoEncResult();
        // Built synchronously: the encrypted device info from RequestUtil is delivered as SUCCESS
        // before this method returns.
        deviceInfoEncResult.deviceInfo = RequestUtil.getEncryptXDeviceInfo();
        DependResult<DeviceInfoEncResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SUCCESS.getCode();
        dependResult.msg = DependMessage.SUCCESS.getMsg();
        dependResult.data = deviceInfoEncResult;
        response(dependResult);
    }

    /**
     * A null callback makes the call a silent no-op with no report. Otherwise the callback is
     * stored first, so a null context or param can still be reported as PARAM_EXCEPTION. emptyData is
     * the empty data returned with that error.
     */
    private <T> boolean checkParam(Context context, T param, Callback callback, T emptyData) {
        if(callback == null) {
            return false;
        }
        // A null callback has already returned above without touching the field, so in that case
        // the previous call's callback stays in place.
        this.callback = callback;
        if(context == null || param == null) {
            DependResult<T> dependResult = new DependResult<>();
            dependResult.code = DependMessage.PARAM_EXCEPTION.getCode();
            dependResult.msg = DependMessage.PARAM_EXCEPTION.getMsg();
            dependResult.data = emptyData;
            response(dependResult);
            return false;
        }
        return true;
    }

    /**
     * Called for its side effects only; both results are discarded.
     */
    private void getEnvironmentInfo(Context context) {
        LocationUtil.getLocation(context);
        DeviceManager.getDeviceInfoResult(context);
    }

    /**
     * Two checks in order. An empty ENVIRONMENT yields HAS_NOT_REGISTER_EXCEPTION; a set
     * environment whose REQUEST_URL is empty yields MISMATCH_REGISTER_INFO_EXCEPTION.
     */
    private <T> boolean checkRequestUrl(T emptyData) {
        if(StringUtil.isEmpty(Setting.ENVIRONMENT)) {
            DependResult<T> dependResult = new DependResult<>();
            dependResult.code = DependMessage.HAS_NOT_REGISTER_EXCEPTION.getCode();
            dependResult.msg = DependMessage.HAS_NOT_REGISTER_EXCEPTION.getMsg();
            dependResult.data = emptyData;
            response(dependResult);
            return false;
        }

        if(StringUtil.isEmpty(Setting.REQUEST_URL)) {
            DependResult<T> dependResult = new DependResult<>();
            dependResult.code = DependMessage.MISMATCH_REGISTER_INFO_EXCEPTION.getCode();
            // The mismatch message is a format string filled in with the environment name, so the
            // caller sees which environment failed to map to a URL.
            dependResult.msg = String.format(DependMessage.MISMATCH_REGISTER_INFO_EXCEPTION.getMsg(), Setting.ENVIRONMENT);
            dependResult.data = emptyData;
            response(dependResult);
            return false;
        }
        return true;
    }

    /**
     * Public route for every SDK result; it does nothing while no callback has been stored, for
     * example when every earlier call passed a null callback.
     */
    public <T> void response(DependResult<T> dependResult) {
        if(callback != null) {
            callback.onResponse(dependResult);
        }

    }
}
