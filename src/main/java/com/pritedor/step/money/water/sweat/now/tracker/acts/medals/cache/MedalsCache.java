/*
 * Persists the ids of badges whose reward has been claimed, as a JSON integer array under one key
 * in a private SharedPreferences file. Each read parses the whole array into a new list and each
 * write replaces the stored array.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.ArrayList;

public class MedalsCache {
    public final static MedalsCache instance = new MedalsCache();
    public final String TAG = "MedalsCache";
    public final String PREF_NAME = "medals_pref";
    public final String KEY_REWARDED = "rewarded_badge";
    /**
     * Created on the first getPrefs call and reused afterwards.
     */
    public SharedPreferences prefs;

    public MedalsCache() {
    }

    public void addRewardedBadge(Context context, int badgeId) {
        ArrayList<Integer> rewardedBadges = getRewardedBadges(context);
        // Duplicate ids are not stored twice: with [3, 7] saved, adding 7 writes nothing, while
        // adding 9 writes [3, 7, 9].
        if (!rewardedBadges.contains(badgeId)) {
            rewardedBadges.add(badgeId);
            LogUtil2.log(TAG, "addCheckActiveAdvId, size " + rewardedBadges.size());
            Gson gson = new Gson();
            String json = gson.toJson(rewardedBadges);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            getPrefs(context).edit().putString(KEY_REWARDED, json).apply();

        }
    }

    public ArrayList<Integer> getRewardedBadges(Context context) {
        try {
            String json = getPrefs(context).getString(KEY_REWARDED, "");
            // A missing key yields the empty-string default and so a new empty list; JSON that
            // fails to parse is caught and also yields an empty list.
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                ArrayList<Integer> rewardedBadges = gson.fromJson(json, new TypeToken<ArrayList<Integer>>() {
                }.getType());
                return rewardedBadges;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Synchronized so concurrent first calls create the preferences handle once; the first
     * caller's context is the one used.
     */
    public final synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
