package com.pritedor.step.money.water.sweat.now.tracker.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

/**
 * Activation state of this install. The first launch sends the activation event once and stores
 * it; the state is cached in its own preferences file and published through a LiveData, so
 * screens can react when it turns true. The certified flag records whether a PlayWell account is
 * bound to the install.
 */
public class ActivationManager {

    public static final ActivationManager instance = new ActivationManager();

    public final String tag = "ActivationManager";
    public final String prefsName = "habit_activation_pref";
    public final String keyActivated = "activated";
    public final String keyActivateTime = "activate_time";
    public final String keyCertified = "certified";

    public final MutableLiveData<Boolean> activationLiveData = new MutableLiveData<>();

    public SharedPreferences prefs;
    public volatile boolean initialized;
    public volatile boolean loaded;
    public volatile boolean activated;
    public volatile boolean certified;

    public static ActivationManager getInstance() {
        return instance;
    }

    public final synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void init(Context context) {
        if (!loaded) {
            loadFromCache(context);
        }
        initialized = true;
        LogUtil2.log(tag, "init, activated: " + activated + ", certified: " + certified);
    }

    /**
     * Reads the stored flags and publishes the activation state.
     */
    public void loadFromCache(Context context) {
        SharedPreferences sp = getPrefs(context);
        activated = sp.getBoolean(keyActivated, false);
        certified = sp.getBoolean(keyCertified, false);
        loaded = true;
        activationLiveData.postValue(activated);
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isActivated(Context context) {
        if (!loaded) {
            loadFromCache(context);
        }
        return activated;
    }

    public LiveData<Boolean> getActivationLiveData() {
        return activationLiveData;
    }

    /**
     * Sends the activation event and stores the state, once per install.
     */
    public void activate(Context context) {
        if (isActivated(context)) {
            return;
        }
        long now = System.currentTimeMillis();
        getPrefs(context).edit().putBoolean(keyActivated, true).putLong(keyActivateTime, now).apply();
        activated = true;
        LogUtil2.log(tag, "activate at " + now);
        RangersAppLogHelper.reportEvent(context, "app_activate");
        activationLiveData.postValue(true);
    }

    /**
     * Stores whether a PlayWell account is bound to this install, then refreshes the state.
     */
    public void updateCertified(Context context) {
        boolean value = !TextUtils.isEmpty(PlayWellUserManager.getInstance().getAppMetaUId(context));
        getPrefs(context).edit().putBoolean(keyCertified, value).apply();
        certified = value;
        refresh(context, false);
    }

    /**
     * Re-reads the stored state. The LiveData is posted when the activation state changed, or
     * always when force is true.
     */
    public void refresh(Context context, boolean force) {
        boolean previous = activated;
        SharedPreferences sp = getPrefs(context);
        activated = sp.getBoolean(keyActivated, false);
        certified = sp.getBoolean(keyCertified, false);
        loaded = true;
        LogUtil2.log(tag, "refresh, activated: " + activated + ", certified: " + certified);
        if (force || previous != activated) {
            activationLiveData.postValue(activated);
        }
    }

    /**
     * A new user is one whose account was created on this install: the stored account creation
     * time is not earlier than the app's first install time. Without a stored creation time the
     * user is not new.
     */
    public boolean isNewUser(Context context) {
        long createTime = CacheManager2.instance.getUserCreateTime(context);
        if (createTime <= 0) {
            return false;
        }
        long firstInstallTime;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = info.firstInstallTime;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return false;
        }
        return createTime >= firstInstallTime;
    }
}
