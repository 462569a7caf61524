/*
 * Holds server URL templates whose %s is filled with DOMAIN_NAME, helpers that append a token or
 * device query parameter, and a host check against a fixed list of names. Callers pass a template
 * constant to domainUrl or domainUrlWithDeviceId and get a complete URL back.
 */
package com.cysavik.topgamenews.network;

import android.net.Uri;

public class URLConfig {

    public static final String DOMAIN_NAME = "sample-games.example";


    public static final String URL_NEWS = "http://shouyoutoutiao.app.%s/welcome/index";



	public static final String URL_SEARCH = "http://shouyoutoutiao.app.%s/welcome/index";



    public static final String URL_SUBSCRIBE = "http://shouyoutoutiao.app.%s/toutiao/rss_list";

    public static final String URL_SUBSCRIBED = "http://shouyoutoutiao.app.%s/toutiao/tag_list";

    public static final String URL_LIKE = "http://shouyoutoutiao.app.%s/toutiao/collection_list";

    public static final String API_LIKE_LIST = "http://shouyoutoutiao.app.%s/toutiao/collectionlist";
    public static final String API_LIKE = "http://shouyoutoutiao.app.%s/toutiao/collection";

    public static final String API_LOGIN = "http://shouyoutoutiao.app.%s/member/ajax_login";

    public static final String API_LOGIN_CHECK = "http://shouyoutoutiao.app.%s/member/check_login";

    public static final String API_LOGIN_THIRD = "http://shouyoutoutiao.app.%s/member/third_party_login";

    public static final String API_REGISTER = "http://shouyoutoutiao.app.%s/member/ajax_regist";

    public static final String API_COMMENT = "http://shouyoutoutiao.app.%s/toutiao/set_comment";

    public static final String API_FEEDBACK = "http://m.%s/apps/libao/suggest";


    /**
     * Entries are compared with the second-to-last dot-separated label of a host, not with whole
     * host names.
     */
    private static final String[] whiteList = new String[]{
            "17wanba",
            "tudou",
            "youku",
            "letv",
            "iqiyi",
            "acfun",
            "bilibili",
            "qq",
            "shouyou365"
    };

    public static String domainUrl(String url) {
        // String.format replaces the template's single %s with DOMAIN_NAME, and a string without
        // %s comes back unchanged.
        return String.format(url, DOMAIN_NAME);
    }

    public static String domainUrl(String url, String token) {
        return url(String.format(url, DOMAIN_NAME), token);
    }

    public static String url(String url, String token) {
        // The separator depends on whether a query already exists: '/p' becomes '/p?token=t',
        // while '/p?a=1' becomes '/p?a=1&token=t'.
        return url + (url.contains("?") ? "&token=" : "?token=") + token;
    }

    public static String domainUrlWithDeviceId(String url, String deviceId) {
        return urlWithDeviceId(String.format(url, DOMAIN_NAME), deviceId);
    }

    public static String urlWithDeviceId(String url, String deviceId) {
        return url + (url.contains("?") ? "&device=" : "?device=") + deviceId;
    }


	// 检查URL的主机是否属于白名单中的域名
	public static boolean checkUrl(String url) {
		String host = Uri.parse(url).getHost();
		// A URL without a host, such as a relative path, yields no labels and fails the check;
		// lowercasing makes the comparison ignore case.
		String[] labels = host == null ? new String[0] : host.toLowerCase().split("\\.");
		for(String s : whiteList) {
			if(labels.length > 1 && labels[labels.length - 2].equals(s)) {
				return true;
			}
		}
		return false;
	}

}
