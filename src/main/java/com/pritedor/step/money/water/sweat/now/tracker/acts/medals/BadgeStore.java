package com.pritedor.step.money.water.sweat.now.tracker.acts.medals;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.api.badge.Badge;

import java.util.List;

/**
 * Latest badge list for the medal screens. The manager saves each loaded list here, from whatever
 * thread its request finishes on; the screens observe it.
 */
public class BadgeStore {

    public static final BadgeStore instance = new BadgeStore();

    public final MutableLiveData<List<Badge>> badges = new MutableLiveData<>();

    public static BadgeStore getInstance() {
        return instance;
    }

    public LiveData<List<Badge>> getBadges() {
        return badges;
    }

    public void saveBadges(List<Badge> list) {
        badges.postValue(list);
    }
}
