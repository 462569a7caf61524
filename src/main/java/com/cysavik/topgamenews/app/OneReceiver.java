/*
 * Handles JPush broadcasts by action: registration, custom message, notification-received and
 * rich-push events are only logged, and a tapped notification is turned into screen navigation.
 * onReceive reads the intent extras and passes them to onNotificationItemClicked when a
 * notification is opened. That method parses the push's JSON extra into a Bundle. If the app
 * process is not alive, it hands that Bundle to SplashActivity. If the app is alive, it opens a
 * web page above HomeActivity.
 */
package com.cysavik.topgamenews.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.cysavik.topgamenews.home.HomeActivity;
import com.cysavik.topgamenews.splash.SplashActivity;
import com.cysavik.topgamenews.utils.SystemUtils;
import com.cysavik.topgamenews.web.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 自定义JPush接收器
 */
public class OneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras Bundle is read before any action check; every branch except the
        // connection-change one reads from it.
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.i("[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            Logger.i("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            Logger.i("[MyReceiver] 接收到推送下来的通知");

            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

            Logger.i("[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Logger.i("[MyReceiver] 用户点击打开了通知");

            // 打开自定义的Activity
            onNotificationItemClicked(context, bundle);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {

            Logger.i("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {

            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);

        }
    }

    // 消息被点击的回调
    private void onNotificationItemClicked(Context context, Bundle bundle) {
        // The extra is a JSON string that must hold "cmd". For "open_url" it must also hold "url"
        // and "title". Any missing key makes getString throw JSONException.
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Only the parsed fields are copied, so the launched screens get "cmd" and, for
        // "open_url", "url" and "title".
        Bundle intentBundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(extra);

            String cmd = jsonObject.getString("cmd");
            intentBundle.putString("cmd", cmd);
            if (cmd.equals("open_url")) {
                intentBundle.putString("url", jsonObject.getString("url"));
                intentBundle.putString("title", jsonObject.getString("title"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed or incomplete extra opens no screen at all.
            return;
        }

        // The package name is passed as a literal, so it must match the application id for the
        // alive check to mean anything.
        boolean isAliveApp = SystemUtils.isAppAlive(context, "com.cysavik.topgamenews");
        // With no live process, every cmd goes to the splash screen inside an "extras" Bundle, and
        // that screen decides what to open. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's
        // context is not an Activity.
        if (!isAliveApp) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.putExtra("extras", intentBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // With a live process, only "open_url" does anything. Any other cmd is dropped
            // silently.
            if ("open_url".equals(intentBundle.getString("cmd"))) {
                Intent homeIntent = new Intent(context, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent webIntent = new Intent(context, WebActivity.class);
                webIntent.putExtra("url", intentBundle.getString("url"));
                webIntent.putExtra("title", intentBundle.getString("title"));
                // startActivities stacks these in order, so WebActivity is on top and Back returns
                // to HomeActivity. The first intent carries NEW_TASK because the call comes from a
                // non-Activity context.
                Intent[] intents = {homeIntent, webIntent};
                context.startActivities(intents);
            }
        }
    }
}
