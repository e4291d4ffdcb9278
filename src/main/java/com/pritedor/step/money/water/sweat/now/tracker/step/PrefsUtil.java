/*
 * Each getter opens the private preferences file named after the package plus "_preferences" and
 * returns the value stored under the key, or the given default when the key is absent.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the step profile settings from the app's default preferences file.
 */
public class PrefsUtil {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPrefs(context).getFloat(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * defValue must not be null, because it is unboxed to a primitive boolean for the getBoolean
     * call.
     */
    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }
}
