/*
 * Receives link URLs the page wants opened and each command message the page sends.
 */
package com.cysavik.topgamenews.web;

public interface WebFragmentListener {
    void onLoadUrl(String url);
    void onReceivedWebCmdModel(WebCmdModel webCmdModel);
}
