/*
 * Hosts a web login page in a BridgeWebView and answers the page's named bridge calls with native
 * work: local database reads and writes, IFAA biometric checks, liveness detection, certificate
 * login and HTTP requests through ApiManage. The page url and both tokens come from the launching
 * Intent, so they must be read before initWebView loads the url; every handler is registered in
 * that same call. Each time a page load finishes, an "initPage" payload is pushed to the page, and
 * the flags set by the WebView client decide what the back key does. A "sendRequest" call stores
 * its request and callback in fields, because a liveness or IFAA step may run first and finish
 * later. The stored request is then sent, and callback() turns the server's answer into a
 * DependResult JSON string for the page.
 */
package gov.velsatia.tpass.depend.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.valmeza.ifaa.IFAAStatus;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.google.gson.reflect.TypeToken;

import gov.velsatia.tpass.depend.R;
import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.dao.BioAuthInfoDao;
import gov.velsatia.tpass.depend.dao.BioAuthRemindDao;
import gov.velsatia.tpass.depend.dao.EnterpriseLoginInfoDao;
import gov.velsatia.tpass.depend.dao.NaturalLoginInfoDao;
import gov.velsatia.tpass.depend.entity.daoentity.BioAuthInfo;
import gov.velsatia.tpass.depend.entity.daoentity.BioAuthRemind;
import gov.velsatia.tpass.depend.entity.daoentity.EnterpriseLoginInfo;
import gov.velsatia.tpass.depend.entity.daoentity.NaturalLoginInfo;
import gov.velsatia.tpass.depend.entity.jshandlerentity.DeleteEnterpriseLoginInfo;
import gov.velsatia.tpass.depend.entity.jshandlerentity.DeleteNaturalLoginInfo;
import gov.velsatia.tpass.depend.entity.jshandlerentity.InitPage;
import gov.velsatia.tpass.depend.entity.jshandlerentity.JsBridgeResult;
import gov.velsatia.tpass.depend.entity.jshandlerentity.LiveDetect;
import gov.velsatia.tpass.depend.entity.jshandlerentity.QueryBioLoginParam;
import gov.velsatia.tpass.depend.entity.jshandlerentity.QueryBioLoginResult;
import gov.velsatia.tpass.depend.entity.jshandlerentity.QueryBioRemind;
import gov.velsatia.tpass.depend.entity.jshandlerentity.QueryMaxLimit;
import gov.velsatia.tpass.depend.entity.jshandlerentity.SendRequest;
import gov.velsatia.tpass.depend.entity.requestentity.CertLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.ServerAuthParam;
import gov.velsatia.tpass.depend.entity.requestentity.ServerHelloParam;
import gov.velsatia.tpass.depend.entity.resultentity.LoginResult;
import gov.velsatia.tpass.depend.entity.resultentity.ServerHelloResult;
import gov.velsatia.tpass.depend.enumeration.CheckCertResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.ifaa.util.IFAAUtil;
import gov.velsatia.tpass.depend.litepal.LitePal;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ConstUtil;
import gov.velsatia.tpass.depend.util.ResponseUtil;
import gov.velsatia.tpass.depend.util.StringUtil;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import com.google.gson.Gson;

import cert.CertManager;
import callback.CertCallback;
import result.CertResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页面
 */
public class DependWebLoginActivity extends LiveDetectTransitionActivity {
    /**
     * Page address taken from the "url" Intent extra; initWebView loads it once, and it is also
     * the url the WebView client reports back.
     */
    private String url;
    /**
     * Token handed to the page only, as access_token in the initPage payload sent after each
     * finished load.
     */
    private String accessToken;
    /**
     * Token sent with each server call made here: generic page requests, server hello and server
     * auth during certificate login.
     */
    private String appToken;
    /**
     * The activity itself, used as the context for IFAA checks and for the SSL error toast inside
     * anonymous classes.
     */
    private Context mContext = this;
    /**
     * Set true on every finished page load and never reset. Once set, the back key is handed to
     * the page unless a main-frame error was also seen.
     */
    private boolean isH5Init = false;
    /**
     * Set only by main-frame load errors and never cleared. It takes precedence over isH5Init, so
     * after such an error the back key always closes the activity.
     */
    private boolean isH5Error = false;
    /**
     * Callback of the most recent "sendRequest" call. Liveness results read it later, and each new
     * "sendRequest" call replaces it.
     */
    private CallBackFunction mCallBackFunction;
    /**
     * Request of the most recent "sendRequest" call, kept so that liveDetectSuccess can add the
     * liveness data to its params and send it.
     */
    private SendRequest mSendRequest;


    private ProgressBar mProgressBar;
    private BridgeWebView mWebView;

    @Override
    protected int getLayoutId() {
        // The layout must contain the web_view and progress_bar ids that initUI looks up.
        return R.layout.activity_depend_web_login;
    }

    @Override
    protected void initData() {
        LitePal.initialize(this);
    }

