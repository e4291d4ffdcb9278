/*
 * Holds the ongoing offer-wall advertisers as LiveData for screens to observe, and records usage
 * figures whenever a fresh list arrives. loadOngoingOfferWall requests ongoing offers from offset
 * 0, posts the filtered list to advertisers and stores the count in CacheManager2. It then hands a
 * task to TaskExecutor that writes the total and the minutes of use as Firebase and Rangers
 * profile values. The single shared instance comes from getInstance, since the constructor is
 * private.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.keepplaying;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.TaskExecutor;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.MetaHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseManager2;

import java.util.ArrayList;
import java.util.List;

public class KeepPlayingViewModel extends ViewModel {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    public static volatile KeepPlayingViewModel instance;

    public static KeepPlayingViewModel getInstance() {
        if (null == instance) {
            synchronized (KeepPlayingViewModel.class) {
                if (null == instance) {
                    instance = new KeepPlayingViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * Stays empty until a request succeeds. Failures post nothing, so observers keep the last list
     * they saw.
     */
    public MutableLiveData<List<MetaAdvertiser>> advertisers = new MutableLiveData<>();

    private KeepPlayingViewModel() {
    }

    public boolean isLoggedIn() {
        return FirebaseManager2.getInstance().isLoggedIn();
    }

    public LiveData<List<MetaAdvertiser>> getAdvertisers() {
        return advertisers;
    }

    public void loadOngoingOfferWall(Context context) {
        MetaOfferWallManager.RequestOfferWallParam param = new MetaOfferWallManager.RequestOfferWallParam();
        param.setStatus("ongoing");
        param.setOffset(0);
        OfferWallManager.getInstance().requestKeepPlaying2(context, param, new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onFail(int code, String s) {

            }

            @Override
            public void onSuccess(MetaOfferWall metaOfferWall) {
                if (metaOfferWall != null) {
                    ArrayList<MetaAdvertiser> advertiserList = metaOfferWall.getAdvertiserList();
                    // postValue lets this callback update the LiveData from any thread. Observers
                    // only ever see the list after the filter has run.
                    advertisers.postValue(MetaHelper.filterFormAdvertisers(advertiserList));
                    CacheManager2.instance.setTotalKeepPlayingAdvCount(context, metaOfferWall.getCount());

                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // This block runs as a Runnable handed to TaskExecutor, not inline in
                            // the callback.
                            int totalCount = metaOfferWall.getTotalCount();
                            // use time in minutes
                            long usedTime = MetaOfferWallManager.getInstance().getKeepPlayingAdvertiserUseTime(context) / 60000L;
                            FirebaseHelper.setUserProperty(context, "keep_playing_use_time", (int)usedTime);
                            RangersAppLogHelper.setProfileKeepPlaying(totalCount, usedTime);
                        }
                    });
                }
            }
        });
    }
}
