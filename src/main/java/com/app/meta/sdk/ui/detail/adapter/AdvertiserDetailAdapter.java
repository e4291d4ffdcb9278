/*
 * Builds the ordered row list for an advertiser's detail screen and maps each row to a view type
 * and a holder. setData flattens the advertiser's offers into one list: an optional total-duration
 * header, open duration V2 offers, a mask when the advertiser is inactive, the privilege and
 * sign-in offers, open activation offers, then the offer records. It also records the boundary
 * indices the holders compare against. getItemViewType, onCreateViewHolder and onBindViewHolder
 * must agree on the integer type codes, and the inner holders read the adapter's indices and
 * listener at bind time.
 */
package com.app.meta.sdk.ui.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferRecord;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.viewtrack.InteractionTracker;
import com.app.meta.sdk.core.meta.viewtrack.SimpleImpressionListener;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.detail.adapter.view.ActivationOfferView;
import com.app.meta.sdk.ui.detail.adapter.view.DurationV2OfferView;
import com.app.meta.sdk.ui.detail.adapter.view.PrivilegeOfferView;
import com.app.meta.sdk.ui.detail.adapter.view.SignInOfferView;
import com.app.meta.sdk.ui.detail.listener.OfferActionListener;
import com.app.meta.sdk.ui.detail.listener.RewardListener;
import com.app.meta.sdk.ui.detail.record.OfferRecordView;
import com.app.meta.sdk.ui.detail.total_duration.TotalDuration;
import com.app.meta.sdk.ui.detail.total_duration.TotalDurationView;

import java.util.ArrayList;
import java.util.List;

