package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * Stand-in for the JS bridge library, which no reachable registry serves: a small bridge in both
 * directions. The page sends a message with window.AppBridge.send(text); the default handler gets
 * it, and its answer reaches the page as window.onAppBridgeReply(text). send(data, callBack) calls
 * the page's window.onAppBridgeMessage(data) and hands what that returns to the callBack.
 */
public class BridgeWebView extends WebView {
    private BridgeHandler defaultHandler;
    private WebViewCallBack webViewCallBack;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new PageBridge(), "AppBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return webViewCallBack != null && webViewCallBack.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (webViewCallBack != null) {
                    webViewCallBack.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webViewCallBack != null) {
                    webViewCallBack.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (webViewCallBack != null) {
                    webViewCallBack.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void setWebViewCallBack(WebViewCallBack callBack) {
        webViewCallBack = callBack;
    }

    public void send(String data, CallBackFunction callBack) {
        callPage("onAppBridgeMessage", data, callBack);
    }

    private void callPage(String function, String data, final CallBackFunction callBack) {
        String script = "window." + function + " && window." + function + "(" + JSONObject.quote(data) + ")";
        evaluateJavascript(script, callBack == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callBack.onCallBack(value);
            }
        });
    }

    // What the page's script sees as window.AppBridge. The WebView calls it on its own thread.
    private class PageBridge {
        @JavascriptInterface
        public void send(final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (defaultHandler != null) {
                        defaultHandler.handler(data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String answer) {
                                callPage("onAppBridgeReply", answer, null);
                            }
                        });
                    }
                }
            });
        }
    }
}
