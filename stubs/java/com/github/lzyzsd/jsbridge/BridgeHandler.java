/*
 * Stand-in for the JS bridge library (com.github.lzyzsd.jsbridge, not served): a handler the app
 * registers under a name for the page to call.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
