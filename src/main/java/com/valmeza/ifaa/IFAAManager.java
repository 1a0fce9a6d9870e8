/*
 * Provides the entry points for device biometric authentication. Static queries report which types
 * the device supports and whether they are enrolled. sAuth runs a self-contained flow: EtasManager
 * builds an init message, it is posted to a server, and the reply goes back to EtasManager for
 * processing. The instance methods serve callers who carry the server exchange themselves. The
 * EtasManager, the last base info and callback, and the retry count are static, so they are shared
 * across instances and calls. Each constructor and each sAuth call replaces the EtasManager that
 * the instance methods use.
 */
package com.valmeza.ifaa;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.util.Base64;

import com.valmeza.ifaa.bean.IFAAResult;
import com.valmeza.ifaa.biz.IFAACallback;
import com.valmeza.ifaa.constants.Common;
import com.valmeza.ifaa.utils.HttpClient;
import com.valmeza.ifaa.utils.IfaaCommonUtils;
import com.valmeza.ifaa.utils.IfaaSharedPreferences;

import okhttp3.FormBody;
import logging.IfaaLogger;
import etas.EtasManager;
import factory.AuthenticatorFactory;
import auth.Authenticator;
import provider.ManagerProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class IFAAManager {
    private IFAABaseInfo ifaaBaseInfo = null;
    public static boolean isInit;
    /**
     * Shared by all instances. The newest constructor or sAuth call decides which manager ifaaAuth
     * and ifaaAuthInit drive.
     */
    private static EtasManager etasManager;
    /**
     * Defaults to 3. setAuthNumber only accepts values from 1 to 5.
     */
    private static int authNumber = 3;

    /**
     * Set to true on every sAuth call.
     */
    public static boolean isSimpleIFAA = false;


    public IFAAManager(IFAABaseInfo ifaaBaseInfo) {
        this.ifaaBaseInfo = ifaaBaseInfo;


        // Replaces the static manager, which also affects any earlier IFAAManager instance.
        etasManager = new EtasManager(ifaaBaseInfo);
    }


    /**
     * app 进程启动时调用，静默初始化
     * 
     * @param context
     */
    public static void IFAAInit(Context context) {
        // Initialises the logger, then the authenticator factory, and only then marks isInit.
        IfaaLogger.init(context);
        IfaaLogger.info(">>>>>>>静默初始化IFAAInit");
        AuthenticatorFactory.init(context);
        isInit = true;
    }


    /**
     * @param context
     * @param authType
     * @return 本机是否支持该认证类型
     */
    public static boolean isSupportIFAA(Context context, AuthType authType) {
        // A null context yields false instead of an exception.
        if (context == null) {
            IfaaLogger.error("参数错误，context == null");
            return false;
        }

        return AuthenticatorFactory.isSupported(context, authType.getValue());
    }


    /**
     * @return 本机支持的认证类型
     */
    public static List<AuthType> getSupportBIOTypes(Context context) {
        // The result is never null. It is empty for a null context and is otherwise filled by
        // testing each type's bit in the manager's mask, always in the order fingerprint, iris,
        // face, hardware IC, in-screen fingerprint. For example, a mask with the fingerprint and
        // face bits set gives [FINGERPRINT, FACE].
        List<AuthType> support_types = new ArrayList<AuthType>();
        if (context == null) {
            IfaaLogger.error("参数错误，context == null");
            return support_types;
        }

        try {
            org.ifaa.android.manager.IFAAManager manager =
                    ManagerProvider.getManager(context);

            if (manager != null) {
                int authTypes = manager
                        .getSupportBIOTypes(context);

                if ((authTypes & AuthType.AUTHTYPE_FINGERPRINT.getValue()) != 0) {
                    support_types.add(AuthType.AUTHTYPE_FINGERPRINT);
                }
                if ((authTypes & AuthType.AUTHTYPE_IRIS.getValue()) != 0) {
                    support_types.add(AuthType.AUTHTYPE_IRIS);
                }
                if ((authTypes & AuthType.AUTHTYPE_FACE.getValue()) != 0) {
                    support_types.add(AuthType.AUTHTYPE_FACE);
                }
                if ((authTypes & AuthType.AUTHTYPE_HARDWARE_IC.getValue()) != 0) {
                    support_types.add(AuthType.AUTHTYPE_HARDWARE_IC);
                }
                if ((authTypes & AuthType.AUTHTYPE_IN_SCREEN_FINGERPRINT.getValue()) != 0) {
                    support_types.add(AuthType.AUTHTYPE_IN_SCREEN_FINGERPRINT);
                }

            }

        } catch (Exception e) {
            // A failure while querying the manager is only logged, and the system fingerprint
            // check below still runs.
            IfaaLogger.error(e.getMessage());
        }

        // When the manager did not report fingerprint, on API 23 or later with USE_FINGERPRINT
        // granted, fingerprint is added if the system FingerprintManager detects hardware and the
        // factory supports the type. Below API 23 the manager's answer stands.
        if (!support_types.contains(AuthType.AUTHTYPE_FINGERPRINT)) {
            // check system...
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (IfaaCommonUtils.checkPermission(context, "android.permission.USE_FINGERPRINT")) {
                    FingerprintManager mSysFP =
                            (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                    if ((mSysFP != null) && mSysFP.isHardwareDetected()
                            && AuthenticatorFactory.isSupported(context, AuthType.AUTHTYPE_FINGERPRINT.getValue())) {
                        support_types.add(AuthType.AUTHTYPE_FINGERPRINT);
                    }
                } else {

                    IfaaLogger.warn("Must have android.permission.USE_FINGERPRINT permission.");
                }
            }
        }
        return support_types;
    }


    /**
     * @param context
     * @return 系统指纹集合的 authenticatorId，未录入或出错时为 "0"
     */
    public static String getLocalFpSetId(Context context) {
        // "0" is returned when the library reports no fingerprint enrollment, and also when the
        // reflective call fails for any reason, including a null or non-Long result.
        String fpSetId = "0";
        if (!hasEnrolled(context)) {
            IfaaLogger.error("系统没有录入指纹！！");
            return fpSetId;
        }

        FingerprintManager mFingerprintManager =
                context.getSystemService(FingerprintManager.class);
        Class managerClass = mFingerprintManager.getClass();
        try {
            // hidden API, reached via reflection
            Method method_getAuthenticatorId = managerClass.getDeclaredMethod("getAuthenticatorId");
            fpSetId = String.valueOf((long) method_getAuthenticatorId.invoke(mFingerprintManager));
        } catch (Exception e) {
            IfaaLogger.error("getLocalFpSetId error: " + e.getMessage());
        }
        return fpSetId;
    }


    /**
     * @param authType
     * @return 该认证类型是否已录入
     */
    public static boolean hasEnrolled(Context context, AuthType authType) {
        // Returns false when the factory has no authenticator for the type. The overload below
        // fixes the type to fingerprint.
        String packageName = IfaaCommonUtils.getPackageName(context);
        Authenticator auth = AuthenticatorFactory.getAuthenticator(context, authType.getValue(),
                packageName);
        if (auth == null) {
            return false;
        }
        return auth.isEnrolled();
    }

    /**
     * @return ifaa库是否录入指纹
     */
    public static boolean hasEnrolled(Context context) {
        String packageName = IfaaCommonUtils.getPackageName(context);
        Authenticator auth = AuthenticatorFactory.getAuthenticator(context,
                AuthType.AUTHTYPE_FINGERPRINT.getValue(), packageName);
        if (auth == null) {
            return false;
        }
        return auth.isEnrolled();
    }

    /**
     * 纯客户端调用
     * 
     * @param context
     * @param authType
     * @param dialogTitle sdk自带ui 对话框标题
     * @param cancelBtnName 备选按钮名称
     * @param callback
     */
    public static void sAuth(Context context, AuthType authType, String dialogTitle,
            String cancelBtnName, IFAACallback callback) {
        // Wraps the arguments in a fresh IFAABaseInfo with the default prompt enabled, then runs
        // the main sAuth.
        IFAABaseInfo baseInfo = new IFAABaseInfo(context);
        baseInfo.setAuthType(authType);
        baseInfo.usingDefaultAuthUI(dialogTitle, cancelBtnName);
        sAuth(baseInfo, callback);
    }


    /**
     * This field and lastBaseInfo are remembered across calls so that passing null reuses them.
     * The retry inside sAuth depends on this.
     */
    private static IFAACallback lastCallback;

    private static IFAABaseInfo lastBaseInfo;


    /**
     * 传入 null 时沿用上一次的参数
     * 
     * @param ifaaBaseInfo
     * @param callback
     */
    public static void sAuth(IFAABaseInfo ifaaBaseInfo, IFAACallback callback) {

        // A null argument reuses the previous info. With no earlier call, that is still null.
        if (null == ifaaBaseInfo) {
            ifaaBaseInfo = lastBaseInfo;
        } else {
            lastBaseInfo = ifaaBaseInfo;
        }

        boolean isChangeModel = false;

        // isChangeModel is true only when the caller supplies a callback. The internal retry
        // passes null, so the retry itself can never trigger another retry.
        if (null == callback) {
            callback = lastCallback;
        } else {
            lastCallback = callback;
            isChangeModel = true;
        }

        final boolean ischangeModel = isChangeModel;
        isSimpleIFAA = true;
        IfaaLogger.flush();// 刷新日志文件

        // Uses a fresh EtasManager on each call, set to the simple process, which also replaces
        // the one used by the instance methods.
        etasManager = new EtasManager(ifaaBaseInfo);
        etasManager.setProcess(Common.IFAAProcess.IFAA_SIMPLE);// 设置处理类型

        // IFAAInitAuth
        IFAAResult result = etasManager.initAuth();

        String returnCode = result.getCode();
        String authInitMsg = result.getMsg();

        // Any init failure goes straight to the callback, and no network request is made.
        if (!returnCode.equals(IFAACommon.IFAA_SUCCESS)) {
            callback.onResult(result);
            return;
        }

        // 请求simpleIFAA_Init
        IfaaLogger.info(">>>>ifaa请求报文:" + authInitMsg);

        HttpClient httpClient = new HttpClient(Common.IFAAProcess.IFAA_SIMPLE);
        // The init message is Base64-encoded from its default-charset bytes and posted as the form
        // field ifaaMsg.
        String authInitMsg64 = Base64.encodeToString(authInitMsg.getBytes(), Base64.DEFAULT);
        String responInfo = httpClient.postFormAction(
                new FormBody.Builder().add("ifaaMsg", authInitMsg64).build(),
                HttpClient.AliPostAction.SIMPLE_IFAA_INIT);

        IfaaLogger.info(">>>>ifaa请求响应:" + responInfo);
        // A null reply is reported as IFAA_NETWORK_ERROR and the flow stops.
        if (null == responInfo) {
            callback.onResult(new IFAAResult(IFAACommon.IFAA_NETWORK_ERROR, "网络请求失败"));
            return;
        }

        final IfaaSharedPreferences sp = new IfaaSharedPreferences(ifaaBaseInfo);
        // Records whether the stored flag allowed TEE before the reply is processed, so the
        // callback can detect a switch.
        final boolean currRunningTeeImpl = !sp.getIfaa().equals("FLAG_TEE_UNAVAILABLE");

        etasManager.processAuthResponse(responInfo, new IFAACallback() {

            @Override
            public void onResult(IFAAResult result) {
                IfaaLogger.debug("onResult 执行回调 : " + result.getCode());

                // Canceled results skip the switch check and go straight to the caller.
                if (!IFAACommon.IFAA_STATUS_RESULT_CANCELED.equals(result.getCode())) {
                    String nextRunningEnv = sp.getIfaa();
                    boolean nextRunningSolftImpl = nextRunningEnv.equals("FLAG_TEE_UNAVAILABLE");
                    IfaaLogger.debug(currRunningTeeImpl + " -> nextRunningSolftImpl : " + nextRunningSolftImpl
                            + "    currentFlag : " + nextRunningEnv);

                    // TEE became unavailable: drop the token and retry once with the same info
                    if (currRunningTeeImpl && nextRunningSolftImpl && ischangeModel) {
                        IfaaLogger.warn("切换环境");
                        // Clears the stored token before the retry runs again with the same base
                        // info.
                        sp.saveIfaaToken(null);
                        // Trace: the caller passes callback C, so ischangeModel is true. The flag
                        // moves from TEE to FLAG_TEE_UNAVAILABLE, so the token is cleared and
                        // sAuth(lastBaseInfo, null) runs. That call reuses C with ischangeModel
                        // false, so its outcome reaches C with no further retry.
                        sAuth(lastBaseInfo, null);
                        return;
                    }
                }

                // Delivers to whichever callback is stored when the result arrives, which is the
                // most recent non-null one passed to sAuth.
                lastCallback.onResult(result);
            }


            @Override
            public void onStatus(IFAAStatus status) {
                IfaaLogger.debug("onStatus 执行回调 : " + status.name());
                lastCallback.onStatus(status);
            }
        });

    }


    /**
     * 设置认证次数，有效范围 1~5，其他值不生效，默认 3
     * 
     * @param authNumber
     */
    public static void setAuthNumber(int authNumber) {
        // Out-of-range values are logged and ignored. For example, 0 or 6 leaves the previous
        // count in place.
        if (authNumber > 0 && authNumber < 6)
            IFAAManager.authNumber = authNumber;
        else {
            IfaaLogger.error("设置认证次数必须大于0小于6");
        }
    }

    /**
     * @return 设置的认证次数
     */
    public static int getAuthNumber() {
        return authNumber;
    }


    /**
     * @param response
     * @param callback
     */
    public void ifaaAuth(String response, IFAACallback callback) {
        // Switches the shared manager to the MNO process. Unlike sAuth, the caller supplies the
        // server response itself.
        etasManager.setProcess(Common.IFAAProcess.IFAA_MNO_SDK);// 设置处理类型
        etasManager.processAuthResponse(response, callback);
    }

    /**
     * IFAA 认证初始化
     * 
     * @return 初始化结果
     */
    public IFAAResult ifaaAuthInit() {

        etasManager.setProcess(Common.IFAAProcess.IFAA_MNO_SDK);// 设置处理类型

        return etasManager.initAuth();
    }


    /**
     * 获取sdk版本号
     * 
     * @return
     */
    public static String getVersion() {
        return "[1.4.9.release] [release]";
    }

    /**
     * 主动取消指纹
     * 
     * @param context
     * @param authType
     */
    public static void ifaaCancel(Context context, AuthType authType) {
        // Looks up the authenticator through the application context and does nothing when the
        // factory has none for the type.
        Authenticator auth =
                AuthenticatorFactory.getAuthenticator(context.getApplicationContext(),
                        authType.getValue(), IfaaCommonUtils.getPackageName(context));
        if (auth != null) {
            auth.cancel();
        }

    }

    /**
     * 启动系统录入指纹管理界面
     * 
     * @param context
     * @param authType
     */
    public static void startSystemEnrollManger(Context context, AuthType authType) {
        // Opens enrollment through the factory's authenticator for the type. The call is skipped
        // when there is none.
        Authenticator auth =
                AuthenticatorFactory.getAuthenticator(context.getApplicationContext(),
                        authType.getValue(), IfaaCommonUtils.getPackageName(context));
        if (auth != null) {
            auth.startEnroll();
        }
    }

}