    @Override
    protected void initIntentData() {
        // getStringExtra returns null for an absent extra, so any of the three fields can be null.
        Intent intent = getIntent();
        this.appToken = intent.getStringExtra("appToken");
        this.accessToken = intent.getStringExtra("accessToken");
        this.url = intent.getStringExtra("url");
    }

    @Override
    protected void initUI() {
        // Both views are bound before initWebView, because the WebView is configured there and
        // progress callbacks write to the progress bar.
        this.mWebView = findViewById(R.id.web_view);
        this.mProgressBar = findViewById(R.id.progress_bar);
        initWebView();
    }


    /**
     * 初始化页面
     */
    private void callInitPage(){
        // A new payload is built on every call, so it carries the current fingerprint support and
        // accessToken each time a load finishes.
        InitPage initPage = new InitPage();
        //支持人脸ID false
        initPage.supportFaceID = false;
        //支持指纹 true/false
        initPage.supportTouchID = IFAAUtil.isSupportFingerPrint(mContext);
        //获取accessToken
        initPage.access_token = accessToken;
        // Pushes the payload to the page's "initPage" handler as JSON. The page's reply is
        // ignored. Because onPageFinished calls this, every finished load, reloads included, sends
        // it again.
        this.mWebView.callHandler("initPage", new Gson().toJson(initPage), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    /**
     * Tries the parsers in a fixed order: a JSON object datagram, then a JSON array datagram, then
     * a bare depend response. The first one that returns true has already answered the page. The
     * order matters: a response that yields an object datagram never reaches the array or empty
     * checks. With a null callback each branch builds its result but sends nothing.
     */
    private void callback(String data, CallBackFunction callBackFunction) {
        if (callbackJSONObject(data, callBackFunction)) {
            return;
        } else if (callbackJSONArray(data, callBackFunction)) {
            return;
        } else if (callbackEmpty(data, callBackFunction)) {
            return;
        } else {
            // Reached only when no parser accepted the response. The raw response text goes back
            // as msg under the HTTP_RESPONSE_EXCEPTION code, with an empty object as data.
            DependResult<Object> result = new DependResult<>();
            result.code = DependMessage.HTTP_RESPONSE_EXCEPTION.getCode();
            result.msg = data;
            result.data = new Object();
            if (callBackFunction != null) {
                callBackFunction.onCallBack(new Gson().toJson(result));
            }
        }
    }

    /**
     * Returns false only when ResponseUtil.getDependResponse gives null. Any other response is
     * reported as SUCCESS with an empty object as data, whatever its own content. It catches
     * responses that parse as a depend response but carry neither an object nor an array datagram.
     */
    private boolean callbackEmpty(String response, CallBackFunction callBackFunction) {
        if (ResponseUtil.getDependResponse(response) == null) {
            return false;
        }
        DependResult<Object> result = new DependResult<>();
        result.code = DependMessage.SUCCESS.getCode();
        result.msg = DependMessage.SUCCESS.getMsg();
        result.data = new Object();
        if (callBackFunction != null) {
            callBackFunction.onCallBack(new Gson().toJson(result));
        }
        return true;
    }

    private boolean callbackJSONArray(String response, CallBackFunction callBackFunction) {
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the datagram is
        // parsed as a fastjson JSONArray.
        JSONArray jsonArray = ResponseUtil.getDatagram(response, new TypeToken<JSONArray>() {
        }.getType());
        if (jsonArray == null) {
            return false;
        }
        // The array is wrapped so the page always receives an object in data. For example, a
        // datagram [a, b] is sent as data {"list": [a, b]}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("list", jsonArray);
        DependResult<JSONObject> result = new DependResult<>();
        result.code = DependMessage.SUCCESS.getCode();
        result.msg = DependMessage.SUCCESS.getMsg();
        result.data = jsonObject;
        if (callBackFunction != null) {
            callBackFunction.onCallBack(new Gson().toJson(result));
        }
        return true;
    }

    /**
     * Passes an object datagram through unchanged as data under the SUCCESS code and message. It
     * returns false when ResponseUtil yields no object, so that callback() tries the next shape.
     */
    private boolean callbackJSONObject(String response, CallBackFunction callBackFunction) {
        JSONObject jsonObject = ResponseUtil.getDatagram(response, new TypeToken<JSONObject>() {
        }.getType());
        if (jsonObject == null) {
            return false;
        }
        DependResult<JSONObject> result = new DependResult<>();
        result.code = DependMessage.SUCCESS.getCode();
        result.msg = DependMessage.SUCCESS.getMsg();
        result.data = jsonObject;
        if (callBackFunction != null) {
            callBackFunction.onCallBack(new Gson().toJson(result));
        }
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        //取得WebView的设置
        WebSettings webSettings = this.mWebView.getSettings();
        //禁止访问文件
        webSettings.setAllowFileAccess(false);
        // JavaScript must be on for the bridge to work at all; the lint warning is suppressed on
        // the method for this reason.
        webSettings.setJavaScriptEnabled(true);
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置WebView缩放功能
        webSettings.setSupportZoom(true);
        //让WebView支持可以通过HTML-Meta标签，设置视口(Viewport)
        webSettings.setUseWideViewPort(true);
        //让WebView支持接收手势请求,建议使用setUseWideViewPort(true)配合缩放功能使用
        webSettings.setBuiltInZoomControls(true);
        //隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);
        // Handles messages the page sends without naming one of the handlers registered below.
        mWebView.setDefaultHandler(new DefaultHandler());

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Every progress step goes to setWebViewProgress, which also hides the bar at 100.
                setWebViewProgress(newProgress);
            }
        });

