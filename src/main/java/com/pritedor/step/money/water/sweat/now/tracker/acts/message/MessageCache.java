/*
 * Keeps the message history in one SharedPreferences entry, reached through the single INSTANCE.
 * addMessage reads the stored array, appends one entry converted from OneSignalData and writes the
 * array back. MessageViewModel later reads the same string, and clearMessages blanks it.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.third.onesignal.OneSignalData;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores received messages as one JSON array string under "message_list". An empty or missing
 * value means no messages. The base SDK's OSHelper keeps the messages it receives in the same
 * list (its preferences "playbase_pref"), so both kinds show in the message list.
 */
public class MessageCache {

    public static final MessageCache INSTANCE = new MessageCache();

    public final String TAG = "MessageCache";
    public final String PREF_NAME = "playbase_pref";

    /**
     * getPrefs fills this on first use from whichever context arrives first, then reuses it for
     * every later call.
     */
    public SharedPreferences sharedPrefs;

    public void addMessage(Context context, OneSignalData oneSignalData) {
        LogUtil2.log(TAG, "addMessage: " + oneSignalData);
        if (oneSignalData == null) {
            return;
        }
        JSONObject obj = null;
        try {
            // Gson turns the data into a JSON string, which is then parsed into a JSONObject so it
            // can sit inside the stored JSONArray. Any failure here drops the message.
            String json = new Gson().toJson(oneSignalData);
            obj = new JSONObject(json);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (obj == null) {
            return;
        }
        JSONArray array;
        String messageList = getMessageListJson(context);
        if (TextUtils.isEmpty(messageList)) {
            array = new JSONArray();
        } else {
            try {
                // A stored value that cannot be parsed is replaced by an empty array, so the new
                // message becomes the only entry.
                array = new JSONArray(messageList);
            } catch (Exception | Error e) {
                e.printStackTrace();
                array = new JSONArray();
            }
        }

        // New entries go at the end: a stored [a] plus b is written as [a,b].
        array.put(obj);
        LogUtil2.log(TAG, "addMessage result: " + array);
        // apply updates the in-memory value at once and writes it to disk in the background.
        getPrefs(context).edit().putString("message_list", array.toString()).apply();
    }

    public void clearMessages(Context context) {
        // An empty string means no messages, both here and in MessageViewModel.
        getPrefs(context).edit().putString("message_list", "").apply();
    }

    public String getMessageListJson(Context context) {
        return getPrefs(context).getString("message_list", "");
    }

    public final synchronized SharedPreferences getPrefs(Context context) {
        if (sharedPrefs == null) {
            // Mode 0 keeps the file private to the app.
            sharedPrefs = context.getSharedPreferences(PREF_NAME, 0);
        }
        return sharedPrefs;
    }
}
