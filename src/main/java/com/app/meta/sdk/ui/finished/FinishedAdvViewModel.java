/*
 * Loads advertisers page by page from MetaOfferWallManager and publishes the finished ones as a
 * LiveData list. refresh starts again from offset zero with an empty tracking id. loadMore
 * continues from the stored offset and tracking id, which each successful response updates. On
 * load-more the posted list is the previous list followed by the new page, so observers always get
 * the whole list.
 */
package com.app.meta.sdk.ui.finished;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FinishedAdvViewModel extends ViewModel {

    /**
     * Grows by the server's count, not by how many items pass the finished filter, so the next
     * request follows on from the server's own list.
     */
    private int offset = 0;
    private int pageSize = 20;
    /**
     * Sent back with the next request and replaced by each successful response. Reset to empty on
     * refresh.
     */
    private String trackingId;

    private final MutableLiveData<List<MetaAdvertiser>> advertisers = new MutableLiveData<>();

    public MutableLiveData<List<MetaAdvertiser>> getAdvertisers() {
        return advertisers;
    }

    public void loadMore(Context context) {
        requestAdvertiserList(context, false);
    }

    private void requestAdvertiserList(Context context, boolean reload) {
        // The logged offset is the value before a refresh resets it.
        LogUtil.d("FinishedAppsViewModel", "requestAdvertiserList, offset: " + offset + ", requestCount: " + pageSize);

        if (reload) {
            offset = 0;
            trackingId = "";
        }

        // Asks for both ongoing and finished advertisers; only finished ones are kept below.
        String status = "ongoing".concat(",").concat("finished");
        MetaOfferWallManager.RequestOfferWallParam param = new MetaOfferWallManager.RequestOfferWallParam()
                .setStatus(status)
                .setOffset(offset)
                .setCount(pageSize)
                .setRequestTrackingId(trackingId);

        // Results are published with postValue, which may be called from any thread.
        MetaOfferWallManager.getInstance().requestOfferWall(context, param, new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                LogUtil.e("FinishedAppsViewModel", "onFail, code: " + errorCode + ", message: " + errorMessage);
                // Reposting the unchanged list still notifies observers, so the activity can end
                // its spinner after a failure. If nothing has loaded yet, null is posted.
                advertisers.postValue(advertisers.getValue());
            }

            @Override
            public void onSuccess(MetaOfferWall offerWall) {
                LogUtil.d("FinishedAppsViewModel", "requestOfferWall: onFinish: " + offerWall);

                int count = offerWall.getCount();
                LogUtil.d("FinishedAppsViewModel", "Data size : " + count);

                List<MetaAdvertiser> advList = new ArrayList<>();

                // A zero count gives an empty page. Load-more then reposts only the earlier rows;
                // refresh posts an empty list.
                if (count == 0) {
                    LogUtil.e("FinishedAppsViewModel", "No More Data!");
                } else {
                    List<MetaAdvertiser> data = offerWall.getAdvertiserList();
                    LogUtil.d("FinishedAppsViewModel", "Advertiser list size : " + data.size());

                    for (MetaAdvertiser adv : data) {
                        if (adv.isFinishedStatus()) {
                            advList.add(adv);
                        }
                    }
                }

                // Example: with offset 20, a page of count 20 holding 5 finished items moves
                // offset to 40 but adds only 5 rows.
                offset += count;
                trackingId = offerWall.getRequestTrackingId();

                // On refresh the old list is dropped. Otherwise the earlier rows go in front of
                // the new page, which keeps them in server order.
                if (!reload && advertisers.getValue() != null) {
                    advList.addAll(0, advertisers.getValue());
                }

                advertisers.postValue(advList);
            }
        });
    }

    public void refresh(Context context) {
        requestAdvertiserList(context, true);
    }

}
