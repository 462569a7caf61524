/*
 * Declares callbacks for a WebView's page start, page finish, URL-loading decision and load-error
 * events, each receiving that WebView.
 */
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewCallBack {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(final WebView view, String url);

    boolean shouldOverrideUrlLoading(final WebView view, String url);

    void onReceivedError(WebView view, int errorCode,
                         String description, String failingUrl);
}
