/*
 * Keeps the single wait dialog in a static field; show replaces any open one, and since the dialog
 * cannot be cancelled, only hide closes it.
 */
package com.cysavik.topgamenews.helper;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

/**
 * Description: 请求进行中的模态等待框，同一时间只有一个
 */
public class DialogHelper {
    private static AlertDialog dialog;

    // 显示等待框
    public static void show(Context context) {
        // Without this a second show would orphan the first dialog, leaving it on screen.
        hide();
        dialog = new AlertDialog.Builder(context)
                .setView(new CircleProgressBar(context))
                .setMessage("请稍候...")
                .setCancelable(false)
                .show();
    }

    // 隐藏等待框
    public static void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
