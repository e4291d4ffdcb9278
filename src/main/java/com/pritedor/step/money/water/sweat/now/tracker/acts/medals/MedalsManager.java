/*
 * Loads the full badge list from the badge SDK page by page into one shared in-memory list, keeps
 * it sorted, and tracks which badge rewards have been claimed. loadBadges resets the state and
 * starts a chain of requestBadgeGroups calls, and collectBadges flattens each page's groups into
 * the list; when the last page arrives the list is sorted and handed to the callback. claimReward
 * updates the matching badge's status in that list and records its id through MedalsCache, which
 * checkBadgeHasReward later reads. Every non-empty sort also passes the list to BadgeStore.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals;

import android.content.Context;

import com.app.meta.sdk.api.badge.Badge;
import com.app.meta.sdk.api.badge.BadgeGroup;
import com.app.meta.sdk.api.badge.BadgeInfo;
import com.app.meta.sdk.api.badge.BadgeManager;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.cache.MedalsCache;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MedalsManager {
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully
     * constructed object visible to threads that skip the lock.
     */
    public static volatile MedalsManager instance;
    public List<Badge> badges;
    /**
     * Set while a paged load is in progress so loadBadges ignores overlapping calls; cleared when
     * the last page arrives or a failure is reported.
     */
    public boolean loading;
    /**
     * Start index for the next page request: the sum of getCount over the pages received so far in
     * the current load.
     */
    public int loadedCount;

    public MedalsManager() {
        badges = new ArrayList<>();
    }

    public static MedalsManager getInstance() {
        if (instance == null) {
            synchronized (MedalsManager.class) {
                if (instance == null) {
                    instance = new MedalsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Flattens one page's groups into a new list in group order, skipping null groups and groups
     * whose badge list is null or empty.
     */
    public final List<Badge> collectBadges(List<BadgeGroup> badgeGroups) {
        List<Badge> badges = new ArrayList<>();
        for (BadgeGroup badgeGroup : badgeGroups) {
            if (badgeGroup == null) {
                continue;
            }
            List<Badge> badgeList = badgeGroup.getBadges();
            if (badgeList != null && badgeList.size() > 0) {
                badges.addAll(badgeList);
            }
        }
        return badges;
    }

    public boolean checkBadgeHasReward(Context context, int currentBadgeId) {
        LogUtil2.log("MedalsManager", "checkBadgeHasReward, badgeId: " + currentBadgeId);
        // Reads the persisted ids on every call, so a claim recorded by claimReward is seen
        // without reloading badges.
        ArrayList<Integer> rewardedBadges = MedalsCache.instance.getRewardedBadges(context);
        for (int badgeId : rewardedBadges) {
            if (badgeId == currentBadgeId) {
                return true;
            }
        }
        return false;
    }

    public void loadBadges(final Context context, final int startIndex, final int count,
                           final ResultCallback<List<Badge>> callback) {
        // A second call made during a load returns without ever invoking its own callback.
        if (loading) {
            return;
        }
        loading = true;
        // Earlier results are dropped before the first page is requested; startIndex only sets
        // where that first request begins.
        badges.clear();
        loadedCount = 0;
        requestBadgeGroups(context, startIndex, count, callback);
    }

    public final void requestBadgeGroups(final Context context, final int startIndex, final int count,
                                         final ResultCallback<List<Badge>> callback) {
        BadgeManager.getInstance().requestBadgeGroup(context, startIndex, count, new BadgeManager.RequestBadgeListener() {
            @Override
            public void onSuccess(BadgeInfo badgeInfo) {
                int newLoaded = loadedCount + badgeInfo.getCount();
                badges.addAll(collectBadges(badgeInfo.getBadgeGroups()));
                loadedCount = newLoaded;
                // Pages chain until the running total reaches the reported total: with pages of
                // 20, 20 and 5 and a total of 45, loadedCount goes 20, 40, 45, and at 45 the chain
                // stops and the list is sorted and delivered.
                if (newLoaded < badgeInfo.getTotalCount()) {
                    requestBadgeGroups(context, newLoaded, count, callback);
                } else {
                    loading = false;
                    sortBadges();
                    // The callback receives the manager's own list, not a copy, so later sorts or
                    // a new load change what the caller holds.
                    callback.onSuccess(badges);
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (callback != null) {
                    loading = false;
                    // Pages already received are discarded, so a failure never delivers a partial
                    // list.
                    badges.clear();
                    callback.onFailed(i, s);
                }
            }
        });
    }

    public void claimReward(final Context context, final int badgeId,
                            final ResultCallback<Boolean> callback) {
        BadgeManager.getInstance().getBadgeReward(context, badgeId, new BadgeManager.RewardListener() {
            @Override
            public void onSuccess() {
                // The in-memory status is changed before the id is persisted so the list can be
                // resorted at once; status 2 ranks second in sortBadges.
                markBadgeRewarded(badgeId);
                MedalsCache.instance.addRewardedBadge(context, badgeId);
                sortBadges();
                if (null != callback) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (null != callback) {
                    callback.onFailed(i, s);
                }
            }
        });
    }

    /**
     * Sets status 2 on the first badge with this id and resorts only if one was found; an unknown
     * id leaves the list unchanged.
     */
    public final void markBadgeRewarded(int badgeId) {
        boolean changed = false;
        if (badges != null && badges.size() > 0) {
            for (Badge badge : badges) {
                if (badge.getId() == badgeId) {
                    badge.setStatus(2);
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            sortBadges();
        }
    }

    public void reportEvent(final Context context, final String event) {
        BadgeManager.getInstance().reportEvents(context, event);
    }

    public void reportEventWithParam(final Context context, final String event, final String params) {
        BadgeManager.getInstance().reportEvents(context, event, params);
    }

    /**
     * Two passes: newest obtain time first, then a stable sort by status rank, so badges within
     * each status group stay newest first. Ranks are 1 to 5, 2 to 4, 0 to 3 and any other status
     * 0; descending rank orders statuses 1, 2, 0, then the rest.
     */
    public final void sortBadges() {
        if (badges != null && badges.size() > 0) {
            Collections.sort(badges, new Comparator<Badge>() {
                @Override
                public int compare(Badge badge1, Badge badge2) {
                    return Long.compare(badge2.getObtainTime(), badge1.getObtainTime());
                }
            });
            Collections.sort(badges, new Comparator<Badge>() {
                @Override
                public int compare(Badge b1, Badge b2) {
                    int status1 = 0;
                    if (b1.getStatus() == 1) {
                        status1 = 5;
                    } else if (b1.getStatus() == 2) {
                        status1 = 4;
                    } else if (b1.getStatus() == 0) {
                        status1 = 3;
                    }

                    int status2 = 0;
                    if (b2.getStatus() == 1) {
                        status2 = 5;
                    } else if (b2.getStatus() == 2) {
                        status2 = 4;
                    } else if (b2.getStatus() == 0) {
                        status2 = 3;
                    }

                    return status2 - status1;
                }
            });
            // Reached only when the list is non-empty, so an empty list is never handed to
            // BadgeStore.
            BadgeStore.getInstance().saveBadges(badges);
        }
    }
}
