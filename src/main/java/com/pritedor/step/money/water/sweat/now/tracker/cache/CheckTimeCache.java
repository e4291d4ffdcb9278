package com.pritedor.step.money.water.sweat.now.tracker.cache;

import android.content.Context;

/**
 * Times of the last withdraw-record checks, one for users who have withdrawn and one for users
 * who have not, kept in the shared app preferences. 0 means never checked.
 */
public class CheckTimeCache {

    public static final CheckTimeCache instance = new CheckTimeCache();

    public final String keyWithdrawnCheckTime = "withdrawn_check_time";
    public final String keyNotWithdrawnCheckTime = "not_withdrawn_check_time";

    public long getWithdrawnCheckTime(Context context) {
        return CacheManager2.instance.getPrefs(context).getLong(keyWithdrawnCheckTime, 0);
    }

    public void setWithdrawnCheckTime(Context context, long time) {
        CacheManager2.instance.getPrefs(context).edit().putLong(keyWithdrawnCheckTime, time).apply();
    }

    public long getNotWithdrawnCheckTime(Context context) {
        return CacheManager2.instance.getPrefs(context).getLong(keyNotWithdrawnCheckTime, 0);
    }

    public void setNotWithdrawnCheckTime(Context context, long time) {
        CacheManager2.instance.getPrefs(context).edit().putLong(keyNotWithdrawnCheckTime, time).apply();
    }
}
