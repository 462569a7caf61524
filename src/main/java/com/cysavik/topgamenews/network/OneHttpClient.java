/*
 * Turns each POST into a lazy RxJava Observable: nothing is sent until subscription, each
 * subscription sends the request again, and the result is either one NetData followed by
 * completion or a single error. One static client and cookie store serve every request, so a
 * session cookie set by one response goes out with later ones; syncCookie copies those cookies
 * into the WebView and clearCookie empties both stores.
 */
package com.cysavik.topgamenews.network;

import android.webkit.CookieManager;

import com.cysavik.topgamenews.app.OneError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Description: 网络请求，会话 cookie 在请求之间保留
 */
public class OneHttpClient {
    /**
     * One shared instance for every transport or parse failure, whatever the cause.
     */
    public static final OneError defaultHttpError = new OneError("唉吆~ 好像网络有问题哦~");

    private static final AsyncHttpClient client = new AsyncHttpClient();
    private static final BasicCookieStore cookieStore = new BasicCookieStore();

    static {
        client.setCookieStore(cookieStore);
    }

    // 回调在主线程; url 中的 %s 换成 URLConfig.DOMAIN_NAME
    public static Observable<NetData> post(final String url, final HashMap<String, String> params) {
        return Observable.create(new Observable.OnSubscribe<NetData>() {
            @Override
            public void call(final Subscriber<? super NetData> subscriber) {
                // 设置了 JVM 的 http.proxyHost/http.proxyPort 时，请求经由该代理
                String proxyHost = System.getProperty("http.proxyHost");
                // Read on every subscription, so a property changed between requests, as
                // AnalysisTest does with the port, takes effect on the next one.
                if (proxyHost != null) {
                    client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
                }

                String fullUrl = url.contains("%s") ? URLConfig.domainUrl(url) : url;
                // A null map sends the POST with no form fields.
                RequestParams requestParams = params == null ? null : new RequestParams(params);
                client.post(fullUrl, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        NetData netData;
                        try {
                            // Any body that is not a JSON object, an array for example, ends in
                            // defaultHttpError.
                            netData = new NetData(new JSONObject(responseString));
                        } catch (JSONException e) {
                            subscriber.onError(defaultHttpError);
                            return;
                        }

                        if (netData.isSuccess()) {
                            subscriber.onNext(netData);
                            subscriber.onCompleted();
                        } else {
                            // A parsed reply that NetData does not count as success ends with the
                            // server's own error, not the default one.
                            subscriber.onError(netData.error);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Non-2xx statuses, such as the 503 in AnalysisTest, and connection
                        // failures all end here.
                        subscriber.onError(defaultHttpError);
                    }
                });
            }
        });
    }

    // 把会话 cookie 交给 WebView，网页即可看到登录用户
    public static void syncCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        for (Cookie cookie : cookieStore.getCookies()) {
            // Only name and value are copied, with path forced to /; expiry and other attributes
            // are not carried over.
            cookieManager.setCookie("http://" + cookie.getDomain(), cookie.getName() + "=" + cookie.getValue() + "; path=/");
        }
    }

    public static void clearCookie() {
        cookieStore.clear();
        CookieManager.getInstance().removeAllCookie();
    }
}
