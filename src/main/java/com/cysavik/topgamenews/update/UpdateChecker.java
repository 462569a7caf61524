/*
 * Asks a fixed server endpoint for the latest app version and, when it is newer than the built-in
 * number, shows a non-cancelable dialog. The dialog downloads the new package to external storage,
 * shows progress and opens the system installer. check stores the activity and context in the
 * single shared instance, and the dialog built from them then drives update and install through
 * the confirm button, whose label doubles as the step marker. Views, the download URL, the
 * downloaded file and the request handle live in fields so the download callbacks and button
 * handlers can reach them.
 */
package com.cysavik.topgamenews.update;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.cysavik.topgamenews.R;
import com.cysavik.topgamenews.app.RuntimePermissions;
import com.cysavik.topgamenews.network.NetData;
import com.cysavik.topgamenews.network.OneHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class UpdateChecker {
    private static final String UPDATE_URL = "http://m.updates.example/apps/version/index/4";
    /**
     * Compared with the server's ver value: a reply of 9 shows the dialog, while 8 or lower does
     * not.
     */
    private static final int VERSION = 8;
    private static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/gamenews/apps/手游头条.apk";

    private static UpdateChecker ourInstance = new UpdateChecker();
    private Button confirmButton;
    private NumberProgressBar progressBar;
    private TextView subTitleTextView;

    private Activity activity;
    private Context context;

    private File apkFile;
    private String url;
    private RequestHandle requestHandle;

    public static UpdateChecker getInstance() {
        return ourInstance;
    }

    private UpdateChecker() {
    }

    /**
     * Errors and unsuccessful replies are ignored, so a failed check shows nothing.
     */
    public void check(Activity activity) {
        this.activity = activity;
        context = activity;

        OneHttpClient.post(UPDATE_URL, null).subscribe(new Subscriber<NetData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(NetData netData) {
                if (netData.isSuccess()) {
                    int newVersion = 0;

                    // If the reply lacks these fields, newVersion stays 0, which is never above
                    // VERSION, so no dialog appears.
                    try {
                        JSONObject ver = netData.data.getJSONObject("ver");
                        newVersion = ver.getInt("ver");
                        url = ver.getString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (newVersion > VERSION) {
                        showUpdateDialog();
                    }
                }
            }
        });
    }

    private void showUpdateDialog() {
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setHeader(R.layout.dialog_header_view)
                .setFooter(R.layout.dialog_footer_view)
                .setContentHolder(new ViewHolder(R.layout.dialog_update_view))
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .create();

        View headerView = dialog.getHeaderView();
        View footerView = dialog.getFooterView();

        TextView titleTextView = (TextView) headerView.findViewById(R.id.dialog_title_text_view);
        // Subtitle, confirm button and progress bar go into fields because the download callbacks
        // update them later.
        subTitleTextView = (TextView) headerView.findViewById(R.id.dialog_sub_title_text_view);
        TextView footerTitleTextView = (TextView) footerView.findViewById(R.id.dialog_footer_title_text_view);
        confirmButton = (Button) footerView.findViewById(R.id.dialog_confirm_button);
        final Button closeButton = (Button) footerView.findViewById(R.id.dialog_close_button);
        progressBar = (NumberProgressBar) dialog.getHolderView().findViewById(R.id.dialog_update_progress_bar);

        titleTextView.setText("有新版本");
        confirmButton.setText("更新");
        subTitleTextView.setText("");
        footerTitleTextView.setText("");
        closeButton.setText("取消");

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install label is set only after a successful download, so any other label
                // (initial or retry) starts a new download; the button stays disabled while that
                // download runs.
                if (confirmButton.getText().equals("安装")) {
                    install();
                } else {
                    boolean started = update();
                    confirmButton.setEnabled(!started);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the running download keeps it from writing after the dialog closes;
                // requestHandle is null until the first download starts.
                if (requestHandle != null) {
                    requestHandle.cancel(true);
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private boolean update() {
        boolean started = false;


        RuntimePermissions runtimePermissions = new RuntimePermissions(context);
        // The download starts only when this permission request call returns false; otherwise
        // started stays false and the confirm button stays enabled for another tap.
        if (!runtimePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(activity, RuntimePermissions.REQUEST_WRITE_EXTERNAL_STORAGE)) {
            AsyncHttpClient client = new AsyncHttpClient();

            File file = new File(DOWNLOAD_PATH);
            File parentFile = file.getParentFile();
            // The handler writes into the file, so its folder must exist first; if the folder
            // cannot be created, no request is made.
            if (parentFile.exists() || parentFile.mkdirs()) {
                requestHandle = client.get(context, url, null, new FileAsyncHttpResponseHandler(file) {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Sizes are shown in megabytes: 5242880 of 10485760 bytes reads
                        // 5.00M/10.00M and sets the progress to 50.
                        subTitleTextView.setText(String.format("%.2fM/%.2fM", 1.0f * bytesWritten / 1024 / 1024, 1.0f * totalSize / 1024 / 1024));
                        progressBar.setProgress((int) (bytesWritten * 1.0 / totalSize * 100));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        // Re-enabling the button with the retry label lets the next tap start a
                        // fresh download.
                        subTitleTextView.setText("下载失败");
                        confirmButton.setText("重试");
                        confirmButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        // Keeps the file for install, which runs at once and again on any later
                        // tap of the install button.
                        apkFile = file;
                        confirmButton.setText("安装");
                        confirmButton.setEnabled(true);
                        install();
                    }
                });
                started = true;
            }
        }

        return started;
    }

    private void install() {
        // The installer opens only for a package whose name and signatures match this app;
        // otherwise the retry label sends the next tap back to update.
        if (apkFile != null && isSignedLikeThisApp(apkFile)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            subTitleTextView.setText("安装失败");
            confirmButton.setText("重试");
        }
    }

    private boolean isSignedLikeThisApp(File file) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        // An unreadable archive yields null info, and a different package name is rejected before
        // any signatures are compared.
        if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures in order; the length check keeps two empty
            // arrays from counting as a match.
            return archiveInfo.signatures != null && installedInfo.signatures != null
                    && archiveInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private int getAppVersionCode() {
        PackageManager packageManager = context.getPackageManager();

        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.
                    getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
