/*
 * Runs once per process, before any activity or receiver is created: hands the application context
 * to the toast, social and profile helpers, then calls autoLogin last.
 */
package com.cysavik.topgamenews.app;

import android.app.Application;

import com.cysavik.topgamenews.helper.SocialHelper;
import com.cysavik.topgamenews.helper.ToastHelper;
import com.cysavik.topgamenews.storage.UserProfile;
import com.cysavik.topgamenews.user.UserManager;

/**
 * Description: 初始化各助手，再自动登录
 */
public class OneApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ToastHelper.init(this);
        SocialHelper.init(this);
        UserProfile.getInstance().init(this);
        UserManager.getInstance().autoLogin();
    }
}
