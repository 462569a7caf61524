/*
 * Shows short toasts with the Context given to init. One static Toast is created on the first show
 * and reused, so a new message replaces the text on screen instead of queueing another toast. hide
 * cancels it.
 */
package com.cysavik.topgamenews.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Description: 吐司助手
 */
public class ToastHelper {
    private static Context context;
    private static Toast toast;

    public static void init(Context context) {
        ToastHelper.context = context;
    }

    // 显示消息
    public static void show(String msg) {
        // A show call before init creates the toast with a null context.
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    public static void show(Throwable e) {
        // The throwable's message is shown as is, which may be null.
        ToastHelper.show(e.getMessage());
    }

    // 隐藏消息
    public static void hide() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