public class AdvertiserDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "AdvertiserDetailAdapter";
    /**
     * Used only for the privilege-guide cache checks and the logger callback; inflation uses the
     * parent's context instead.
     */
    public final Context context;
    /**
     * Rebuilt from scratch by each setData call; null before the first call, which getItemCount
     * treats as an empty list.
     */
    public List<MetaOffer> offers;
    /**
     * One header instance reused across setData calls; getItemViewType recognizes it by class
     * rather than by offer category.
     */
    public final TotalDuration totalDuration = new TotalDuration();

    /**
     * Positions of the first and last duration V2 rows, or -1 when there are none;
     * DurationV2ViewHolder passes equality with them to DurationV2OfferView.bind.
     */
    public int firstDurationV2Index = -1;
    public int lastDurationV2Index = -1;

    /**
     * Holds the last activation row among the non-record rows, since each match overwrites it;
     * only that row is bound with its tip shown.
     */
    public int activationIndex = -1;

    /**
     * Equals the list size before records are appended, so it is the position of the first record
     * row.
     */
    public int recordStartIndex = -1;

    /**
     * Passed unchanged to every record row's bind.
     */
    public boolean hasMoreRecords;
    public MetaAdvertiser advertiser;

    /**
     * Read at bind time, so a listener set later reaches a row only when that row is next bound.
     */
    public AdapterListener listener;

    public AdvertiserDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must run before binding, since the holders use advertiser and the index fields it sets.
     * Example: an inactive APK advertiser with duration today and two open duration V2 offers,
     * with no privilege, sign-in or activation offers, gives the header at 0, duration rows at 1
     * and 2 and the mask at 3. That makes firstDurationV2Index 1, lastDurationV2Index 2,
     * activationIndex -1 and recordStartIndex 4.
     */
    public void setData(MetaAdvertiser advertiser, MetaOfferRecord metaOfferRecord) {
        this.advertiser = advertiser;
        offers = new ArrayList<>();

        // 只有Apk类型的广告才显示总时长
        if (this.advertiser.isApkType()) {
            // 今日有时长或有时长任务时才显示
            if (this.advertiser.getTodayDuration() > 0 || this.advertiser.getFirstDurationV2Offer() != null) {
                LogUtil.d(TAG, "add TotalDuration");
                offers.add(0, totalDuration);
            }
        }

        List<MetaOffer> metaOffers = advertiser.getOfferList();
        // This pass takes only duration V2 offers; finished ones are dropped, and a rewarding one
        // stays only while the manager reports no received reward for its id.
        for (MetaOffer offer : metaOffers) {
            // 时长任务
            if (offer.isDurationV2Category()) {
                if (!offer.isFinishedStatus()) {
                    // 领取中的任务，只在还未领取奖励时显示
                    if (offer.isRewardingStatus()) {
                        if (!MetaOfferWallManager.getInstance().hasReceiveOfferReward(offer.getId())) {
                            offers.add(offer);
                        }
                    } else {
                        offers.add(offer);
                    }
                }
            }
        }

        // 广告未激活时加一个遮罩占位
        if (!advertiser.hasActive()) {
            offers.add(new ActivationMask());
        }

        // The privilege offer is added without any status check, unlike the sign-in offer below.
        MetaOffer privilegeOffer = advertiser.getPrivilegeOffer();
        if (privilegeOffer != null) {
            offers.add(privilegeOffer);
        }

        MetaOffer signInOffer = advertiser.getSignInOffer();
        if (signInOffer != null && !signInOffer.isFinishedStatus()) {
            offers.add(signInOffer);
        }

        // 激活任务，只添加未完成且未过期的
        for (MetaOffer offer : metaOffers) {
            // This second pass over the same list places activation rows after the mask, privilege
            // and sign-in rows.
            if (offer.isActivationCategory()) {
                if (!offer.isFinishedStatus() && !offer.isExpire()) {
                    offers.add(offer);
                }
            }
        }

        // Indices are reset and recomputed before records are appended, so record rows never count
        // as duration V2 or activation positions.
        firstDurationV2Index = -1;
        lastDurationV2Index = -1;
        activationIndex = -1;
        for (int index = 0; index < offers.size(); index++) {
            MetaOffer offer = offers.get(index);
            if (offer.isDurationV2Category()) {
                if (firstDurationV2Index == -1) {
                    firstDurationV2Index = index;
                }
                lastDurationV2Index = index;
            } else if (offer.isActivationCategory()) {
                activationIndex = index;
            }
        }

        LogUtil.d(TAG, "mFirstDurationV2OfferIndex: " + firstDurationV2Index + ", mLastDurationV2OfferIndex: " + lastDurationV2Index);

        recordStartIndex = offers.size();

        // 记录中只保留时长、激活和签到类任务
        if (metaOfferRecord != null) {
            List<MetaOffer> metaOfferList = metaOfferRecord.getOfferList();
            // Records keep their source order; only the duration, activation and sign-in
            // categories pass this filter.
            for (MetaOffer offer : metaOfferList) {
                if (offer.isDurationCategory() || offer.isActivationCategory() || offer.isSignInCategory()) {
                    offers.add(offer);
                }
            }
        }

        // Stays false with no record object; otherwise a total count of 6 or more sets it.
        hasMoreRecords = metaOfferRecord != null && metaOfferRecord.getTotalCount() > 5;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return offers != null ? offers.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes are 1 header, 3 mask, 7 record, 2 duration V2, 4 activation, 5 privilege, 6
        // sign-in and 0 for anything else. Finished status is tested before category, so any
        // finished offer, including a finished privilege offer, becomes a record row. An
        // unfinished offer taken from the record list is typed by its category instead.
        MetaOffer metaOffer = offers.get(position);
        if (metaOffer instanceof TotalDuration) {
            return 1;
        } else if (metaOffer instanceof ActivationMask) {
            return 3;
        } else if (metaOffer.isFinishedStatus()) {
            return 7; // record
        } else if (metaOffer.isDurationV2Category()) {
            return 2;
        } else if (metaOffer.isActivationCategory()) {
            return 4;
        } else if (metaOffer.isPrivilegeCategory()) {
            return 5;
        } else if (metaOffer.isSignInCategory()) {
            return 6;
        }
        return 0;
    }

    /**
     * Inflates the layout matching the code from getItemViewType. Code 0 gets a bare empty View,
     * so an offer of no known category still has a holder, and onBindViewHolder leaves it unbound.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            View view = layoutInflater.inflate(LayoutRes.meta_sdk_viewholder_adv_detail_total_duration, parent, false);
            return new TotalDurationViewHolder(view);
        } else if (viewType == 3) {
            View view = layoutInflater.inflate(LayoutRes.meta_sdk_viewholder_adv_detail_activation_mask, parent, false);
            return new ActivationMaskViewHolder(view);
        } else if (viewType == 2) {
            View view = layoutInflater.inflate(LayoutRes.meta_sdk_viewholder_adv_detail_duration_v2, parent, false);
            return new DurationV2ViewHolder(view);
        } else if (viewType == 4) {
            View view = layoutInflater.inflate(LayoutRes.meta_sdk_viewholder_adv_detail_activation, parent, false);
            return new ActivationViewHolder(view);
        } else if (viewType == 5) {
            View view = layoutInflater.inflate(LayoutRes.meta_sdk_viewholder_adv_detail_privilege, parent, false);
            return new PrivilegeViewHolder(view);
        } else if (viewType == 6) {
            View view = layoutInflater.inflate(LayoutRes.meta_sdk_viewholder_adv_detail_sign_in, parent, false);
            return new SignInViewHolder(view);
        } else if (viewType == 7) {
            View view = layoutInflater.inflate(LayoutRes.meta_sdk_viewholder_adv_detail_record, parent, false);
            return new OfferRecordViewHolder(view);
        } else {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
    }

    /**
     * Dispatches on the holder class rather than the view type, passing the position so holders
     * can compare it with the stored indices.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MetaOffer offer = offers.get(position);
        if (viewHolder instanceof TotalDurationViewHolder) {
            ((TotalDurationViewHolder) viewHolder).bind(advertiser);
        } else if (viewHolder instanceof ActivationMaskViewHolder) {
            // nothing to do
        } else if (viewHolder instanceof DurationV2ViewHolder) {
            ((DurationV2ViewHolder) viewHolder).bind(advertiser, offer, position);
        } else if (viewHolder instanceof ActivationViewHolder) {
            ((ActivationViewHolder) viewHolder).bind(advertiser, offer, position);
        } else if (viewHolder instanceof PrivilegeViewHolder) {
            ((PrivilegeViewHolder) viewHolder).bind(advertiser, offer, position);
            // Until the guide is marked as shown, each bind attaches a new impression tracker to
            // the row. The check is repeated under the adapter's lock in the callback, so only the
            // first impression among those trackers marks the guide and reports it to the logger
            // listener along with the row view.
            if (!CacheManager.INSTANCE.hasShowPrivilegeOfferGuide(context)) {
                InteractionTracker interactionTracker = new InteractionTracker();
                interactionTracker.trackImpression((ViewGroup) viewHolder.itemView, new SimpleImpressionListener() {
                    public void onImpression() {
                        synchronized (AdvertiserDetailAdapter.this) {
                            if (!CacheManager.INSTANCE.hasShowPrivilegeOfferGuide(context)) {
                                CacheManager.INSTANCE.markPrivilegeOfferGuideShown(context);
                                MetaLogger.getInstance().getListener().onAdvertiserDetailShowPrivilegeOfferGuide(context, advertiser, viewHolder.itemView);
                            }
                        }
                    }
                });
            }
        } else if (viewHolder instanceof SignInViewHolder) {
            ((SignInViewHolder) viewHolder).bind(advertiser, offer, position);
        } else if (viewHolder instanceof OfferRecordViewHolder) {
            // Comparing with recordStartIndex keeps the first record from taking the last
            // non-record row as its predecessor; isLast holds only for the final list item.
            boolean isFirst = position == recordStartIndex;
            // 第一条记录没有前一条记录
            MetaOffer previousOffer = isFirst ? null : offers.get(position - 1);
            ((OfferRecordViewHolder) viewHolder).bind(advertiser, offer, previousOffer, isFirst, position == getItemCount() - 1, hasMoreRecords);
        }
    }


    /**
     * Inner class so bind can read the adapter's duration V2 indices and listener.
     */
    public class DurationV2ViewHolder extends RecyclerView.ViewHolder {
        public final DurationV2OfferView durationV2OfferView;

        public DurationV2ViewHolder(View itemView) {
            super(itemView);
            durationV2OfferView = itemView.findViewById(ViewIds.durationV2OfferView);
        }

        public void bind(MetaAdvertiser advertiser, MetaOffer offer, int position) {
            durationV2OfferView.bind(advertiser, offer, position == firstDurationV2Index, position == lastDurationV2Index);
            durationV2OfferView.setGetRewardListener(listener);
        }
    }

    /**
     * The mask layout is shown as inflated; nothing is bound per position.
     */
    public static class ActivationMaskViewHolder extends RecyclerView.ViewHolder {

        public ActivationMaskViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Fills the totals from the advertiser, not from the TotalDuration row object.
     */
    public static class TotalDurationViewHolder extends RecyclerView.ViewHolder {
        public final TotalDurationView totalDurationView;

        public TotalDurationViewHolder(View itemView) {
            super(itemView);
            totalDurationView = itemView.findViewById(ViewIds.totalDurationView);
        }

        public void bind(MetaAdvertiser advertiser) {
            totalDurationView.setData(advertiser);
        }
    }

    /**
     * Inner class for access to the adapter listener; the position argument goes unused.
     */
    public class PrivilegeViewHolder extends RecyclerView.ViewHolder {
        public final PrivilegeOfferView privilegeOfferView;

        public PrivilegeViewHolder(View itemView) {
            super(itemView);
            privilegeOfferView = itemView.findViewById(ViewIds.privilegeView);
        }

        public void bind(MetaAdvertiser advertiser, MetaOffer offer, int position) {
            privilegeOfferView.bind(advertiser, offer);
            privilegeOfferView.setGetRewardListener(listener);
        }
    }

    /**
     * Sets the tip flag only for the row at activationIndex and registers the adapter listener
     * both for the end of the countdown and for reward claims.
     */
    public class ActivationViewHolder extends RecyclerView.ViewHolder {
        public final ActivationOfferView activationOfferView;

        public ActivationViewHolder(View itemView) {
            super(itemView);
            activationOfferView = itemView.findViewById(ViewIds.special_reward_view);
        }

        public void bind(MetaAdvertiser advertiser, MetaOffer offer, int position) {
            activationOfferView.bind(advertiser, offer, position == activationIndex);
            activationOfferView.setCountdownOverListener(listener);
            activationOfferView.setGetRewardListener(listener);
        }
    }

    public class SignInViewHolder extends RecyclerView.ViewHolder {
        public final SignInOfferView signInOfferView;

        public SignInViewHolder(View itemView) {
            super(itemView);
            signInOfferView = itemView.findViewById(ViewIds.signOfferView);
        }

        public void bind(MetaAdvertiser advertiser, MetaOffer offer, int position) {
            signInOfferView.bind(advertiser, offer);
            signInOfferView.setGetRewardListener(listener);
        }
    }

    /**
     * Static because all record context, including the predecessor and the edge flags, arrives
     * through the bind arguments.
     */
    public static class OfferRecordViewHolder extends RecyclerView.ViewHolder {
        public final OfferRecordView offerRecordView;

        public OfferRecordViewHolder(View itemView) {
            super(itemView);
            offerRecordView = itemView.findViewById(ViewIds.offerRecordView);
        }

        public void bind(MetaAdvertiser advertiser, MetaOffer currentOffer, MetaOffer previousOffer, boolean isFirst, boolean isLast, boolean hasMore) {
            offerRecordView.bind(advertiser, currentOffer, previousOffer, isFirst, isLast, hasMore);

        }

    }

    /**
     * Combines both listener types so one object can be handed to setCountdownOverListener and to
     * setGetRewardListener.
     */
    public interface AdapterListener extends OfferActionListener, RewardListener {

    }
}
