/*
 * Records foreground sessions of the app and uploads them to a stats endpoint, keeping unsent
 * sessions in a local SQLite store between runs. The singleton must get register first, with an
 * Activity context, so the IP, device id and database are ready. Each onResume opens a new session
 * record and tries to upload every stored record; each onPause stamps the end time and stores the
 * record. Failed uploads are retried on later resumes until a record has failed three times. On
 * the first run after the preferences flag is set, one extra post is sent at resume.
 */
package com.cysavik.topgamenews.analysis;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.orhanobut.logger.Logger;
import com.cysavik.topgamenews.app.RuntimePermissions;
import com.cysavik.topgamenews.network.NetData;
import com.cysavik.topgamenews.network.OneHttpClient;
import com.cysavik.topgamenews.network.URLConfig;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * 数据统计
 */
public class Analysis {
    /**
     * Passed through URLConfig.domainUrl before every post, for both the stored-record uploads and
     * the first-launch post.
     */
    private static final String API_ANALYSIS = "http://stats.example/ajax/channel_record/getparam";

    private static Analysis ourInstance = new Analysis();

    public static Analysis getInstance() {
        return ourInstance;
    }

    /**
     * The stored flag is cleared as soon as it is read in register, so only one run ever starts
     * with true; onResume also clears this field after its one-off post.
     */
    private boolean isFirstLaunch;
    /**
     * Created in onResume and written to the database in onPause, so onPause depends on an earlier
     * onResume having set it.
     */
    private AnalysisRecord currRecord;
    private AnalysisDataBase analysisDataBase;
    private String deviceId;
    private String ip;
    private String appId;
    private String channelId;
    private Context context;

    private Analysis() {
    }

    /**
     * The context must be an Activity because getDeviceId casts it for the permission request. The
     * IP and device id are taken once here and reused for every record and post until the next
     * register.
     */
    public void register(Context context, String appId, String channelId) {
        this.appId = appId;
        this.channelId = channelId;
        this.context = context;

        SharedPreferences preferences = context.getSharedPreferences("analysis", Context.MODE_PRIVATE);
        isFirstLaunch = preferences.getBoolean("first_launch", true);
        if (isFirstLaunch) {
            preferences.edit().putBoolean("first_launch", false).apply();
        }
        analysisDataBase = AnalysisDataBase.getInstance();
        analysisDataBase.init(context);
        ip = getIp();
        deviceId = getDeviceId();
    }

    /**
     * When the permission request call returns true, the id becomes the marker "none". onResume
     * treats "none" or null as a reason to skip all uploads, while records are still stored in
     * onPause.
     */
    public String getDeviceId() {
        String deviceId;
        RuntimePermissions permissions = new RuntimePermissions(context);
        boolean isNoPermission = permissions.add(Manifest.permission.READ_PHONE_STATE).
                request((Activity) context, RuntimePermissions.REQUEST_READ_PHONE_STATE);
        if (isNoPermission) {
            Logger.i("analysis register failure - no permission");
            deviceId = "none";
        } else {
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            Logger.i("analysis register success");
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }

    public void onResume() {
        Logger.i("analysis register resume");
        // A fresh record is made on every resume. It is not in the database yet, so the report
        // below uploads only sessions from earlier pauses.
        currRecord = new AnalysisRecord();
        currRecord.setIp(ip);
        currRecord.setStartTime(System.currentTimeMillis());
        currRecord.setEndTime(0);
        currRecord.setRetryCount(0);

        Logger.i("analysis device id " + deviceId);
        if (deviceId != null && !deviceId.equals("none")) {
            report();
            if (isFirstLaunch) {
                isFirstLaunch = false;
                // The current record still has end time 0 at this point, so the first-launch post
                // sends end_time "0".
                HashMap<String, String> params = createParams(currRecord);
                OneHttpClient.post(URLConfig.domainUrl(API_ANALYSIS), params).subscribe(new Subscriber<NetData>() {
                    @Override
                    public void onCompleted() {
                        Logger.i("first launch report success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i("first launch report failure");
                    }

                    @Override
                    public void onNext(NetData netData) {

                    }
                });
            }
        }
    }

    public void onPause() {
        Logger.i("analysis register pause");
        // The insert goes through without an _id, so this record gets a database id only once it
        // is stored.
        currRecord.setEndTime(System.currentTimeMillis());
        analysisDataBase.insertRecord(currRecord);
    }

    /**
     * Posts each stored record separately and asynchronously. Results arrive in each subscriber,
     * so deletes and updates run independently of one another and of the loop.
     */
    private void report() {
        Logger.i("analysis register report");
        List<AnalysisRecord> records = analysisDataBase.getRecord();
        for (final AnalysisRecord record : records) {
            HashMap<String, String> params = createParams(record);
            OneHttpClient.post(URLConfig.domainUrl(API_ANALYSIS), params)
                    .subscribe(new Subscriber<NetData>() {
                        @Override
                        public void onCompleted() {
                            analysisDataBase.deleteRecord(record);
                            Logger.i("analysis report success " + record.getEndTime());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Example: a stored record at retry_count 0 fails, gets updated to 1,
                            // then 2 on a later resume. The third failure makes it 3 and removes
                            // it, so a record gets at most three failed attempts.
                            record.setRetryCount(record.getRetryCount() + 1);
                            if (record.getRetryCount() > 2) {
                                // This delete and the update below match on _id, which only
                                // records read back through getRecord carry.
                                analysisDataBase.deleteRecord(record);
                            } else {
                                analysisDataBase.updateRecord(record);
                            }
                            Logger.i("analysis report failure");
                        }

                        @Override
                        public void onNext(NetData netData) {
                        }
                    });
        }
    }

    /**
     * Only ip and the two times come from the record. device_id, appid and qudao_id come from the
     * singleton's fields as they stand when this map is built.
     */
    private HashMap<String, String> createParams(final AnalysisRecord record) {
        return new HashMap<String, String>() {{
            put("ip", record.getIp());
            put("device_id", deviceId);
            put("platform", "Android");
            put("start_time", String.valueOf(record.getStartTime()));
            put("end_time", String.valueOf(record.getEndTime()));
            put("appid", appId);
            put("qudao_id", channelId);
        }};
    }

    /**
     * Scans every address of every interface and keeps the last non-loopback one, which may be
     * IPv4 or IPv6. The result is "" when none is found or the lookup throws.
     */
    public String getIp() {
        String ip = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ip = "";
        }
        return ip;
    }
}
