/*
 * Pages the privilege offer wall's advertisers for the select-game screen and publishes the
 * accumulated list through a LiveData the activity observes. refresh and loadMore both build one
 * request from offset, requestCount and requestTrackingId, and refresh resets that paging state
 * first. A successful response advances offset, stores the returned tracking id, and either
 * replaces or extends the published list.
 */
package com.app.meta.sdk.ui.privilege.select_game;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.privilege.Privilege;
import com.app.meta.sdk.ui.privilege.PrivilegeManager;

import java.util.ArrayList;
import java.util.List;

public class SelectGameViewModel extends ViewModel {

    /**
     * Index of the next advertiser to request; each successful response advances it by the count
     * it reports.
     */
    public int offset = 0;
    public int requestCount = 20;
    /**
     * Tracking id from the last response, sent back with the next page request; cleared on
     * refresh.
     */
    public String requestTrackingId;
    public final MutableLiveData<List<MetaAdvertiser>> advertisers = new MutableLiveData<>();

    public MutableLiveData<List<MetaAdvertiser>> getAdvertisers() {
        return advertisers;
    }

    public void loadMore(Context context) {
        requestAdvertisers(context, false);
    }

    public void refresh(Context context) {
        requestAdvertisers(context, true);
    }

    private void requestAdvertisers(Context context, boolean refresh) {
        String offerWallId = "";
        // A refresh restarts paging from the first item and drops the previous tracking id.
        if (refresh) {
            offset = 0;
            requestTrackingId = "";
        }

        // With no current privilege, the request goes out with the empty offer wall id set above.
        Privilege privilege = PrivilegeManager.getInstance().getPrivilege();
        if (privilege != null) {
            offerWallId = privilege.getOfferWallId();
        }

        LogUtil.d(SelectGameViewModel.class.getSimpleName(), "requestAdvertiserList, offset: " + offset + ", requestCount: " + requestCount + ", offerWallId: " + offerWallId);
        // Both statuses are sent as one comma-separated value.
        String status = "init" + "," + "ongoing";
        MetaOfferWallManager.RequestOfferWallParam requestOfferWallParam = new MetaOfferWallManager.RequestOfferWallParam()
                .setStatus(status)
                .setOfferWallId(offerWallId)
                .setOffset(offset)
                .setCount(requestCount)
                .setTag("privilege")
                .setRequestTrackingId(requestTrackingId);

        MetaOfferWallManager.getInstance().requestOfferWall(context, requestOfferWallParam, new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onFail(int errCode, String message) {
                LogUtil.e(SelectGameViewModel.class.getSimpleName(), "onFail, code: " + errCode + ", message: " + message);
                // Re-posts the current list unchanged so the observer still runs and the activity
                // stops its refresh or load-more spinner.
                advertisers.postValue(advertisers.getValue());
            }

            @Override
            public void onSuccess(MetaOfferWall metaOfferWall) {
                LogUtil.d(SelectGameViewModel.class.getSimpleName(), "requestOfferWall: onFinish: " + metaOfferWall);
                int count = metaOfferWall.getCount();
                LogUtil.d(SelectGameViewModel.class.getSimpleName(), "Data size : " + count);

                List<MetaAdvertiser> temp = new ArrayList<>();
                // A count of zero adds nothing, so a load-more keeps the old list and a refresh
                // publishes an empty list.
                if (count == 0) {
                    LogUtil.e(SelectGameViewModel.class.getSimpleName(), "No More Data!");
                } else {
                    List<MetaAdvertiser> advertiserList = metaOfferWall.getAdvertiserList();
                    LogUtil.d(SelectGameViewModel.class.getSimpleName(), "Advertiser list size : " + advertiserList.size());
                    temp.addAll(advertiserList);
                }

                // offset moves by the reported count, not by the list size. For example, a refresh
                // returning 20 sets offset to 20 and the next loadMore asks from 20; 5 more then
                // give offset 25 and a published list of 20 plus 5.
                offset += count;
                requestTrackingId = metaOfferWall.getRequestTrackingId();
                // When loading more, keep the already loaded items in front
                if (!refresh && advertisers.getValue() != null) {
                    temp.addAll(0, advertisers.getValue());
                }

                // postValue can be called from any thread and delivers on the main thread; refresh
                // here is the flag captured when this request was made.
                advertisers.postValue(temp);
            }
        });
    }
}
