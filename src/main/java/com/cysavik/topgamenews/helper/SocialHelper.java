/*
 * Wraps ShareSDK for sharing and for social login through QQ, Weibo and WeChat, using a static
 * Context that init must set first. Sharing fills a one-key share dialog from a string map. Each
 * login method gets its platform, runs the shared loginByPlatform flow and maps that platform's
 * profile keys onto one common set: nickname, logo, sex, open_id and type. loginByPlatform adapts
 * ShareSDK's listener callbacks into an Observable that emits one profile map and completes, or
 * fails.
 */
package com.cysavik.topgamenews.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Description: 社交login/share助手
 */
public class SocialHelper {
    /**
     * Null until init runs; share and every login method use it, so init must come first.
     */
    private static Context context;

    public static void init(Context context) {
        SocialHelper.context = context;
        ShareSDK.initSDK(context);
    }

    // 分享
    public static void share(HashMap<String, String> params) {
        // A new OnekeyShare is built on each call. Keys absent from params give null for that
        // field.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(params.get("title"));
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(params.get("url"));
        // text是分享文本，所有平台都需要这个字段
        oks.setText(params.get("content"));
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl(params.get("image"));
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(params.get("url"));

        // 启动分享GUI
        oks.show(context);
    }

    // 登入
    private static Observable<HashMap<String, Object>> loginByPlatform(final Platform platform) {
        // Nothing happens until subscription. Each subscription replaces the platform's listener
        // and starts a new user-info request.
        return Observable.create(new Observable.OnSubscribe<HashMap<String, Object>>() {
            @Override
            public void call(final Subscriber<? super HashMap<String, Object>> subscriber) {
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(final Platform platform, int action, final HashMap<String, Object> hashMap) {
                        // Each callback is re-posted to the main looper, so subscribers always
                        // receive onNext, onCompleted and onError on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The account id from the platform's local store is added under
                                // "social_uid" to the profile map the SDK returned.
                                String userId = platform.getDb().getUserId(); // 获取用户账号

                                hashMap.put("social_uid", userId);
                                subscriber.onNext(hashMap);
                                subscriber.onCompleted();
                            }
                        });
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Errors and cancellation (below) both reach the subscriber as the
                                // same Error, so callers cannot tell them apart.
                                subscriber.onError(new Error("登入失败"));
                            }
                        });
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onError(new Error("登入失败"));
                            }
                        });
                    }
                });

                platform.SSOSetting(false);
                // Requesting the current account's profile starts the authorization. Its outcome
                // arrives in the listener registered above.
                platform.showUser(null);
            }
        });
    }

    // 登入-QQ
    public static Observable<HashMap<String, String>> loginByQQ() {
        Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
        // Every getter here calls toString on a profile value, so a missing key throws. The map
        // operator delivers that throw to the subscriber's onError.
        return loginByPlatform(qq).map(new Func1<HashMap<String, Object>, HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call(final HashMap<String, Object> hashMap) {
                // qq
                final String sex = "男".equals(hashMap.get("gender").toString()) ? "1" : "2";
                // Sex becomes "1" when QQ's gender equals "男", and "2" for any other value.
                return new HashMap<String, String>() {{
                    put("nickname", hashMap.get("nickname").toString());
                    put("logo", hashMap.get("figureurl_qq_2").toString());
                    put("sex", sex);
                    // QQ's open_id is the "social_uid" added in loginByPlatform, not a field of
                    // the profile itself.
                    put("open_id", hashMap.get("social_uid").toString());
                    put("type", "tencent");
                }};
            }
        });
    }

    // 登入-微博
    public static Observable<HashMap<String, String>> loginByWeibo() {
        Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        return loginByPlatform(weibo).map(new Func1<HashMap<String, Object>, HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call(final HashMap<String, Object> hashMap) {
                // Weibo gender "m" maps to "1"; any other value, such as "f", maps to "2".
                final String sex = "m".equals(hashMap.get("gender").toString()) ? "1" : "2";
                return new HashMap<String, String>() {{
                    put("nickname", hashMap.get("name").toString());
                    put("logo", hashMap.get("avatar_large").toString());
                    put("sex", sex);
                    // Unlike QQ, Weibo's open_id comes from the profile's own "id" field.
                    put("open_id", hashMap.get("id").toString());
                    put("type", "weibo");
                }};
            }
        });
    }

    // 登入-微信
    public static Observable<HashMap<String, String>> loginByWeChat() {
        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        return loginByPlatform(wechat).map(new Func1<HashMap<String, Object>, HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call(final HashMap<String, Object> hashMap) {
                return new HashMap<String, String>() {{
                    put("nickname", hashMap.get("nickname").toString());
                    put("logo", hashMap.get("headimgurl").toString());
                    // WeChat's sex value is passed through unchanged instead of being mapped to
                    // "1"/"2".
                    put("sex", hashMap.get("sex").toString());
                    put("open_id", hashMap.get("openid").toString());
                    put("type", "wechat");
                }};
            }
        });
    }
}
