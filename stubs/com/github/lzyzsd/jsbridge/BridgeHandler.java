package com.github.lzyzsd.jsbridge;

/**
 * Part of the JS bridge stand-in (see BridgeWebView): receives a message that the page sent.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