        // The client is built from BridgeWebViewClient, and each override calls super first, so
        // the bridge keeps receiving the page events it relies on.
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // super runs before the page is marked ready and initPage is sent, so the bridge
                // has handled the finished page before callInitPage uses it.
                super.onPageFinished(view, url);
                DependWebLoginActivity.this.isH5Init = true;
                callInitPage();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images or scripts are ignored. Only a failed
                // main document marks the page as broken, and that makes the back key close the
                // activity.
                if (request.isForMainFrame()) {
                    DependWebLoginActivity.this.isH5Error = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load without proceeding. The error's text is
                // shown in a long toast, and no error flag is set.
                handler.cancel();
                Toast.makeText(mContext, "ReceivedSslError:" + error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // loadUrl returns at once and page events arrive later on the main thread. So the
        // registrations below finish before the loaded page can call any handler.
        this.mWebView.loadUrl(this.url);
        //注册所有要给H5调用的方法
        registerClosePage();
        // Each register method binds one handler name the page calls by, such as "sendRequest" or
        // "certLogin". Most failure answers are JsBridgeResult JSON with success false;
        // "sendRequest" and the final certificate login success answer with DependResult.
        registerSendRequest();
        registerSaveNaturalLoginInfo();
        registerQueryNaturalLoginInfo();
        registerDeleteNaturalLoginInfo();
        registerSaveEnterpriseLoginInfo();
        registerQueryEnterpriseLoginInfo();
        registerDeleteEnterpriseLoginInfo();
        registerQueryBioRemind();
        registerSetBioRemind();
        registerQueryBioLogin();
        registerEnableBioLogin();
        registerDisableBioLogin();
        registerBioAuth();
        registerCertLogin();
    }

    /**
     * Shows the bar on each change and hides it again at 100. For example, 35 shows the bar at 35,
     * and 100 sets the value and then removes the bar from layout.
     */
    private void setWebViewProgress(int newProgress) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(newProgress);
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the liveness failure code and message to the last stored "sendRequest" callback.
     * The stored request is kept and is not sent.
     */
    @Override
    public void liveDetectFail(int code, String msg) {
        DependResult<Object> result = new DependResult<>();
        result.code = code;
        result.msg = msg;
        result.data = new Object();
        if (mCallBackFunction != null) {
            mCallBackFunction.onCallBack(new Gson().toJson(result));
        }
    }

    @Override
    public void liveDetectSuccess(String livenessData) {
        // Does nothing unless a "sendRequest" call has stored a request with a liveDetect section.
        if (mSendRequest == null) {
            return;
        }
        LiveDetect liveDetect = mSendRequest.liveDetect;
        if (liveDetect == null) {
            return;
        }
        // The liveness data is added to the stored params under the name the page chose in
        // liveDetect.paramName. The same stored request is then sent with the stored callback.
        mSendRequest.params.put(liveDetect.paramName, livenessData);
        sendRequest(mSendRequest, mCallBackFunction);
    }

    @Override
    public void onBackPressed() {
        // Order decides the outcome: a main-frame error closes the activity, a finished page
        // receives the key, and a page that has not finished loading also closes the activity.
        if (isH5Error) {
            finish();
        } else if (isH5Init) {
            callBackPressed();
        } else {
            finish();
        }
    }

    /**
     * 使返回键自定义
     */
    private void callBackPressed() {
        // Gson serializes a bare Object as "{}", so the page's "onBackPressed" handler receives an
        // empty JSON object. Its reply is ignored, so the page alone decides whether to navigate
        // or close.
        this.mWebView.callHandler("onBackPressed", new Gson().toJson(new Object()), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Runs an IFAA check before a request whose biometricsAuth section is required. On success,
     * the password stored through BioAuthInfoDao is added to the params under
     * biometricsAuth.paramName and the request is sent. On failure, the page gets a JsBridgeResult
     * with the IFAA message, not the DependResult shape that a sent request produces.
     */
    private void ifaa(final SendRequest sendRequest, final CallBackFunction callBackFunction) {
        IFAAUtil.getInstance().auth(mContext, new IFAAUtil.IfaaAuthListener() {
            @Override
            public void onLoad() {

            }

            @Override
            public void onFinish(String result) {
                // Without a biometricsAuth section there is no parameter name to fill, so a
                // successful check sends nothing and the page gets no answer.
                if (sendRequest == null || sendRequest.biometricsAuth == null) {
                    return;
                }
                sendRequest.params.put(sendRequest.biometricsAuth.paramName, BioAuthInfoDao.getPassword());
                sendRequest(mSendRequest, mCallBackFunction);
            }

            @Override
            public void onFail(String code, String msg) {
                JsBridgeResult<Object> result = new JsBridgeResult<>();
                result.msg = msg;
                result.success = false;
                callBackFunction.onCallBack(new Gson().toJson(result));
            }

            @Override
            public void onStatus(IFAAStatus status) {
            }
        });
    }

    private void registerBioAuth() {
        // Runs an IFAA check alone and reports its outcome. The page's payload is ignored, and
        // nothing is stored or sent.
        this.mWebView.registerHandler("biometricsAuth", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                // The catch answers only for exceptions thrown while the check is being started.
                // Outcomes that arrive later go through the listener.
                try {
                    IFAAUtil.getInstance().auth(mContext, new IFAAUtil.IfaaAuthListener() {
                        @Override
                        public void onLoad() {

                        }

                        @Override
                        public void onFinish(String msg) {
                            JsBridgeResult<Object> result = new JsBridgeResult<>();
                            result.msg = msg;
                            result.success = true;
                            // The IFAA result message is passed back as msg with success true.
                            callback.onCallBack(new Gson().toJson(result));
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            JsBridgeResult<Object> result = new JsBridgeResult<>();
                            result.msg = msg;
                            result.success = false;
                            callback.onCallBack(new Gson().toJson(result));
                        }

                        @Override
                        public void onStatus(IFAAStatus ifaaStatus) {

                        }
                    });
                } catch (Exception e) {
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }

    private void registerCertLogin() {
        // Certificate login runs as a chain: local certificate check, client hello, server hello,
        // client auth, then server auth. Each step starts inside the success callback of the one
        // before. Any failing step answers with a JsBridgeResult carrying success false and stops
        // the chain. Only a parsed LoginResult from server auth produces a DependResult under the
        // SUCCESS code.
        this.mWebView.registerHandler("certLogin", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                try {
                    // Gson returns null for a null or empty payload; that case is reported as a
                    // handler exception before any certificate call is made.
                    final CertLoginParam certLoginParam = new Gson().fromJson(data, new TypeToken<CertLoginParam>() {
                    }.getType());
                    if (certLoginParam == null) {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.JS_CALL_HANDLER_EXCEPTION.getMsg();
                        result.success = false;
                        callback.onCallBack(new Gson().toJson(result));
                        return;
                    }
                    // The mobile and creditCode from the payload identify the certificate. The
                    // same values, together with the pin, are passed again to getClientHello.
                    CertManager.getInstance().checkCert("1", certLoginParam.mobile, certLoginParam.creditCode, new CertCallback() {
                        @Override
                        public void onFailure(String msg) {
                            JsBridgeResult<Object> result = new JsBridgeResult<>();
                            result.msg = msg;
                            result.success = false;
                            callback.onCallBack(new Gson().toJson(result));
                        }

                        @Override
                        public void onComplete(CertResult data) {
                            // Any code other than CheckCertResult.OK stops the chain. The code is
                            // turned into readable text through CheckCertResult.getNameByValue.
                            if (CheckCertResult.OK.getValue() != data.getCode()) {
                                JsBridgeResult<Object> result = new JsBridgeResult<>();
                                result.msg = CheckCertResult.getNameByValue(data.getCode());
                                result.success = false;
                                callback.onCallBack(new Gson().toJson(result));
                                return;
                            }
                            CertManager.getInstance().getClientHello("1", certLoginParam.mobile, certLoginParam.creditCode, certLoginParam.pin, new CertCallback() {
                                @Override
                                public void onFailure(String msg) {
                                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                                    result.msg = msg;
                                    result.success = false;
                                    callback.onCallBack(new Gson().toJson(result));
                                }

                                @Override
                                public void onComplete(CertResult data) {
                                    // The client hello data from the certificate manager is sent
                                    // to the server with the appToken.
                                    ServerHelloParam serverHelloParam = new ServerHelloParam();
                                    serverHelloParam.server_client_hello = data.getData();
                                    serverHelloParam.appToken = appToken;
                                    ApiManage.getInstance().serverHello(serverHelloParam, new RxStringListener() {
                                        @Override
                                        public void onNext(String response) {
                                            // Declared final because the client-auth callback
                                            // below still needs its uuid after this method has
                                            // returned.
                                            final ServerHelloResult datagram = ResponseUtil.getDatagram(response, new TypeToken<ServerHelloResult>() {
                                            }.getType());
                                            // A response with no usable ServerHelloResult datagram
                                            // ends the chain with the HTTP_RESPONSE_EXCEPTION
                                            // message.
                                            if (datagram == null) {
                                                JsBridgeResult<Object> result = new JsBridgeResult<>();
                                                result.msg = DependMessage.HTTP_RESPONSE_EXCEPTION.getMsg();
                                                result.success = false;
                                                callback.onCallBack(new Gson().toJson(result));
                                                return;
                                            }
                                            // The server's hello result and uuid are fed back to
                                            // the certificate manager to produce the client auth
                                            // data.
                                            CertManager.getInstance().getClientAuth(datagram.serverHelloResult, datagram.uuid, new CertCallback() {
                                                @Override
                                                public void onFailure(String msg) {
                                                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                                                    result.msg = msg;
                                                    result.success = false;
                                                    callback.onCallBack(new Gson().toJson(result));
                                                }

                                                @Override
                                                public void onComplete(CertResult data) {
                                                    // The uuid from the server hello ties this auth
                                                    // request to that exchange. relatedType is copied
                                                    // from the page's payload, and the post and login
                                                    // types are fixed constants for an enterprise login
                                                    // from the app.
                                                    ServerAuthParam serverAuthParam = new ServerAuthParam();
                                                    serverAuthParam.appToken = appToken;
                                                    serverAuthParam.relatedType = certLoginParam.relatedType;
                                                    serverAuthParam.uuid = datagram.uuid;
                                                    serverAuthParam.str_client_auth = data.getData();
                                                    serverAuthParam.user_type = "1";
                                                    serverAuthParam.post_type = ConstUtil.POST_TYPE_APP;
                                                    serverAuthParam.login_type = ConstUtil.LOGIN_TYPE_ENTERPRISE;
                                                    ApiManage.getInstance().serverAuth(serverAuthParam, new RxStringListener() {
                                                        @Override
                                                        public void onNext(String response) {
                                                            // This local shadows the outer hello datagram, whose
                                                            // uuid has already been copied into serverAuthParam.
                                                            LoginResult datagram = ResponseUtil.getDatagram(response, new TypeToken<LoginResult>() {
                                                            }.getType());
                                                            if (datagram == null) {
                                                                JsBridgeResult<Object> result = new JsBridgeResult<>();
                                                                result.msg = DependMessage.HTTP_RESPONSE_EXCEPTION.getMsg();
                                                                result.success = false;
                                                                callback.onCallBack(new Gson().toJson(result));
                                                                return;
                                                            }
                                                            // The LoginResult goes to the page as data, and the
                                                            // page decides what to do with it, for example
                                                            // through "closePage".
                                                            DependResult<LoginResult> result = new DependResult<>();
                                                            result.code = DependMessage.SUCCESS.getCode();
                                                            result.msg = DependMessage.SUCCESS.getMsg();
                                                            result.data = datagram;
                                                            callback.onCallBack(new Gson().toJson(result));
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            JsBridgeResult<Object> result = new JsBridgeResult<>();
                                                            result.msg = e.getMessage();
                                                            result.success = false;
                                                            callback.onCallBack(new Gson().toJson(result));
                                                        }
                                                    });
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            JsBridgeResult<Object> result = new JsBridgeResult<>();
                                            result.msg = e.getMessage();
                                            result.success = false;
                                            callback.onCallBack(new Gson().toJson(result));
                                        }
                                    });
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }

    private void registerClosePage() {
        // The page passes a LoginResult to end the login. Every path closes the activity, but only
        // a parsed result is delivered to CredibleAuthSDK as a SUCCESS DependResult. A null or
        // empty payload, or a payload that fails to parse, closes the activity without any
        // response.
        this.mWebView.registerHandler("closePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                try {
                    LoginResult loginResult = new Gson().fromJson(data, new TypeToken<LoginResult>() {
                    }.getType());
                    if (loginResult == null) {
                        DependWebLoginActivity.this.finish();
                        return;
                    }
                    DependResult<LoginResult> result = new DependResult<>();
                    result.code = DependMessage.SUCCESS.getCode();
                    result.msg = DependMessage.SUCCESS.getMsg();
                    result.data = loginResult;
                    // The response is handed over before finish, so the SDK receives the result
                    // while the activity still exists.
                    CredibleAuthSDK.getInstance().response(result);
                    DependWebLoginActivity.this.finish();
                } catch (Exception e) {
                    DependWebLoginActivity.this.finish();
                }
            }
        });
    }

    private void registerDeleteEnterpriseLoginInfo() {
        // Deletes one saved enterprise login by the recordId from the payload. No return value is
        // checked, so success is reported whenever the delete returns without throwing.
        this.mWebView.registerHandler("deleteEnterpriseFromDB", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                try {
                    DeleteEnterpriseLoginInfo deleteEnterpriseLoginInfo = new Gson().fromJson(data, new TypeToken<DeleteEnterpriseLoginInfo>() {
                    }.getType());
                    if (deleteEnterpriseLoginInfo == null) {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.JS_CALL_HANDLER_EXCEPTION.getMsg();
                        result.success = false;
                        callback.onCallBack(new Gson().toJson(result));
                        return;
                    } else {
                        EnterpriseLoginInfoDao.deleteByRecordId(deleteEnterpriseLoginInfo.recordId);
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.SUCCESS.getMsg();
                        result.success = true;
                        callback.onCallBack(new Gson().toJson(result));
                    }
                } catch (Exception e) {
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }


    private void registerDeleteNaturalLoginInfo() {
        // Works like the enterprise delete, but removes a saved individual login by recordId.
        this.mWebView.registerHandler("deleteIndividualFromDB", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                try {
                    DeleteNaturalLoginInfo deleteNaturalLoginInfo = new Gson().fromJson(data, new TypeToken<DeleteNaturalLoginInfo>() {
                    }.getType());
                    if (deleteNaturalLoginInfo == null) {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.JS_CALL_HANDLER_EXCEPTION.getMsg();
                        result.success = false;
                        callback.onCallBack(new Gson().toJson(result));
                        return;
                    } else {
                        NaturalLoginInfoDao.deleteByRecordId(deleteNaturalLoginInfo.recordId);
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.SUCCESS.getMsg();
                        result.success = true;
                        callback.onCallBack(new Gson().toJson(result));
                    }
                } catch (Exception e) {
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }


    private void registerDisableBioLogin() {
        // Clears all stored quick-login data through BioAuthInfoDao.clear. The payload is ignored,
        // and no IFAA check is required to turn the feature off.
        this.mWebView.registerHandler("disableQuickLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                try {
                    BioAuthInfoDao.clear();
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = DependMessage.SUCCESS.getMsg();
                    result.success = true;
                    callback.onCallBack(new Gson().toJson(result));
                } catch (Exception e) {
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }


    private void registerEnableBioLogin() {
        // Turns on quick login for one user. The payload must carry a non-empty uid, password and
        // realName. The data is saved only after an IFAA check succeeds, so a cancelled or failed
        // check leaves storage unchanged.
        this.mWebView.registerHandler("enableQuickLogin", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                try {
                    final BioAuthInfo bioAuthInfo = new Gson().fromJson(data, new TypeToken<BioAuthInfo>() {
                    }.getType());
                    if (bioAuthInfo == null) {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.JS_CALL_HANDLER_EXCEPTION.getMsg();
                        result.success = false;
                        callback.onCallBack(new Gson().toJson(result));
                        return;
                    } else if (StringUtil.isEmpty(bioAuthInfo.uid) || StringUtil.isEmpty(bioAuthInfo.password) || StringUtil.isEmpty(bioAuthInfo.realName)) {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.JS_CALL_HANDLER_EXCEPTION.getMsg();
                        result.success = false;
                        callback.onCallBack(new Gson().toJson(result));
                        return;
                    } else {
                        IFAAUtil.getInstance().auth(mContext, new IFAAUtil.IfaaAuthListener() {
                            @Override
                            public void onLoad() {

                            }

                            @Override
                            public void onFinish(String msg) {

                                // A false return from the save is reported with the
                                // JS_SAVE_EXCEPTION message, not the IFAA message.
                                if (!BioAuthInfoDao.save(bioAuthInfo)) {
                                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                                    result.msg = DependMessage.JS_SAVE_EXCEPTION.getMsg();
                                    result.success = false;
                                    callback.onCallBack(new Gson().toJson(result));
                                    return;
                                } else {
                                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                                    result.msg = DependMessage.SUCCESS.getMsg();
                                    result.success = true;
                                    callback.onCallBack(new Gson().toJson(result));
                                }

                            }

                            @Override
                            public void onFail(String code, String msg) {
                                JsBridgeResult<Object> result = new JsBridgeResult<>();
                                result.msg = msg;
                                result.success = false;
                                callback.onCallBack(new Gson().toJson(result));
                            }

                            @Override
                            public void onStatus(IFAAStatus ifaaStatus) {

                            }
                        });
                    }
                } catch (Exception e) {
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }

    private void registerQueryBioLogin() {
        // Reports whether quick login is stored for the payload's uid. enable is true exactly when
        // BioAuthInfoDao returns a record. realName is the stored name, or an empty string when
        // nothing is stored, so the page always gets both fields.
        this.mWebView.registerHandler("isQuickLoginEnable", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                try {
                    QueryBioLoginParam queryBioLoginParam = new Gson().fromJson(data, new TypeToken<QueryBioLoginParam>() {
                    }.getType());
                    if (queryBioLoginParam == null) {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.JS_CALL_HANDLER_EXCEPTION.getMsg();
                        result.success = false;
                        callback.onCallBack(new Gson().toJson(result));
                        return;
                    }
                    BioAuthInfo bioAuthInfo = BioAuthInfoDao.getBioAuthInfo(queryBioLoginParam.uid);
                    QueryBioLoginResult queryBioLoginResult = new QueryBioLoginResult();
                    if (bioAuthInfo == null) {
                        queryBioLoginResult.enable = false;
                        queryBioLoginResult.realName = "";
                    } else {
                        queryBioLoginResult.enable = true;
                        queryBioLoginResult.realName = bioAuthInfo.realName;
                    }
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = DependMessage.SUCCESS.getMsg();
                    result.success = true;
                    result.data = queryBioLoginResult;
                    callback.onCallBack(new Gson().toJson(result));
                } catch (Exception e) {
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }

    private void registerQueryBioRemind() {
        // Looks up the reminder setting for the payload's uid and returns the BioAuthRemind object
        // as data, without reshaping it.
        this.mWebView.registerHandler("querySkipRemind", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                try {
                    QueryBioRemind queryBioRemind = new Gson().fromJson(data, new TypeToken<QueryBioRemind>() {
                    }.getType());
                    if (queryBioRemind == null) {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.JS_CALL_HANDLER_EXCEPTION.getMsg();
                        result.success = false;
                        callback.onCallBack(new Gson().toJson(result));
                        return;
                    } else {
                        BioAuthRemind bioAuthRemind = BioAuthRemindDao.getRemindFlagByUID(queryBioRemind.uid);
                        JsBridgeResult<BioAuthRemind> result = new JsBridgeResult<>();
                        result.msg = DependMessage.SUCCESS.getMsg();
                        result.success = true;
                        result.data = bioAuthRemind;
                        callback.onCallBack(new Gson().toJson(result));

                    }
                } catch (Exception e) {
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }

    private void registerQueryEnterpriseLoginInfo() {
        // Returns saved enterprise logins. The limit comes from maxLimit in the payload, or
        // ConstUtil.DEFAULT_MAX_LIMIT when the payload is null or empty.
        this.mWebView.registerHandler("queryEnterprisesFromDB", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                try {
                    QueryMaxLimit queryMaxLimit = new Gson().fromJson(data, new TypeToken<QueryMaxLimit>() {
                    }.getType());
                    List<EnterpriseLoginInfo> list = EnterpriseLoginInfoDao.query(queryMaxLimit == null ? ConstUtil.DEFAULT_MAX_LIMIT : queryMaxLimit.maxLimit);
                    JsBridgeResult<List<EnterpriseLoginInfo>> result = new JsBridgeResult<>();
                    result.msg = DependMessage.SUCCESS.getMsg();
                    result.success = true;
                    result.data = list;
                    callback.onCallBack(new Gson().toJson(result));
                } catch (Exception e) {
                    // On failure data is still a list, empty, so the page can read data as an
                    // array on both paths.
                    JsBridgeResult<List<EnterpriseLoginInfo>> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    result.data = new ArrayList<>();
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }

    private void registerQueryNaturalLoginInfo() {
        // Same as the enterprise query, but for saved individual logins, with the same default
        // limit and an empty list on failure.
        this.mWebView.registerHandler("queryIndividualsFromDB", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                try {
                    QueryMaxLimit queryMaxLimit = new Gson().fromJson(data, new TypeToken<QueryMaxLimit>() {
                    }.getType());
                    List<NaturalLoginInfo> list = NaturalLoginInfoDao.query(queryMaxLimit == null ? ConstUtil.DEFAULT_MAX_LIMIT : queryMaxLimit.maxLimit);
                    JsBridgeResult<List<NaturalLoginInfo>> result = new JsBridgeResult<>();
                    result.msg = DependMessage.SUCCESS.getMsg();
                    result.success = true;
                    result.data = list;
                    callback.onCallBack(new Gson().toJson(result));
                } catch (Exception e) {
                    JsBridgeResult<List<NaturalLoginInfo>> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    result.data = new ArrayList<>();
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }

    private void registerSaveEnterpriseLoginInfo() {
        // Stores the enterprise login from the payload through saveOrUpdate, so saving an existing
        // entry updates it. A false return from the DAO is reported with the JS_SAVE_EXCEPTION
        // message.
        this.mWebView.registerHandler("saveEnterpriseToDB", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                try {
                    EnterpriseLoginInfo enterpriseLoginInfo = new Gson().fromJson(data, new TypeToken<EnterpriseLoginInfo>() {
                    }.getType());
                    if (enterpriseLoginInfo == null) {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.JS_CALL_HANDLER_EXCEPTION.getMsg();
                        result.success = false;
                        callback.onCallBack(new Gson().toJson(result));
                        return;
                    } else if (EnterpriseLoginInfoDao.saveOrUpdate(enterpriseLoginInfo)) {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.SUCCESS.getMsg();
                        result.success = true;
                        callback.onCallBack(new Gson().toJson(result));
                    } else {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.JS_SAVE_EXCEPTION.getMsg();
                        result.success = false;
                        callback.onCallBack(new Gson().toJson(result));
                    }
                } catch (Exception e) {
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }

    private void registerSaveNaturalLoginInfo() {
        // Same as saving an enterprise login, but for individual login info, through
        // NaturalLoginInfoDao.saveOrUpdate.
        this.mWebView.registerHandler("saveIndividualToDB", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                try {
                    NaturalLoginInfo naturalLoginInfo = new Gson().fromJson(data, new TypeToken<NaturalLoginInfo>() {
                    }.getType());
                    if (naturalLoginInfo == null) {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.JS_CALL_HANDLER_EXCEPTION.getMsg();
                        result.success = false;
                        callback.onCallBack(new Gson().toJson(result));
                        return;
                    } else if (NaturalLoginInfoDao.saveOrUpdate(naturalLoginInfo)) {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.SUCCESS.getMsg();
                        result.success = true;
                        callback.onCallBack(new Gson().toJson(result));
                    } else {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.JS_SAVE_EXCEPTION.getMsg();
                        result.success = false;
                        callback.onCallBack(new Gson().toJson(result));
                    }
                } catch (Exception e) {
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }

    private void registerSendRequest() {
        // Generic server request from the page. Unlike the other handlers, every answer here uses
        // the DependResult shape with a numeric code. Failures use JS_CALL_HANDLER_EXCEPTION, and
        // for thrown exceptions the exception's message is the msg.
        this.mWebView.registerHandler("sendRequest", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                DependResult<Object> result = null;
                try {
                    SendRequest sendRequest = new Gson().fromJson(data, new TypeToken<SendRequest>() {
                    }.getType());
                    if (sendRequest == null) {
                        result = new DependResult<>();
                        result.msg = DependMessage.JS_CALL_HANDLER_EXCEPTION.getMsg();
                        result.code = DependMessage.JS_CALL_HANDLER_EXCEPTION.getCode();
                        result.data = new Object();
                        callback.onCallBack(new Gson().toJson(result));
                        return;
                    }
                    // Both are stored before detect() runs, because the liveness result arrives
                    // later through liveDetectSuccess or liveDetectFail, and those methods read
                    // only these fields.
                    mCallBackFunction = callback;
                    mSendRequest = sendRequest;
                    // The liveness step takes precedence. When both liveDetect.required and
                    // biometricsAuth.required are true, only detect() runs, and liveDetectSuccess
                    // sends the request without an IFAA check.
                    if (sendRequest.liveDetect != null && sendRequest.liveDetect.required) {
                        detect();
                        return;
                    }

                    // With no required step the request is sent at once with the handler's own
                    // callback.
                    if (sendRequest.biometricsAuth != null && sendRequest.biometricsAuth.required) {
                        ifaa(sendRequest, callback);
                    } else {
                        sendRequest(sendRequest, callback);
                    }
                    return;
                } catch (Exception e) {
                    result = new DependResult<>();
                    result.msg = e.getMessage();
                    result.code = DependMessage.JS_CALL_HANDLER_EXCEPTION.getCode();
                    result.data = new Object();
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }


    private void registerSetBioRemind() {
        // Stores the reminder setting parsed from the payload. A false return from
        // BioAuthRemindDao.setBioAuthRemind is reported with the JS_SAVE_EXCEPTION message.
        this.mWebView.registerHandler("setSkipRemind", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                try {
                    BioAuthRemind bioAuthRemind = new Gson().fromJson(data, new TypeToken<BioAuthRemind>() {
                    }.getType());
                    if (bioAuthRemind == null) {
                        JsBridgeResult<Object> result = new JsBridgeResult<>();
                        result.msg = DependMessage.JS_CALL_HANDLER_EXCEPTION.getMsg();
                        result.success = false;
                        callback.onCallBack(new Gson().toJson(result));
                        return;
                    } else {
                        if (!BioAuthRemindDao.setBioAuthRemind(bioAuthRemind)) {
                            JsBridgeResult<Object> result = new JsBridgeResult<>();
                            result.msg = DependMessage.JS_SAVE_EXCEPTION.getMsg();
                            result.success = false;
                            callback.onCallBack(new Gson().toJson(result));
                        } else {
                            JsBridgeResult<Object> result = new JsBridgeResult<>();
                            result.msg = DependMessage.SUCCESS.getMsg();
                            result.success = true;
                            callback.onCallBack(new Gson().toJson(result));
                        }

                    }
                } catch (Exception e) {
                    JsBridgeResult<Object> result = new JsBridgeResult<>();
                    result.msg = e.getMessage();
                    result.success = false;
                    callback.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }

    /**
     * Sends the page's request to the server with appToken. Successful responses go through
     * callback(), which picks the answer shape. On error the code is read from ApiFailedException
     * and the message from the exception, with an empty object as data.
     */
    private void sendRequest(SendRequest sendRequest, final CallBackFunction callBackFunction) {
        ApiManage.getInstance().sendRequest(appToken, sendRequest, new RxStringListener() {
            @Override
            public void onNext(String response) {
                // A response is always answered through callback(), including responses none of
                // its parsers accept; those get the HTTP_RESPONSE_EXCEPTION code with the raw text
                // as msg.
                callback(response, callBackFunction);
            }

            @Override
            public void onError(Throwable e) {
                DependResult<Object> result = new DependResult<>();
                result.msg = e.getMessage();
                result.code = ((ApiFailedException) e).getCode();
                result.data = new Object();
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(new Gson().toJson(result));
                }
            }
        });
    }
}
