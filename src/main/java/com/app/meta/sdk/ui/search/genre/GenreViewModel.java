/*
 * Pages the advertisers of one genre on an offer wall, 20 at a time, and publishes the collected
 * list through a LiveData. refresh and loadMore both go through requestPage, which refuses to
 * start while a request is running and resets the offset and tracking id on refresh. On success it
 * advances the offset by the returned count and either replaces the list or appends to it. On
 * failure it reposts the current value so observers can end their loading indicators. genre and
 * offerWallId must be set before the first request.
 */
package com.app.meta.sdk.ui.search.genre;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GenreViewModel extends ViewModel {
    // 是否正在加载
    public boolean loading;
    // 每次下拉刷新的时候 需要对 offset清空
    public int offset = 0;
    // 选择的分类
    public String genre;
    /**
     * This is the tracking id from the last successful page, sent with the next loadMore and
     * emptied on refresh.
     */
    public String requestTrackingId;
    public String offerWallId;
    // 广告item数据列表
    public final MutableLiveData<ArrayList<MetaAdvertiser>> advertisersLiveData = new MutableLiveData<>();

    public MutableLiveData<ArrayList<MetaAdvertiser>> getAdvertisers() {
        return advertisersLiveData;
    }

    /**
     * With append set to true, the request continues from the current offset and keeps the current
     * list.
     */
    public void loadMore(Context context) {
        requestPage(context, true);
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * offset 清空
     */
    public synchronized void refresh(Context context) {
        requestPage(context, false);
    }

    public  void setOfferWallId(String offerWallId) {
        this.offerWallId = offerWallId;
    }

    /**
     *
     * @param context context
     * @param append 是否是加载更多
     */
    public final void requestPage(Context context, boolean append) {
        // 正在加载的时候 直接return
        if (loading) {
            return;
        }
        // The flag is set before the request so that a second call made before a callback arrives
        // returns early. Only the two callbacks clear it, so no further request starts until one
        // of them runs.
        loading = true;
        // offset清空
        if (!append) {
            offset = 0;
            requestTrackingId = "";
        }
        // 创建请求参数
        MetaOfferWallManager.RequestOfferWallParam param = new MetaOfferWallManager.RequestOfferWallParam()
                .setStatus("init")
                .setOfferWallId(offerWallId)
                .setOffset(offset)
                .setCount(20)
                .setGenre(genre)
                .setRequestTrackingId(requestTrackingId);
        MetaOfferWallManager.getInstance().requestOfferWall(context, param, new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onFail(int code, String message) {
                LogUtil.d("GenreViewModel", "requestOfferWall onFail, code: " + code + ", message: " + message);
                // Posting the same value still notifies observers, which lets the fragment finish
                // its refresh or load-more animation.
                advertisersLiveData.postValue(advertisersLiveData.getValue());
                loading = false;
            }

            @Override
            public void onSuccess(MetaOfferWall data) {
                LogUtil.d("GenreViewModel", "requestOfferWall onSuccess");
                // The offset grows by the count the server reports: after a first page of 20 it
                // goes from 0 to 20, so the next loadMore asks from 20.
                offset += data.getCount();
                requestTrackingId = data.getRequestTrackingId();
                // 根据是否是刷新 补充list-item
                if (!append) {
                    advertisersLiveData.postValue(data.getAdvertiserList());
                } else {
                    // New items are appended in place to the list the LiveData already holds, and
                    // that same list is posted again. An empty page reposts the unchanged list,
                    // which may be null.
                    ArrayList<MetaAdvertiser> advertisers = advertisersLiveData.getValue();
                    List<MetaAdvertiser> advs = data.getAdvertiserList();
                    if (!advs.isEmpty()) {
                        if (advertisers == null) {
                            advertisers = new ArrayList<>();
                        }
                        advertisers.addAll(advs);
                    }
                    advertisersLiveData.postValue(advertisers);
                }
                loading = false;
            }
        });
    }
}
