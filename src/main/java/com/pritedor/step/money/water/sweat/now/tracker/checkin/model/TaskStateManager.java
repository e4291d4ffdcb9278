/*
 * Keeps one lazily created shared instance holding an Integer and a String MutableLiveData;
 * nothing here posts to either, so their values come from other code.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import androidx.lifecycle.MutableLiveData;

public class TaskStateManager extends DailyVideoTaskModel {

    public static volatile TaskStateManager instance;

    /**
     * Double-checked locking on the volatile field builds the instance once.
     */
    public static TaskStateManager getInstance() {
        if (instance == null) {
            synchronized (TaskStateManager.class) {
                if (instance == null) {
                    instance = new TaskStateManager();
                }
            }
        }
        return instance;
    }

    public MutableLiveData<Integer> intValueLiveData;
    public MutableLiveData<String> stringValueLiveData;

    public TaskStateManager() {
        intValueLiveData = new MutableLiveData<>();
        stringValueLiveData = new MutableLiveData<>();
    }
}
