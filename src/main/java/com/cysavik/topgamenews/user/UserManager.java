/*
 * Holds the signed-in user and sends every login path through doLogin. doLogin posts the
 * parameters to the native or third-party login URL depending on the loginType field, and saveUser
 * then parses the reply and persists the user, parameters and type together. login, register and
 * loginBySocial each set loginType before doLogin runs, and autoLogin replays the saved parameters
 * on start. logout clears the in-memory user and liked list, and optionally the stored profile and
 * cookies.
 */
package com.cysavik.topgamenews.user;

import com.orhanobut.logger.Logger;
import com.cysavik.topgamenews.event.UserMessageEvent;
import com.cysavik.topgamenews.helper.SocialHelper;
import com.cysavik.topgamenews.helper.ToastHelper;
import com.cysavik.topgamenews.network.NetData;
import com.cysavik.topgamenews.network.OneHttpClient;
import com.cysavik.topgamenews.network.URLConfig;
import com.cysavik.topgamenews.storage.UserProfile;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class UserManager {
    private static UserManager ourInstance = new UserManager();
    public String deviceId;
    public UserModel userModel;
    private HashMap<String, String> loginData;
    private LoginType loginType;

    public static UserManager getInstance() {
        return ourInstance;
    }

    private UserManager() {
    }

    public void autoLogin() {
        UserProfile userProfile = UserProfile.getInstance();

        userModel = new UserModel();
        // Missing or unparseable stored user data leaves userModel null and skips the network
        // login.
        boolean hasUser = userModel.initWithJSONObject(userProfile.getUserData());

        if (!hasUser) {
            userModel = null;
        } else {
            loginType = userProfile.getLoginType();
            loginData = userProfile.getLoginData();

            doLogin(loginData).subscribe(new Subscriber<NetData>() {
                @Override
                public void onCompleted() {
                    // saveUser completes without emitting onNext, so success is signaled here.
                    EventBus.getDefault().post(new UserMessageEvent(UserMessageEvent.LOGIN));
                }

                @Override
                public void onError(Throwable e) {
                    // Passing false keeps the stored credentials, so a later start retries the
                    // login.
                    logout(false);
                    EventBus.getDefault().post(new UserMessageEvent(UserMessageEvent.AUTO_LOGIN_FAILURE));
                    ToastHelper.show("自动登入失败");
                    Logger.e("自动登入失败 " + e.getMessage());
                }

                @Override
                public void onNext(NetData netData) {

                }
            });
        }
    }

    public Observable<NetData> login(String userName, String password) {
        loginType = LoginType.Native;

        final HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);

        return doLogin(params);
    }

    public Observable<NetData> loginBySocial(LoginType socialLoginType) {
        Observable<HashMap<String, String>> observable;

        switch (socialLoginType) {
            case QQ:
                observable = SocialHelper.loginByQQ();
                break;
            case Weibo:
                observable = SocialHelper.loginByWeibo();
                break;
            case WeChat:
                observable = SocialHelper.loginByWeChat();
                break;
            // An unsupported type gives an empty stream that completes without any login request.
            default:
                observable = Observable.empty();
                break;
        }

        // Set before subscription, so doLogin sees Social when the social login emits its
        // parameters.
        loginType = LoginType.Social;

        return observable.flatMap(new Func1<HashMap<String, String>, Observable<NetData>>() {
            @Override
            public Observable<NetData> call(HashMap<String, String> params) {
                return doLogin(params);
            }
        });
    }

    public Observable<NetData> doLogin(HashMap<String, String> params) {
        String url;
        if (loginType == LoginType.Native) {
            url = URLConfig.API_LOGIN;
        } else {
            url = URLConfig.API_LOGIN_THIRD;
        }

        // Stored so saveUser can persist the exact parameters that produced this login.
        loginData = params;

        return OneHttpClient.post(url, params).flatMap(new Func1<NetData, Observable<NetData>>() {
            @Override
            public Observable<NetData> call(NetData netData) {
                return saveUser(netData);
            }
        });
    }

    public Observable<NetData> register(String userName, String password) {
        loginType = LoginType.Native;

        final HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);

        // The register reply is ignored; on success the same name and password are sent to the
        // login URL.
        return OneHttpClient.post(URLConfig.API_REGISTER, params)
                .flatMap(new Func1<NetData, Observable<NetData>>() {
                    @Override
                    public Observable<NetData> call(NetData netData) {
                        return doLogin(params);
                    }
                });
    }

    public Observable<NetData> saveUser(final NetData netData) {
        return Observable.create(new Observable.OnSubscribe<NetData>() {
            @Override
            public void call(Subscriber<? super NetData> subscriber) {
                userModel = new UserModel();
                // The reply must carry id, username, nickname and logo; otherwise the user is
                // cleared and the stream fails with the default HTTP error.
                boolean hasUser = userModel.initWithJSONObject(netData.data);

                if (hasUser) {
                    UserProfile userProfile = UserProfile.getInstance();
                    userProfile.setUserData(netData.data);
                    userProfile.setLoginData(loginData);
                    userProfile.setLoginType(loginType);

                    // One commit covers all three keys, so they are written together.
                    userProfile.save();

                    LikeManager.getInstance().fetchLikeList();

                    // Likes are fetched and cookies synced only after the user data is saved.
                    OneHttpClient.syncCookie();
                    Logger.i("saveUser");

                    subscriber.onCompleted();
                } else {
                    userModel = null;
                    subscriber.onError(OneHttpClient.defaultHttpError);
                }

            }
        });
    }

    /**
     * Posts the parameters unchanged, with no login check here.
     */
    public Observable<NetData> comment(HashMap<String, String> params) {
        return OneHttpClient.post(URLConfig.API_COMMENT, params);
    }

    public void logout(boolean clearStorage) {
        userModel = null;
        LikeManager.getInstance().clearLikeList();
        // Without clearStorage only memory is reset; stored data and cookies remain for autoLogin.
        if (clearStorage) {
            UserProfile userProfile = UserProfile.getInstance();
            userProfile.removeLoginData();
            userProfile.removeUserData();
            userProfile.removeLoginType();

            userProfile.save();

            OneHttpClient.clearCookie();
        }
    }
}
