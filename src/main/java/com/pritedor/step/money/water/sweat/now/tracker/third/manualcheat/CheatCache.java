/*
 * Stores one long time per event name in a private SharedPreferences file, accessed through a
 * single shared instance.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.manualcheat;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

public class CheatCache {
    public final String TAG = "CheatCache";
    public final String PREF_NAME = "daily_gift_manual_cheat_pref";

    public static final CheatCache INSTANCE = new CheatCache();
    public SharedPreferences pref;

    /**
     * Opens the file on first use and reuses it afterwards. The method is synchronized so that
     * concurrent first calls open the file only once.
     */
    public final synchronized SharedPreferences getPreferences(Context context) {
        if (pref == null) {
            pref = context.getSharedPreferences(PREF_NAME,
                    Context.MODE_PRIVATE);
        }
        return pref;
    }

    public long getLastTriggerTime(Context context, String event) {
        // A return of -1 means no time has been saved for the event.
        return getPreferences(context).getLong(event, -1);
    }

    public void saveTriggerTime(Context context, String event, long time) {
        LogUtil2.debug("CheatManualRemoteParser", "trigger event:  " + event + "," + time);
        getPreferences(context).edit().putLong(event, time).commit();
    }
}
