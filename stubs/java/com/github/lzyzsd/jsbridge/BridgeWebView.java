/*
 * Stand-in for the JS bridge library (com.github.lzyzsd.jsbridge, not served): a WebView whose
 * page calls app handlers by loading
 *   bridge://call/<handlerName>?callbackId=<id>&data=<url-encoded data>
 * and answers the app's own calls by loading
 *   bridge://return/<callbackId>?data=<url-encoded data>
 * The app's answers and calls go to the page as
 *   javascript:WebViewJavascriptBridge._handleMessageFromNative(<message JSON>)
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    public static final String SCHEME = "bridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> pending = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private long nextId;

    /**
     * This stub sets no WebViewClient, unlike the library, whose constructor installs its own
     * BridgeWebViewClient. Here a BridgeWebViewClient must be set for bridge URLs to be caught.
     */
    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void callHandler(String name, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        message.put("handlerName", name);
        message.put("data", data);
        if (callback != null) {
            String callbackId = "app_" + (++nextId);
            pending.put(callbackId, callback);
            message.put("callbackId", callbackId);
        }
        send(message);
    }

    boolean handleBridgeUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme())) {
            return false;
        }
        String target = uri.getLastPathSegment();
        String data = uri.getQueryParameter("data");
        if ("call".equals(uri.getHost())) {
            final String callbackId = uri.getQueryParameter("callbackId");
            BridgeHandler handler = handlers.containsKey(target) ? handlers.get(target) : defaultHandler;
            handler.handler(data, new CallBackFunction() {
                @Override
                public void onCallBack(String responseData) {
                    JSONObject message = new JSONObject();
                    message.put("responseId", callbackId);
                    message.put("responseData", responseData);
                    send(message);
                }
            });
        } else if ("return".equals(uri.getHost())) {
            CallBackFunction callback = pending.remove(target);
            if (callback != null) {
                callback.onCallBack(data);
            }
        }
        return true;
    }

    private void send(JSONObject message) {
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + message.toJSONString() + ");");
    }
}
