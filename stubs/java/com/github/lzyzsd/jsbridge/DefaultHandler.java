/*
 * Stand-in for the JS bridge library (com.github.lzyzsd.jsbridge, not served): answers a page call
 * whose handler name nobody registered, with an empty answer.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            // The library's DefaultHandler answers "DefaultHandler response data" here; this stub
            // answers an empty string.
            function.onCallBack("");
        }
    }
}
