/*
 * Loads offer records for one offer wall and advertiser in pages of 50 and publishes the list
 * through offerLiveData. requestOfferRecord3 resets the paging offset on an initial load, builds
 * the request with createRequestParam, and hands it to the shared MetaOfferWallManager. On success
 * the callback advances offset by the number of records returned, then either replaces the list or
 * appends to it. On failure it reposts the current value unchanged.
 */
package com.app.meta.sdk.ui.detail.record;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferRecord;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;

import java.util.ArrayList;

public class OfferRecordViewModel extends ViewModel {
    /**
     * After the first page this list is extended in place by the success callback and then
     * reposted, so observers see the same list object grow.
     */
    public final MutableLiveData<ArrayList<MetaOffer>> offerLiveData;
    /**
     * Index of the next record to ask for: reset to 0 on an initial load, advanced only on
     * success, and left unchanged on failure.
     */
    public int offset;

    public OfferRecordViewModel() {
        MutableLiveData<ArrayList<MetaOffer>> liveData = new MutableLiveData<>();
        offerLiveData = liveData;
    }

    /**
     * The request asks for four categories joined by commas, starting at the current offset and
     * limited to 50 records.
     */
    public final MetaOfferWallManager.RequestOfferRecordParam createRequestParam(String offerWallId, long advertiserId, boolean isInit) {
        MetaOfferWallManager.RequestOfferRecordParam requestParam = new MetaOfferWallManager.RequestOfferRecordParam();
        requestParam.setOfferWallId(offerWallId);
        requestParam.setAdvertiserId(advertiserId);
        StringBuilder categoryBuilder = new StringBuilder();
        categoryBuilder.append("use_time");
        categoryBuilder.append(",");
        categoryBuilder.append("use_time_v2");
        categoryBuilder.append(",");
        categoryBuilder.append("sign_in");
        categoryBuilder.append(",");
        categoryBuilder.append("activate");
        requestParam.setCategory(categoryBuilder.toString());
        // Reads offset when the request is built, so any reset has to happen before this method is
        // called.
        requestParam.setOffset(offset);
        requestParam.setCount(50);
        return requestParam;
    }

    public void requestOfferRecord3(Context ctx, String offerWallId, long advertiserId, final boolean isInit) {
        LogUtil.d("OfferRecordViewModel", "requestOfferRecord...");
        if (isInit) {
            offset = 0;
        }
        MetaOfferWallManager.getInstance().requestOfferRecord(ctx, createRequestParam(offerWallId, advertiserId, isInit), new MetaOfferWallManager.RequestOfferRecordListener() {
            @Override
            public void onSuccess(MetaOfferRecord result) {
                LogUtil.d("OfferRecordViewModel", "requestOfferRecord onSuccess");
                // For example, with offset 50 and a result count of 30, the next request starts at
                // 80.
                offset += result.getCount();
                ArrayList<MetaOffer> offers;
                if (isInit) {
                    offers = result.getOfferList();
                } else {
                    // Appends to the list already held by the LiveData, or to a new list if no
                    // earlier load has succeeded.
                    offers = offerLiveData.getValue();
                    if (offers == null) {
                        offers = new ArrayList<>();
                    }
                    offers.addAll(result.getOfferList());
                }
                offerLiveData.postValue(offers);
            }

            @Override
            public void onFail(int code, String message) {
                LogUtil.d("OfferRecordViewModel", "requestOfferRecord onFail, code: " + code + ", message: " + message);
                // Reposting the unchanged value still notifies observers when the request fails.
                offerLiveData.postValue(offerLiveData.getValue());
            }
        });
    }

    public MutableLiveData<ArrayList<MetaOffer>> getOfferLiveData() {
        return offerLiveData;
    }
}
