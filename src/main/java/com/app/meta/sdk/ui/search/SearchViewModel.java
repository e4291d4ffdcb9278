/*
 * Keeps the search state, which is the key, the paging offset, the tracking id and the result
 * list, and fetches offer-wall pages of 20. search records the key and either posts null for an
 * empty key or starts a fresh request. loadMore appends the next page. mRequesting lets only one
 * request run at a time. A response that comes back for an older key is dropped, and the current
 * key is requested again.
 */
package com.app.meta.sdk.ui.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.logger.Result;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchViewModel extends ViewModel {

  /**
   * On load-more the list inside this LiveData is appended in place and posted again.
   */
  public MutableLiveData<ArrayList<MetaAdvertiser>> mAdvertisers = new MutableLiveData<>();
  /**
   * Sum of the counts returned since the last fresh search; it is the offset sent with the next
   * request.
   */
  public int mOffset = 0;
  /**
   * Set while a request is in flight; further calls return at once without queuing.
   */
  public boolean mRequesting;
  public String mTrackingId;
  public String mSearchKey;

  public SearchViewModel() {
  }

  public MutableLiveData<ArrayList<MetaAdvertiser>> getAdvertisers() {
    return mAdvertisers;
  }

  /**
   * Loading more advertisers to the list
   */
  public void loadMore(Context context, String offerWallId) {
    requestAdvertisers(context, offerWallId, true);
  }

  /**
   * Search advertisers
   */
  public void search(Context context, String offerWallId, String searchKey) {
    mSearchKey = searchKey;
    if (TextUtils.isEmpty(searchKey)) { // Search text is empty, no need to search
      // Posts null at once; any request still in flight sees the key change and is discarded
      // without re-requesting.
      mAdvertisers.setValue(null);
    } else {
      requestAdvertisers(context, offerWallId, false);
    }
  }

  public final void requestAdvertisers(Context context, String offerWallId, boolean isLoadMore) {
    // A dropped new search is not lost. If "a" is in flight and "b" is searched, "b" returns here,
    // but the response for "a" sees the key changed and requests "b".
    if (mRequesting) {
      return;
    }
    mRequesting = true;
    // Capturing the key lets the callbacks tell whether the user searched something else
    // meanwhile.
    final String requestKey = mSearchKey;
    final long startTime = System.currentTimeMillis();
    // Reset parameters
    if (!isLoadMore) {
      // A fresh search restarts from offset 0 with an empty tracking id, so paging begins anew.
      mOffset = 0;
      mTrackingId = "";
    }
    MetaOfferWallManager.RequestOfferWallParam param = new MetaOfferWallManager.RequestOfferWallParam()
        .setStatus("init").setOfferWallId(offerWallId).setOffset(mOffset)
        .setCount(20).setSearchKey(mSearchKey)
        .setRequestTrackingId(mTrackingId);
    MetaOfferWallManager.getInstance()
        .requestOfferWall(context, param, new MetaOfferWallManager.RequestOfferWallListener() {
          @Override
          public void onSuccess(MetaOfferWall offerWall) {
            LogUtil.d("SearchViewModel", "requestOfferWall onSuccess");
            if (!TextUtils.equals(requestKey, mSearchKey)) {
              mRequesting = false;
              if (!TextUtils.isEmpty(mSearchKey)) {
                requestAdvertisers(context, offerWallId, false);
              }
              return;
            }
            // The offset grows by the returned count; starting at 0 with 20 returned, the next
            // load-more asks from 20.
            mOffset += offerWall.getCount();
            mTrackingId = offerWall.getRequestTrackingId();
            if (!isLoadMore) {
              // A fresh search replaces the list outright with the new page.
              mAdvertisers.postValue(offerWall.getAdvertiserList());
            } else {
              ArrayList<MetaAdvertiser> advertisers = mAdvertisers.getValue();
              List<MetaAdvertiser> newList = offerWall.getAdvertiserList();
              // An empty page posts the existing list unchanged, which still lets the activity
              // finish its load-more spinner.
              if (!newList.isEmpty()) {
                if (advertisers == null) {
                  advertisers = new ArrayList<>();
                }
                advertisers.addAll(newList);
              }
              mAdvertisers.postValue(advertisers);
            }
            MetaLogger.getInstance().getListener().onSearchRequestEnd(context, mSearchKey,
                new Result()
                    .setSuccess(true)
                    .setDuration(System.currentTimeMillis() - startTime)
                    .setCount(offerWall.getAdvertiserList().size())
                    .setAllCount(offerWall.getTotalCount()));
            // The flag is cleared only after posting and logging, so no other request can start in
            // between.
            mRequesting = false;
          }

          @Override
          public void onFail(int code, String message) {
            LogUtil.d("SearchViewModel", "requestOfferWall onFail, code: " + code + ", message: " + message);
            // Failures are logged with the code, message and elapsed time but no counts.
            MetaLogger.getInstance().getListener().onSearchRequestEnd(context, mSearchKey,
                new Result()
                    .setSuccess(false)
                    .setCode(code)
                    .setMessage(message)
                    .setDuration(System.currentTimeMillis() - startTime));

            // On a failed load-more the offset, tracking id and list stay as they were, so a later
            // load-more resumes from the same offset; a failed new search shows an empty list.
            mAdvertisers.postValue(isLoadMore || !TextUtils.equals(requestKey, mSearchKey)
                ? mAdvertisers.getValue() : new ArrayList<MetaAdvertiser>());
            mRequesting = false;
          }
        });
  }

  public String getSearchKey() {
    return mSearchKey;
  }
}
