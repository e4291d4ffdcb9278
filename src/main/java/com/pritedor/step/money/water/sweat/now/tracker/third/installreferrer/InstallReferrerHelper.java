/*
 * Reads the install referrer once for each call to start and extracts attribution values from it.
 * connect opens an InstallReferrerClient on the application context, and its setup callback is
 * moved onto TaskExecutor. There, a successful connection reads the referrer string into
 * referrerUrl and stores its utm_source through CacheManager2, and the connection is then closed.
 * All the parse methods work from the shared referrerUrl field, so they return an empty string
 * until the read has finished. utm_content is treated as URL-encoded, pipe-separated key=value
 * pairs, from which getUid and getInvitationCode each pick one entry.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.installreferrer;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.TaskExecutor;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.net.URLDecoder;
import java.util.HashMap;

public class InstallReferrerHelper {
    public final String TAG = "InstallReferrerHelper";
    /**
     * Single shared instance created eagerly; referrerUrl lives on it, so every caller sees the
     * same parsed data.
     */
    public static InstallReferrerHelper instance = new InstallReferrerHelper();
    public InstallReferrerClient referrerClient;
    public String referrerUrl;

    public static InstallReferrerHelper getInstance() {
        return instance;
    }

    //邀请码
    public String getInvitationCode() {
        return parseUtmContent("invitation");
    }

    /**
     * Must run while the client is connected. Any Exception or Error from the client leaves
     * response null, and referrerUrl then keeps its previous value. The timestamps and the instant
     * flag are only logged.
     */
    public final void readInstallReferrer() {
        ReferrerDetails response = null;
        try {
            response = referrerClient.getInstallReferrer();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (response != null) {
            referrerUrl = response.getInstallReferrer();
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
            LogUtil2.debug(TAG, "referrerUrl: " + referrerUrl + ", referrerClickTime: " + referrerClickTime +
                    ", appInstallTime: " + appInstallTime + ", instantExperienceLaunched: " + instantExperienceLaunched);
        } else LogUtil2.error(TAG, "getInstallReferrer is null");
    }

    /**
     * Splits the referrer on '&' and each pair on its first '=' only, so values may themselves
     * contain '='. Pairs without '=' are dropped, and a repeated key keeps its last value. For
     * example, "utm_source=abc&utm_medium=cpc" yields "abc"; a missing or empty source yields "".
     */
    public final String parseUtmSource() {
        String utmSource = "";
        if (!TextUtils.isEmpty(referrerUrl)) {
            HashMap<String, String> referrerMap = new HashMap<>();
            String[] kvs = referrerUrl.split("&");
            for (String kv : kvs) {
                String[] kvArray = kv.split("=", 2);
                if (kvArray.length > 1) referrerMap.put(kvArray[0], kvArray[1]);
            }
            if (referrerMap.containsKey("utm_source")) utmSource = referrerMap.get("utm_source");
        }
        return TextUtils.isEmpty(utmSource) ? "" : utmSource;
    }

    /**
     * Returns "" unless the referrer has a utm_source key and a non-empty utm_content. utm_content
     * is URL-decoded as UTF-8 and split on '|', and each piece is split on '=' with the second
     * part taken as the value. Example: utm_content "uid%3D42%7Cinvitation%3DAB12" decodes to
     * "uid=42|invitation=AB12", so key "uid" gives "42" and key "invitation" gives "AB12".
     */
    public final String parseUtmContent(String key) {
        if (!TextUtils.isEmpty(referrerUrl)) {
            HashMap<String, String> referrerMap = new HashMap<>();
            String[] kvs = referrerUrl.split("&");
            for (String kv : kvs) {
                String[] kvArray = kv.split("=", 2);
                if (kvArray.length > 1) referrerMap.put(kvArray[0], kvArray[1]);
            }
            if (referrerMap.containsKey("utm_source")) {
                String utmContent = referrerMap.get("utm_content");
                if (!TextUtils.isEmpty(utmContent)) {
                    try {
                        utmContent = URLDecoder.decode(utmContent, "utf-8");
                        referrerMap = new HashMap<>();
                        // The pipe is escaped because split takes a regular expression, in which a
                        // bare | would match the empty string.
                        String[] invites = utmContent.split("\\|");
                        for (String str : invites) {
                            // Unlike the outer parse, this split has no limit, so "a=b=c" maps a
                            // to "b" only.
                            String[] sArray = str.split("=");
                            if (sArray.length > 1) referrerMap.put(sArray[0], sArray[1]);
                        }
                        if (referrerMap.containsKey(key)) return referrerMap.get(key);
                    } catch (Exception | Error ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return "";
    }

    public String getUid() {
        return parseUtmContent("uid");
    }

    public void start(final Context context) {
        connect(context);
    }

    /**
     * Each call replaces referrerClient with a new client. The listener uses this local client, so
     * the connection it ends is the one it opened.
     */
    public final void connect(final Context context) {
        final Context appContext = context.getApplicationContext();
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(appContext).build();
        referrerClient = client;
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(final int responseCode) {
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil2.debug(TAG, "onInstallReferrerSetupFinished: " + responseCode);
                        // Response codes without a case here are ignored but still reach
                        // endConnection. The read has to happen before that call because it needs
                        // the open connection.
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                LogUtil2.debug(TAG, "Connection established.");
                                readInstallReferrer();
                                if (!TextUtils.isEmpty(referrerUrl))
                                    LogUtil2.debug(TAG, "reportReferrerUrl: " + referrerUrl.substring(0, Math.min(referrerUrl.length(), 128)));
                                String source = parseUtmSource();
                                CacheManager2.instance.setInstallReferSource(appContext, source);
                                LogUtil2.debug(TAG, "source: " + source + ", uid: " + getUid() + ", invitationCode: " + getInvitationCode());
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                LogUtil2.debug(TAG, "API not available on the current Play Store app.");
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                LogUtil2.debug(TAG, "Connection couldn't be established.");
                                break;
                        }
                        client.endConnection();
                    }
                });
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                LogUtil2.error(TAG, "onInstallReferrerServiceDisconnected");
            }
        });
    }
}
