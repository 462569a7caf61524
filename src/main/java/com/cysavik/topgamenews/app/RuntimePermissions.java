package com.cysavik.topgamenews.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Description: 运行时权限
 */
public class RuntimePermissions {
    /**
     * Request codes passed to request() and handed back with the grant results, so the caller can
     * tell requests apart.
     */
    public static final int REQUEST_DEFAULT = 0x01;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 0x02;
    public static final int REQUEST_ACCESS_LOCATION = 0x03;
    public static final int REQUEST_READ_PHONE_STATE = 0x04;

    /**
     * Holds only permissions that were not granted when add() ran. Nothing removes entries, so
     * reusing an instance asks for them again.
     */
    private ArrayList<String> list = new ArrayList<>(3);
    private Context context;

    public RuntimePermissions(Context context) {
        this.context = context;
    }

    // 检查是否已经有权限
    public boolean check(String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // 添加权限
    public RuntimePermissions add(String permission) {
        // Adding the same ungranted permission twice puts it in the list twice.
        boolean has = check(permission);
        if (!has) {
            list.add(permission);
        }

        return this;
    }

    // 如果有未允许的权限，请求用户允许
    public boolean request(Activity activity, int requestCode) {
        // False means everything was already granted: no dialog is shown and no result callback
        // will follow.
        if (list.size() == 0)
            return false;

        String[] permissions = list.toArray(new String[list.size()]);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return true;
    }

    // 如果第一个权限被允许，返回true
    private static boolean requestPermissionsResult(@NonNull int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty result array counts as not granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
