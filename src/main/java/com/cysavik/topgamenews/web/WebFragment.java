/*
 * Shows a web page in a pull-to-refresh layout and relays what the page does to a
 * WebFragmentListener. Page messages become WebCmdModel objects, link clicks passing
 * URLConfig.checkUrl become onLoadUrl calls, and data goes back to the page through sendData.
 * setUrl and setMoveUpFab are read when the view is created, so they must be called before
 * onCreateView to take effect, while the listener is read each time an event arrives.
 */
package com.cysavik.topgamenews.web;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.WebViewCallBack;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.orhanobut.logger.Logger;
import com.cysavik.topgamenews.R;
import com.cysavik.topgamenews.network.URLConfig;
import com.cysavik.topgamenews.utils.ShowHideScrollDetector;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class WebFragment extends Fragment {
    @Bind(R.id.web_view) BridgeWebView webView;
    @Bind(R.id.rotate_header_web_view_frame) PtrClassicFrameLayout refreshView;
    @Bind(R.id.web_loading_progress_bar) CircleProgressBar loadingProgressBar;
    private WebFragmentListener webFragmentListener;
    private String url;
    private WebCmdModel webCmdModel;
    private FloatingActionButton moveUpFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, view);

        refreshView.setLastUpdateTimeRelateObject(this);
        refreshView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down starts only when the library judges from webView's scroll position
                // that the content can be pulled down, so dragging inside a scrolled page still
                // scrolls it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Completion comes back through onPageFinished or onReceivedError, which call
                // loadFinish to close the header.
                WebFragment.this.reload();
            }
        });


        setupWebView();

        // With no url set, nothing is loaded until load is called.
        if (url != null) {
            webView.loadUrl(url);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so reload, refresh, load and sendData must not be called
        // after this until the view is recreated.
        ButterKnife.unbind(this);
    }

    private void setupWebView() {
        // The default handler receives each bridge message the page sends; the last parsed command
        // is kept in webCmdModel before going to the listener.
        webView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i("data = " + data);
                webCmdModel = new WebCmdModel(data);
                if (WebFragment.this.webFragmentListener != null) {
                    webFragmentListener.onReceivedWebCmdModel(webCmdModel);
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // Appended to the stock agent string so its original details are kept.
        userAgent += " TopGameNews Android App";
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) { }

            @Override
            public void onReceivedTitle(WebView view, String title) { }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.i(consoleMessage.message() + " line:" + consoleMessage.lineNumber());
                // Returning true marks the message handled, so only Logger reports it.
                return true;
            }
        });

        webView.setWebViewCallBack(new WebViewCallBack() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLConfig.checkUrl(url) && webFragmentListener != null) {
                    webFragmentListener.onLoadUrl(url);
                }

                // Always returns true, so the web view never navigates by itself; a URL failing
                // checkUrl, or any URL while no listener is set, is dropped.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.d("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("onPageFinished");
                loadFinish();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.d("onReceivedError");
                loadFinish();
            }
        });

        // moveUpFab is read only here, during onCreateView.
        if (moveUpFab != null) {
            webView.setOnTouchListener(new ShowHideScrollDetector(moveUpFab));
        }
    }

    /**
     * The null checks cover callbacks arriving after onDestroyView has cleared the bound views.
     */
    private void loadFinish() {
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    public void reload() {
        webView.reload();
    }

    public void refresh() {
        // Scrolls to the top first, then autoRefresh shows the header and calls onRefreshBegin,
        // which reloads the page.
        webView.scrollTo(0, 0);
        refreshView.autoRefresh();
    }

    public void load(final String url) {
        webView.loadUrl(url);
    }

    public void sendData(HashMap<String, String> params) {
        // Serialises the map as one flat JSON object of string values, e.g. {"status":"ok"}.
        JSONObject jsonObject = new JSONObject(params);
        sendData(jsonObject.toString());
    }

    public void sendData(final String data) {
        // Any reply from the page is ignored.
        webView.send(data, new CallBackFunction() {
            @Override
            public void onCallBack(String s) {

            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebFragmentListener(WebFragmentListener webFragmentListener) {
        this.webFragmentListener = webFragmentListener;
    }

    public void setMoveUpFab(FloatingActionButton moveUpFab) {
        this.moveUpFab = moveUpFab;
    }
}
