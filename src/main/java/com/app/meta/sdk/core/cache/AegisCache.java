/*
 * Singleton store for two device identifiers, kept as strings in the private aegis_cache_pref
 * preferences file. Every accessor goes through getAegisPrefs, which opens the file once and
 * reuses the handle, and reads default to an empty string when nothing was saved.
 */
package com.app.meta.sdk.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.meta.sdk.core.util.LogUtil;

public class AegisCache {
    public static final AegisCache INSTANCE = new AegisCache();

    public SharedPreferences aegisPrefs;

    public String getSmId(Context context) {
        return getAegisPrefs(context).getString("device_cache_sm_id", "");
    }

    public void saveSmId(Context context, String smId) {
        getAegisPrefs(context).edit().putString("device_cache_sm_id", smId).apply();
    }

    public String getAegisId(Context context) {
        return getAegisPrefs(context).getString("device_cache_aegis_id", "");
    }

    public void saveAegisId(Context context, String aegisId) {
        getAegisPrefs(context).edit().putString("device_cache_aegis_id", aegisId).apply();
    }

    /**
     * Synchronized so that concurrent first callers open and store only one handle.
     */
    public final synchronized SharedPreferences getAegisPrefs(Context context) {
        if (aegisPrefs == null) {
            aegisPrefs = context.getSharedPreferences("aegis_cache_pref", Context.MODE_PRIVATE);
        }
        return aegisPrefs;
    }

    public void clearCache(Context context) {
        LogUtil.d("AegisCache", "clearCache");
        // commit writes synchronously, so the clear is finished before the handle is dropped; the
        // next access reopens the file.
        getAegisPrefs(context).edit().clear().commit();
        aegisPrefs = null;
    }
}
