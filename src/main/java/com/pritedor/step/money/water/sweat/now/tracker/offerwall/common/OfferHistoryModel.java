/*
 * Process-wide holder for offer-record queries against one offer wall, shared through getInstance.
 * It runs three independent paging flows over requestOfferRecord: reloadHistory and loadHistory
 * append pages of 20 into offers and publish that list through offersLiveData; fetchOffers chains
 * page requests until the reported total is reached and hands the collected list to a callback;
 * loadActivateOffers pages through the use-time and activate categories, sums play duration and
 * purchase tags, and writes them to profile setters. Each flow keeps its own offset and buffer
 * fields.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferRecord;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallCallback;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.MetaHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class OfferHistoryModel extends ViewModel {

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object, and the second check inside the lock stops two threads that both saw null from
     * creating two models. The private constructor makes this the only way to get one.
     */
    public static OfferHistoryModel getInstance() {
        if (instance == null) {
            synchronized (OfferHistoryModel.class) {
                if (instance == null) {
                    instance = new OfferHistoryModel();
                }
            }
        }
        return instance;
    }

    public static volatile OfferHistoryModel instance;

    public final String TAG = "OfferHistoryModel";

    private OfferHistoryModel() {
    }

    /**
     * Offset for the next loadHistory page; it advances by each page's reported count, not by list
     * size.
     */
    public int offerCount = 0;

    /**
     * Clears the offset and list first, so the request goes out at offset 0 and addRecordOffers
     * appends to an empty list; on failure the empty list is still posted so observers get an
     * update.
     */
    public void reloadHistory(Context context) {
        offerCount = 0;
        offers.clear();
        MetaOfferWallManager.RequestOfferRecordParam param = new MetaOfferWallManager.RequestOfferRecordParam();
        param.setOfferWallId("36K6M9");
        param.setCount(20);
        param.setOffset(offerCount);

        MetaOfferWallManager.getInstance().requestOfferRecord(context, param,
                new MetaOfferWallManager.RequestOfferRecordListener() {

                    @Override
                    public void onSuccess(MetaOfferRecord record) {
                        addRecordOffers(record);
                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        LogUtil2.log(TAG, "error code : " + errorCode + ", message : " + errMsg);
                        offersLiveData.postValue(offers);
                    }
                });
    }

    /**
     * Requests the next page of 20 at the current offerCount without clearing, so calls after
     * reloadHistory append page after page.
     */
    public void loadHistory(Context context) {
        MetaOfferWallManager.RequestOfferRecordParam param = new MetaOfferWallManager.RequestOfferRecordParam();
        param.setOfferWallId("36K6M9");
        param.setCount(20);
        param.setOffset(offerCount);

        MetaOfferWallManager.getInstance().requestOfferRecord(context, param,
                new MetaOfferWallManager.RequestOfferRecordListener() {

                    @Override
                    public void onSuccess(MetaOfferRecord record) {
                        addRecordOffers(record);
                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        LogUtil2.log(TAG, "error code : " + errorCode + ", message : " + errMsg);
                        offersLiveData.postValue(offers);
                    }
                });
    }

    /**
     * Only a non-empty page moves the offset and grows offers; a null record or empty list posts
     * the unchanged list. Example: offerCount 20 and a page reporting count 20 with 20 offers
     * gives offerCount 40 and 40 offers. The same list object is posted every time.
     */
    public final void addRecordOffers(MetaOfferRecord record) {
        if (record != null) {
            List<MetaOffer> recordList = record.getOfferList();
            if (recordList != null && recordList.size() > 0) {
                offerCount += record.getCount();
                offers.addAll(recordList);
                offersLiveData.postValue(offers);
                return;
            }
        }
        offersLiveData.postValue(offers);
    }

    public List<MetaOffer> offers = new ArrayList<>();
    public MutableLiveData<List<MetaOffer>> offersLiveData = new MutableLiveData<>();

    @Override
    public void onCleared() {
        super.onCleared();
    }

    /**
     * isLoading stops a second fetchOffers chain from starting while one runs; offerOffset is the
     * next request offset for that chain.
     */
    public boolean isLoading = false;
    public int offerOffset = 0;
    public int defaultPageSize = 20;

    public List<MetaOffer> pagedOffers = new ArrayList<>();
    public List<MetaOffer> offerCache = new ArrayList<>();

    /**
     * Ignored while a chain runs; otherwise resets offset and buffer and starts at offset 0.
     */
    public void fetchOffers(Context context, OfferWallCallback<List<MetaOffer>> callback) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        offerOffset = 0;
        pagedOffers.clear();

        requestOffersPage(context, offerOffset, defaultPageSize, callback);
    }

    /**
     * Each successful page adds record.getCount() to offerOffset and requests the next page until
     * the offset reaches the reported total. Example: total 45 with pages reporting 20, 20 and 5
     * sends requests at offsets 0, 20 and 40, then passes all 45 offers on.
     */
    public final void requestOffersPage(
            Context context, int offset,
            int pageSize, OfferWallCallback<List<MetaOffer>> callback) {
        MetaOfferWallManager.RequestOfferRecordParam param = new MetaOfferWallManager.RequestOfferRecordParam();
        param.setOfferWallId("36K6M9");
        param.setCount(pageSize);
        param.setOffset(offset);

        MetaOfferWallManager.getInstance().requestOfferRecord(context, param,
                new MetaOfferWallManager.RequestOfferRecordListener() {

                    @Override
                    public void onSuccess(MetaOfferRecord record) {
                        if (record != null) {
                            int total = record.getTotalCount();
                            // A zero or negative total clamps to 0, so this page ends the chain.
                            if (total <= 0) {
                                total = 0;
                            }

                            offerOffset += record.getCount();

                            if (record.getOfferList() != null &&
                                    record.getOfferList().size() > 0) {
                                List<MetaOffer> offers = record.getOfferList();
                                pagedOffers.addAll(offers);
                            }

                            // keep paging until every record has been fetched
                            if (offerOffset < total) {
                                requestOffersPage(context, offerOffset, defaultPageSize, callback);
                            } else {
                                // The callback receives pagedOffers itself, which the next
                                // fetchOffers clears.
                                callback.onSuccess(pagedOffers);
                                isLoading = false;
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        // A failed page still reports success with the pages gathered so far, so
                        // the callback sees a partial list rather than an error.
                        if (callback != null) {
                            callback.onSuccess(pagedOffers);
                        }
                        isLoading = false;
                    }
                });
    }

    public LiveData<List<MetaOffer>> observeOffers() {
        return offersLiveData;
    }

    public final int PAGE_SIZE = 10;
    public int activateOffset = 0;

    public long totalRewardValue = 0;
    public int purchaseCount = 0;

    /**
     * Builds the category filter as the use-time types plus activate, resets the offset and both
     * totals, then starts paging at offset 0 with pages of 10.
     */
    public void loadActivateOffers(Context context) {
        String category = MetaHelper.getUseTimeTypes() + ",activate";
        activateOffset = 0;
        totalRewardValue = 0;
        purchaseCount = 0;

        requestActivateOffers(context, category, activateOffset, PAGE_SIZE);
    }

    public final void requestActivateOffers(Context context, String category, int offset, int pageSize) {
        MetaOfferWallManager.RequestOfferRecordParam param = new MetaOfferWallManager.RequestOfferRecordParam();
        param.setOfferWallId("36K6M9");
        param.setCount(pageSize);
        param.setCategory(category);
        param.setOffset(offset);

        MetaOfferWallManager.getInstance().requestOfferRecord(context, param,
                new MetaOfferWallManager.RequestOfferRecordListener() {

                    @Override
                    public void onSuccess(MetaOfferRecord record) {
                        if (record != null) {
                            int total = record.getTotalCount();
                            if (total <= 0) {
                                total = 0;
                            }

                            activateOffset += record.getCount();

                            // A use-time category adds its play duration, or MetaHelper's default,
                            // to totalRewardValue; a tag equal to purchase counts one purchase,
                            // and TextUtils.isEmpty also guards a null tag.
                            if (record.getOfferList() != null && record.getOfferList().size() > 0) {
                                for (MetaOffer offer : record.getOfferList()) {
                                        if (MetaHelper.isUseTimeType(offer.getCategory())) {
                                            totalRewardValue += MetaHelper.getPlayDurationOrDefault(offer);
                                        }

                                        if (!TextUtils.isEmpty(offer.getTag()) &&
                                                offer.getTag().equals("purchase")) {
                                            purchaseCount += 1;
                                        }
                                }
                            }

                            // Pages like requestOffersPage; once the offset reaches the total, the
                            // profile gets the total, the summed duration and the purchase count.
                            if (activateOffset < total) {
                                requestActivateOffers(context, category, activateOffset, PAGE_SIZE);
                            } else {
                                RangersAppLogHelper.setProfileOfferFinished(total);
                                RangersAppLogHelper.setProfileOfferPlayTime(totalRewardValue);
                                RangersAppLogHelper.setProfileOfferPay(purchaseCount);
                                // Any Exception or Error from the cache or report calls is
                                // swallowed, leaving the profile values already set.
                                try {
                                    CacheManager2 cm = CacheManager2.instance;
                                    // Example: a last report 30 minutes ago gives a gap of
                                    // 1,800,000 ms, under the limit, so nothing is sent.
                                    long lastTime = cm.getTotalUseTimeReportTime(AppContext.get().getApplicationContext());

                                    // report at most once an hour
                                    if ((System.currentTimeMillis() - lastTime) > (3600000L)) {
                                        // The time is stored before the event is sent, so the hour
                                        // restarts even if reporting fails; the event value is
                                        // total minus purchaseCount.
                                        cm.setTotalUseTimeReportTime(AppContext.get().getApplicationContext(), System.currentTimeMillis());
                                        RichOXManager.getInstance().reportEvent2("total_use_time_offers", total - purchaseCount);
                                    }
                                } catch (Exception | Error e) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        // On failure all three profile values are set to -1 and paging stops.
                        LogUtil2.log(TAG, "error code : " + errorCode + ", message : " + errMsg);
                        RangersAppLogHelper.setProfileOfferFinished(-1);
                        RangersAppLogHelper.setProfileOfferPlayTime(-1L);
                        RangersAppLogHelper.setProfileOfferPay(-1);
                    }
                });
    }
}
