/*
 * Maps the device's active network to one of the codes below. getConnectionType reads the active
 * NetworkInfo and sorts it by transport type, and it hands mobile networks to getMobileType to
 * pick a generation from the subtype. Every failure path, including a missing service or a thrown
 * exception, ends at UNKNOWN, so callers always get a value from 0 to 7.
 */
package com.app.meta.sdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connection type codes sent as "connectiontype": 0 unknown or offline, 1 ethernet, 2 wifi,
 * 3 cellular of unknown generation, 4 2G, 5 3G, 6 4G, 7 5G.
 */
public class ConnectionType {

    public static final int UNKNOWN = 0;
    public static final int ETHERNET = 1;
    public static final int WIFI = 2;
    public static final int CELLULAR_UNKNOWN = 3;
    public static final int CELLULAR_2G = 4;
    public static final int CELLULAR_3G = 5;
    public static final int CELLULAR_4G = 6;
    public static final int CELLULAR_5G = 7;

    public static int getConnectionType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            // A missing active network and a network that exists but is not connected both report
            // UNKNOWN, the same code as an unrecognised type.
            if (info == null || !info.isConnected()) {
                return UNKNOWN;
            }
            // Any type value other than ethernet, wifi and mobile falls to default and reports
            // UNKNOWN.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    return ETHERNET;
                case ConnectivityManager.TYPE_WIFI:
                    return WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    // The subtype is only looked at for mobile networks, so only this branch
                    // passes it on.
                    return getMobileType(info.getSubtype());
                default:
                    return UNKNOWN;
            }
        } catch (Exception | Error e) {
            // A thrown exception, such as a SecurityException when the network-state permission is
            // missing, falls through to UNKNOWN.
            e.printStackTrace();
        }
        return UNKNOWN;
    }

    /**
     * Groups TelephonyManager subtypes by generation. For example, NETWORK_TYPE_LTE gives
     * CELLULAR_4G (6) and NETWORK_TYPE_EDGE gives CELLULAR_2G (4).
     */
    public static int getMobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return CELLULAR_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return CELLULAR_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, cellular service carried over wifi, is grouped with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return CELLULAR_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return CELLULAR_5G;
            // Any subtype not listed, including NETWORK_TYPE_UNKNOWN (0), gives CELLULAR_UNKNOWN
            // (3) rather than UNKNOWN, because the network is already known to be mobile.
            default:
                return CELLULAR_UNKNOWN;
        }
    }
}
