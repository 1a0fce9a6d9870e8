/*
 * Runs certificate login as a chain of nested callbacks. The steps are: check the certificate,
 * build a client hello with the PIN, send it via serverHello, feed the server's reply into
 * getClientAuth, send that result via serverAuth, and report the LoginResult. Each step starts
 * only inside the previous step's success callback, which fixes the order. Nothing is returned to
 * the caller; every branch shown ends by passing a DependResult to
 * CredibleAuthSDK.getInstance().response.
 */
package gov.velsatia.tpass.depend.util.cert;

import com.google.gson.reflect.TypeToken;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.CertLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.ServerAuthParam;
import gov.velsatia.tpass.depend.entity.requestentity.ServerHelloParam;
import gov.velsatia.tpass.depend.entity.resultentity.LoginResult;
import gov.velsatia.tpass.depend.entity.resultentity.ServerHelloResult;
import gov.velsatia.tpass.depend.enumeration.CheckCertResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ConstUtil;
import gov.velsatia.tpass.depend.util.ResponseUtil;

import cert.CertManager;

import callback.CertCallback;

import result.CertResult;

public class XtSignUtil {

    /**
     * Failure reports carry a new, empty LoginResult, so data is non-null on these paths too.
     */
    private static void response(int code, String msg) {
        DependResult<LoginResult> mResult = new DependResult<>();
        mResult.code = code;
        mResult.msg = msg;
        mResult.data = new LoginResult();
        CredibleAuthSDK.getInstance().response(mResult);
    }

    /**
     * param must supply mobile, creditCode, pin, appToken and relatedType, because the nested
     * steps read all of them.
     */
    public static void certLogin(CertLoginParam param) {
        CertManager.getInstance().checkCert("1", param.mobile, param.creditCode, new CertCallback() {
            @Override
            public void onComplete(CertResult result) {
                // Any result code other than CheckCertResult.OK's value stops the chain. The
                // message is the name that getNameByValue finds for that code.
                if (CheckCertResult.OK.getValue() != result.getCode()) {
                    response(DependMessage.XT_SIGN_NO_CERT.getCode(), CheckCertResult.getNameByValue(result.getCode()));
                    return;
                }
                CertManager.getInstance().getClientHello("1", param.mobile, param.creditCode, param.pin, new CertCallback() {
                    @Override
                    public void onComplete(CertResult result) {
                        // result.getData() is forwarded unchanged as server_client_hello, together
                        // with the caller's appToken.
                        ServerHelloParam mParam = new ServerHelloParam();
                        mParam.server_client_hello = result.getData();
                        mParam.appToken = param.appToken;
                        ApiManage.getInstance().serverHello(mParam, new RxStringListener() {
                            @Override
                            public void onNext(String response) {
                                // A null result covers any unpacking failure in ResponseUtil, and
                                // all of them are reported as HTTP_RESPONSE_EXCEPTION.
                                ServerHelloResult datagram = ResponseUtil.getDatagram(response, new TypeToken<ServerHelloResult>() {
                                }.getType());
                                if (datagram == null) {
                                    response(DependMessage.HTTP_RESPONSE_EXCEPTION.getCode(), DependMessage.HTTP_RESPONSE_EXCEPTION.getMsg());
                                    return;
                                }
                                // The uuid from this hello reply is stored and sent again in
                                // ServerAuthParam, so both server calls carry the same uuid.
                                CertManager.getInstance().getClientAuth(datagram.serverHelloResult, datagram.uuid, new CertCallback() {
                                    @Override
                                    public void onComplete(CertResult result) {
                                        ServerAuthParam mParam = new ServerAuthParam();
                                        mParam.appToken = param.appToken;
                                        mParam.relatedType = param.relatedType;
                                        mParam.uuid = datagram.uuid;
                                        mParam.str_client_auth = result.getData();
                                        // user_type, post_type and login_type are fixed values
                                        // here; relatedType comes from the caller and matches
                                        // XtSignConst's codes by form.
                                        mParam.user_type = "1";
                                        mParam.post_type = ConstUtil.POST_TYPE_APP;
                                        mParam.login_type = ConstUtil.LOGIN_TYPE_ENTERPRISE;
                                        ApiManage.getInstance().serverAuth(mParam, new RxStringListener() {
                                            @Override
                                            public void onNext(String response) {
                                                // This datagram is the LoginResult and shadows the
                                                // outer ServerHelloResult of the same name.
                                                LoginResult datagram = ResponseUtil.getDatagram(response, new TypeToken<LoginResult>() {
                                                }.getType());
                                                if (datagram == null) {
                                                    response(DependMessage.HTTP_RESPONSE_EXCEPTION.getCode(), DependMessage.HTTP_RESPONSE_EXCEPTION.getMsg());
                                                    return;
                                                }
                                                // On success the server's LoginResult becomes the
                                                // data, with DependMessage.SUCCESS's code and
                                                // message.
                                                DependResult<LoginResult> mResult = new DependResult<>();
                                                mResult.code = DependMessage.SUCCESS.getCode();
                                                mResult.msg = DependMessage.SUCCESS.getMsg();
                                                mResult.data = datagram;
                                                CredibleAuthSDK.getInstance().response(mResult);
                                            }

                                            @Override
                                            public void onError(Throwable t) {
                                                // t is cast to ApiFailedException to read its code,
                                                // so this listener expects API errors to arrive as
                                                // that type.
                                                response(((ApiFailedException) t).getCode(), t.getMessage());
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String error) {
                                        // A getClientAuth failure is reported as XT_SIGN_ERROR,
                                        // with the raw error wrapped by formatError.
                                        response(DependMessage.XT_SIGN_ERROR.getCode(), formatError(error));
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable t) {
                                // A serverHello network or API error is reported with the
                                // exception's own code and message.
                                response(((ApiFailedException) t).getCode(), t.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        // A client hello failure, such as a PIN or certificate error from
                        // CertManager, is reported the same way as the other certificate steps.
                        response(DependMessage.XT_SIGN_ERROR.getCode(), formatError(error));
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                // A failure inside checkCert itself, as opposed to a non-OK result, also becomes
                // XT_SIGN_ERROR.
                response(DependMessage.XT_SIGN_ERROR.getCode(), formatError(error));
            }
        });
    }

    /**
     * Appends the error in full-width parentheses to the XT_SIGN_ERROR message; for example, an
     * error "timeout" becomes that message followed by "（timeout）".
     */
    public static String formatError(String error) {
        return DependMessage.XT_SIGN_ERROR.getMsg() + String.format("（%s）", error);
    }

}
