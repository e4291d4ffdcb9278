package com.app.meta.sdk.core.meta.event;

import android.os.Handler;
import android.os.Looper;

import com.app.meta.sdk.core.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Results of the offer finish and offer time reports. An accepted report is passed to the
 * registered listeners on the main thread. A rejected one holds back further reports of the same
 * offer for a while (see canReportNow).
 */
public class MetaOfferFinish {

    private static final String TAG = "MetaOfferFinish";

    /**
     * How long an offer waits after a failed report before it may be reported again: 10 minutes.
     */
    public static final long FAIL_WAIT_TIME = 10 * 60 * 1000L;

    public static final MetaOfferFinish instance = new MetaOfferFinish();

    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Offer (stage) to the time of its last failed report. A later accepted report removes the
     * entry.
     */
    public final Map<Long, Long> failTimes = new ConcurrentHashMap<>();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MetaOfferFinish getInstance() {
        return instance;
    }

    public void registerListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unRegisterListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * False while the last report of the offer stage (offer id * 1000 + stage) failed less than
     * FAIL_WAIT_TIME ago.
     */
    public boolean canReportNow(long metaOfferId) {
        Long failTime = failTimes.get(metaOfferId);
        return failTime == null || System.currentTimeMillis() - failTime >= FAIL_WAIT_TIME;
    }

    /**
     * Called by the reporters with the event they sent and the server's answer.
     */
    public void callbackReportResult(JSONObject event, boolean success, int code, String message) {
        final Listener.OfferEvent offerEvent = new Listener.OfferEvent(event);
        LogUtil.d(TAG, "callbackReportResult, success: " + success + ", code: " + code + ", message: " + message + ", event: " + offerEvent);
        // Keyed like DurationOfferHelper.getMetaOfferId: offer id * 1000 + stage (0 without one).
        long metaOfferId = offerEvent.getOfferId() * 1000L + event.optInt("stage");
        if (!success) {
            failTimes.put(metaOfferId, System.currentTimeMillis());
            return;
        }
        failTimes.remove(metaOfferId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onFinishReport(offerEvent);
                }
            }
        });
    }

    public interface Listener {

        void onFinishReport(OfferEvent event);

        /**
         * The offer a report was about, read from the reported event: offerwall_id,
         * advertiser_id, offer_id and category ("install", "use_time_v2", ...). A missing key
         * reads as "" or 0.
         */
        class OfferEvent {
            public final String offerWallId;
            public final long advertiserId;
            public final long offerId;
            public final String category;

            public OfferEvent(JSONObject event) {
                this.offerWallId = event.optString("offerwall_id");
                this.advertiserId = event.optLong("advertiser_id");
                this.offerId = event.optLong("offer_id");
                this.category = event.optString("category");
            }

            public String getOfferWallId() {
                return offerWallId;
            }

            public long getAdvertiserId() {
                return advertiserId;
            }

            public long getOfferId() {
                return offerId;
            }

            public String getCategory() {
                return category;
            }

            @Override
            public String toString() {
                return "OfferEvent{" +
                        "offerWallId='" + offerWallId + '\'' +
                        ", advertiserId=" + advertiserId +
                        ", offerId=" + offerId +
                        ", category='" + category + '\'' +
                        '}';
            }
        }
    }
}
