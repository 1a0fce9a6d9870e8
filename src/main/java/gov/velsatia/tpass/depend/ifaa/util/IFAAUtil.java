/*
 * Wraps the IFAA SDK for fingerprint checks: a static query of the device's supported biometric
 * types and a singleton auth call. auth captures a Handler for the calling thread, runs sAuth on a
 * new thread with fixed user, payload and request IDs and the SDK's default UI, then maps the
 * result code to a Chinese message. The listener's callbacks are posted back through that Handler,
 * so they run on the thread that called auth.
 */
package gov.velsatia.tpass.depend.ifaa.util;

import android.content.Context;
import android.os.Handler;

import com.valmeza.ifaa.AuthType;
import com.valmeza.ifaa.IFAABaseInfo;
import com.valmeza.ifaa.IFAAManager;
import com.valmeza.ifaa.IFAAStatus;
import com.valmeza.ifaa.bean.IFAAResult;
import com.valmeza.ifaa.biz.IFAACallback;

import java.util.List;

public class IFAAUtil {

    /**
     * Every callback runs on the thread whose Looper backed the Handler created in auth, not on
     * the SDK thread.
     */
    public interface IfaaAuthListener{
        void onLoad();
        void onFail(String code,String msg);
        void onFinish(String msg);
        void onStatus(IFAAStatus authStatusCode);
    }

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static IFAAUtil mInstance;

    public static IFAAUtil getInstance(){
        if(mInstance==null){
            synchronized (IFAAUtil.class){
                if(mInstance==null){
                    mInstance=new IFAAUtil();
                }
            }
        }
        return mInstance;
    }

    private IFAAUtil(){

    }

    /**
     * Static and stateless, so it needs no instance; true only when the SDK's supported list
     * contains the fingerprint type.
     */
    public static boolean isSupportFingerPrint(Context context){
        boolean isSupportFingerPrint=false;
        List<AuthType> authTypeList =IFAAManager.getSupportBIOTypes(context);
        if(authTypeList.contains(AuthType.AUTHTYPE_FINGERPRINT)){
            isSupportFingerPrint=true;
        }
        return isSupportFingerPrint;
    }

    /**
     * 生物认证
     * @param context
     * @param listener
     */
    public void auth(Context context, IfaaAuthListener listener){
        // new Handler() binds to the current thread's Looper, so auth must be called from a thread
        // that has one (such as the main thread), or this throws.
        Handler handler=new Handler();
        // sAuth runs on its own background thread, and auth returns at once; results arrive later
        // only through the listener.
        new Thread(new Runnable() {
            public void run() {
                IFAABaseInfo ifaaBaseInfo = new IFAABaseInfo(context);
                ifaaBaseInfo.setUserID("depend");
                // The transaction ID is the current time in milliseconds, so two calls in the same
                // millisecond share it.
                ifaaBaseInfo.setTransactionID(System.currentTimeMillis()+"");
                ifaaBaseInfo.setTransactionPayload("depend");
                ifaaBaseInfo.setAuthType(AuthType.AUTHTYPE_FINGERPRINT);//指纹认证
                ifaaBaseInfo.setRequestId("depend");
                ifaaBaseInfo.setShowPowerByIfaaTv(false);//填false，不显示 Power by IFAA 文字
                ifaaBaseInfo.usingDefaultAuthUI("可信认证", null);
                IFAAManager.sAuth(ifaaBaseInfo, new IFAACallback() {
                    @Override
                    public void onResult(IFAAResult ifaaResult) {
                        String code = ifaaResult.getCode();
                        String msg = ifaaResult.getMsg();
                        final String strMsg;
                        switch (code){
                            // Codes 0 and 23 both count as success and give the same message; the
                            // check below routes only these two to onFinish.
                            case "0":
                                strMsg="认证完成";
                                break;
                            case "23":
                                strMsg="认证完成";
                                break;
                            case "1":
                                strMsg="终端不支持 IFAA : "+msg;
                                break;
                            case "4":
                                strMsg="未录入指纹 : "+msg;
                                // Code 4 also opens the system fingerprint enrollment screen, yet
                                // the caller still gets onFail.
                                IFAAManager.startSystemEnrollManger(context,AuthType.AUTHTYPE_FINGERPRINT);
                                break;
                            case "8":
                                strMsg="客户端错误 : "+msg;
                                break;
                            case "11":
                                strMsg="不支持多指位，请使用注册时候的指纹做认证";
                                break;
                            case "12":
                                strMsg="用户已取消认证操作";
                                break;
                            case "13":
                                strMsg="认证超时";
                                break;
                            case "14":
                                strMsg="认证失败";
                                break;
                            case "15"://多次认证失败，指纹被锁定
                                strMsg="多次认证，指纹已被锁定";
                                break;
                            case "17":
                            case "18":
                                strMsg="系统异常";
                                break;
                            case "19":
                                strMsg="当前设备未获取相机权限";
                                break;
                            default:
                                // Any unlisted code is shown with the SDK message and code, e.g.
                                // msg "x" with code "99" gives "…失败原因：x(99)".
                                strMsg=String.format("指纹认证失败，请重试或切换至其他登录方式，失败原因：%s(%s)", msg, code);
                                break;
                        }
                        // strMsg is final, so the posted Runnables capture it; onFail also passes
                        // the raw code so callers can branch on it.
                        if("23".equals(code)||"0".equals(code)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFinish(strMsg);
                                }
                            });
                        }else{
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail(code,strMsg);
                                }
                            });
                        }
                    }

                    @Override
                    public void onStatus(IFAAStatus authStatusCode) {
                        // Status updates are forwarded the same way, through the Handler to the
                        // caller's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStatus(authStatusCode);
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
