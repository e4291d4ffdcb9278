package com.pritedor.step.money.water.sweat.now.tracker.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Session state shared between the login flow and the profile screen. Binding an account posts
 * true to the user-refresh data, so the profile rereads the cached user.
 */
public class SessionStore {

    public static final SessionStore instance = new SessionStore();

    public final MutableLiveData<Boolean> userRefresh = new MutableLiveData<>();
    public volatile boolean accountBound;

    public static SessionStore getInstance() {
        return instance;
    }

    /**
     * May be called from network callbacks, so the value is posted to the main thread.
     */
    public void setAccountBound(boolean bound) {
        accountBound = bound;
        userRefresh.postValue(bound);
    }

    public LiveData<Boolean> getUserRefresh() {
        return userRefresh;
    }
}
