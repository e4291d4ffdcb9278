/*
 * Holds the recommendation list that the carousel observes. It merges the offer-wall advertiser
 * list with the remotely configured recommendation items. Only active advertisers that have a
 * configured item are kept, ranked by weight and cut to the count from RecommendCache. The result
 * is posted to LiveData as one process-wide singleton.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.recommend_old;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RecommendCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendViewModel extends ViewModel {

    /**
     * Created through getInstance with the private constructor, not through a ViewModelProvider.
     */
    public static volatile RecommendViewModel instance;

    /**
     * Set with postValue, so updates may come from any thread and reach observers on the main
     * thread.
     */
    public MutableLiveData<List<RecommendItem>> recommendList = new MutableLiveData<>();

    private RecommendViewModel() {}

    public static RecommendViewModel getInstance() {
        if (instance == null) {
            synchronized (RecommendViewModel.class) {
                if (instance == null) {
                    instance = new RecommendViewModel();
                }
            }
        }
        return instance;
    }

    public void updateRecommendList(List<MetaAdvertiser> advertiserList) {
        // Each guard returns without posting, so observers keep the previous list.
        if (advertiserList == null || advertiserList.size() == 0) return;
        if (!RecommendCache.getInstance().isEnabled()) return;
        if (RecommendCache.getInstance().getItems() == null || RecommendCache.getInstance().getItems().size() == 0) return;
        Map<Long, RecommendItem> itemMap = new HashMap<>();
        for (RecommendItem recommendItem : RecommendCache.getInstance().getItems()) {
            // Keyed by advertiser id. If the config repeats an id, the later item replaces the
            // earlier one.
            itemMap.put(recommendItem.advertiserId, recommendItem);
        }

        List<RecommendItem> filterList = new ArrayList<>();

        for (MetaAdvertiser advertiser : advertiserList) {
            if (!advertiser.hasActive()) continue;
            if (itemMap.containsKey(advertiser.getId())) {
                // Removing the entry means each config item is added at most once, even if the
                // advertiser list repeats an id.
                RecommendItem item = itemMap.remove(advertiser.getId());
                filterList.add(item);
            }
        }

        // Descending weight order. Collections.sort is stable, so items with equal weight keep
        // their order from the advertiser list.
        Collections.sort(filterList, new Comparator<RecommendItem>() {
            @Override
            public int compare(RecommendItem o1, RecommendItem o2) {
                return o2.weight - o1.weight;
            }
        });

        // getMode is used as the maximum number of items to keep. For example, a mode of 2 with
        // weights [7,5,3] keeps [7,5]. A mode of 0 or less posts an empty list.
        int rest = RecommendCache.getInstance().getMode();
        List<RecommendItem> finalList = new ArrayList<>();
        while (rest > 0 && filterList.size() > 0) {
            finalList.add(filterList.remove(0));
            rest -= 1;
        }

        this.recommendList.postValue(finalList);
    }
}
