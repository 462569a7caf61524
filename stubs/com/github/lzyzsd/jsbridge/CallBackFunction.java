package com.github.lzyzsd.jsbridge;

/**
 * Part of the JS bridge stand-in (see BridgeWebView): an answer that crosses the bridge.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
