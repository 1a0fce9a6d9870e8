/*
 * Holds the settings for one authentication run: the Android context, the chosen biometric type,
 * the transaction and user identifiers, and the titles for the built-in prompt. The authenticator
 * for the current type comes from AuthenticatorFactory. getAuthenticator builds it lazily and
 * keeps it, and setAuthType rebuilds it when the type changes. When the factory yields null, an
 * inert authenticator is built instead, so getAuthenticator never returns null. showPowerByIfaaTv
 * and useFaceAuthAtReg are static, so their instance setters change them for every instance at
 * once.
 */
package com.valmeza.ifaa;

import android.content.Context;

import com.valmeza.ifaa.utils.IfaaCommonUtils;

import logging.IfaaLogger;
import factory.AuthenticatorFactory;
import auth.AuthCallback;
import auth.AuthState;
import auth.Authenticator;
import request.AuthRequest;

public class IFAABaseInfo {
    /**
     * Default values copied into the per-instance version fields below.
     */
    private static final String IFAA_VERSION = "2.0";
    private static final String REQUEST_VERSION = "2.0.0";

    private Context context;

    private String ifaaVersion=IFAABaseInfo.IFAA_VERSION;
    private String requestVersion=IFAABaseInfo.REQUEST_VERSION;
    /**
     * Fingerprint is the default type. The authenticator stays null until getAuthenticator or
     * setAuthType first builds one.
     */
    private AuthType authType = AuthType.AUTHTYPE_FINGERPRINT;
    private Authenticator authenticator = null;

    /**
     * Default transaction and user values, sent unless the matching setters replace them.
     */
    private String transactionID="simpleIFAA_android";
    private String userID="exampleuser0000000000000";
    private String transactionPayload="transPayload";
    private String transactionType="simpleIFAA_android";

    private String reasonTitle=null;
    private String fallbackTitle=null;
    /**
     * Stays false until usingDefaultAuthUI or setUsingDefaultAuthUI turns it on.
     */
    private boolean usingDefaultAuthUI=false;

    private String phoneNumber=null;
    private String requestId=null;

    public IFAABaseInfo(Context context){
        this.context=context;
        // Initialises the logger with the passed context each time an instance is built. The
        // context is stored as given, not converted to the application context as setContext does.
        IfaaLogger.init(context);


    }

    /**
     * Looks up the authenticator by the type's integer value and this app's package name. On a
     * null result it builds an object that reports unavailable and not enrolled, returns null for
     * state and token and 0 for status and error code, and ignores cancel, enroll and
     * authenticate. As a result, a callback passed to that authenticate is never invoked.
     */
    private Authenticator createAuthenticator(AuthType authType) {
        String packageName = IfaaCommonUtils.getPackageName(context);
        Authenticator newAuth = AuthenticatorFactory.getAuthenticator(context, authType.getValue(), packageName);
        if (newAuth == null) {
            newAuth = new Authenticator() {
                @Override
                public boolean isAvailable() {
                    return false;
                }

                @Override
                public AuthState getState() {
                    return null;
                }

                @Override
                public int getStatus(Context context) {
                    return 0;
                }

                @Override
                public void cancel() {

                }

                @Override
                public boolean isEnrolled() {
                    return false;
                }

                @Override
                public int getErrorCode(String dataStr) {
                    return 0;
                }

                @Override
                public String getToken() {
                    return null;
                }

                @Override
                public void startEnroll() {

                }

                @Override
                public void authenticate(AuthRequest request, AuthCallback callback) {

                }
            };
        }
        return newAuth;
    }

    public void removeAuthenticator() {
        // Drops the cached authenticator, so the next getAuthenticator call rebuilds one for the
        // current authType.
        if (null != authenticator) {
            authenticator = null;
        }
    }

    public void setAuthType(AuthType authType) {
        // Rebuilds only when the type differs. For example, starting from fingerprint,
        // setAuthType(FACE) builds a face authenticator, and a second setAuthType(FACE) keeps it.
        // Passing the current type leaves the cache as it is, which may still be null.
        if (authType != this.authType) {
            this.authenticator = createAuthenticator(authType);
            this.authType = authType;
        }
    }

    /**
     * Static and shared by all instances, even though its getter and setter are instance methods.
     */
    public static Boolean showPowerByIfaaTv=true;
    public static boolean useFaceAuthAtReg=true;

    /**
     * 使用默认的鉴权UI（显示原因和备选方式）
     * @param reasionTitle
     * @param fallbackTitle
     */
    public void usingDefaultAuthUI(String reasionTitle, String fallbackTitle) {
        // Stores both titles as given, including null, and enables the default prompt in one call.
        setReasionTitle(reasionTitle);
        setFallbackTitle(fallbackTitle);
        setUsingDefaultAuthUI(true);
    }

    /**
     * @param fallbackTitle the fallbackTitle to set
     */
    private void setFallbackTitle(String fallbackTitle) {
        this.fallbackTitle = fallbackTitle;
    }

    /**
     * @param reasionTitle the reasionTitle to set
     */
    private void setReasionTitle(String reasionTitle) {
        this.reasonTitle = reasionTitle;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public Authenticator getAuthenticator() {
        // Builds the authenticator on first use and keeps it, so cancel and state reach the one
        // that is authenticating.
        if (authenticator == null) {
            this.authenticator = createAuthenticator(authType);
        }
        return authenticator;
    }

    public Context getContext() {
        return context;
    }

    public String getFallbackTitle() {
        return fallbackTitle;
    }

    public String getIfaaVersion() {
        return ifaaVersion;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getReasionTitle() {
        return reasonTitle;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestVersion() {
        return requestVersion;
    }

    public Boolean getShowPowerByIfaaTv() {
        return showPowerByIfaaTv;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getTransactionPayload() {
        return transactionPayload;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getUserID() {
        return userID;
    }

    public boolean getUsingDefaultAuthUI() {
        return usingDefaultAuthUI;
    }

    public boolean isUseFaceAuthAtReg() {
        return useFaceAuthAtReg;
    }

    public void setContext(Context context) {
        // Stores the application context of the argument, so getContext later returns that rather
        // than the passed object. A null argument throws NullPointerException here.
        this.context = context.getApplicationContext();
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setShowPowerByIfaaTv(Boolean showPowerByIfaaTv) {
        // Writes the static field, so every IFAABaseInfo sees the new value. A null Boolean is
        // stored as is.
        IFAABaseInfo.showPowerByIfaaTv = showPowerByIfaaTv;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public void setTransactionPayload(String transactionPayload) {
        this.transactionPayload = transactionPayload;
    }

    public void setUseFaceAuthAtReg(boolean useFaceAuthAtReg) {
        // Writes the static field, changing the value for all instances.
        IFAABaseInfo.useFaceAuthAtReg = useFaceAuthAtReg;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUsingDefaultAuthUI(boolean usingDefaultAuthUI) {
        this.usingDefaultAuthUI = usingDefaultAuthUI;
    }
}
