/*
 * Public facade over BadgeManager2: each request method logs, forwards the call to the shared
 * BadgeManager2 instance, and adapts its response into one of the listener interfaces declared
 * below. Success and failure are split on response.isSuccess(), passing the data on success and
 * the response's code and message on failure. A null listener is allowed; the request still runs
 * but its result is dropped. The class keeps no state of its own beyond the eager singleton.
 */
package com.app.meta.sdk.api.badge;

import android.content.Context;

import com.app.meta.sdk.core.meta.badge.BadgeGroupResponse;
import com.app.meta.sdk.core.meta.badge.BadgeManager2;
import com.app.meta.sdk.core.meta.badge.BadgeResponse;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.LogUtil;

public class BadgeManager {


    /**
     * Created eagerly at class load; being public, it can also be read directly instead of through
     * getInstance.
     */
    public static final BadgeManager instance = new BadgeManager();

    public void reportEvents(Context context, String eventName) {
        // Passes a null event value, so the log line shows "event value: null".
        reportEvents(context, eventName, null);
    }

    public void reportEvents(Context context, String eventName, String eventValue) {
        LogUtil.d("BadgeManager", "reportEvents, event name: " + eventName + ", event value: " + eventValue);
        BadgeManager2.getInstance().reportEvent(context, eventName, eventValue);
    }// end of reportEvents


    public static BadgeManager getInstance() {
        return instance;
    }// end of getInstance


    /**
     * 客户端获得新的徽章
     */
    public void clientObtainBadge(Context context, int badgeId, final ClientObtainBadgeListener listener) {
        LogUtil.d("BadgeManager", "clientObtainBadge");
        // listener is declared final so the anonymous callback can capture it.
        BadgeManager2.getInstance().clientObtainBadge(context, badgeId, new BadgeManager2.ObtainCallback() {
            @Override
            public void onFinish(BadgeResponse response) {
                if (listener != null) {
                    // Precondition: BadgeManager2 passes a non-null response, since isSuccess is
                    // called on it directly.
                    if (response.isSuccess()) {
                        listener.onSuccess(response.getData());
                    } else {
                        listener.onFail(response.getCode(), response.getMessage());
                    }
                }
            }
        });
    }// end of clientObtainBadge


    public void getBadgeReward(Context context, int badgeId, final RewardListener listener) {
        LogUtil.d("BadgeManager", "getBadgeReward, badgeId: " + badgeId);
        // Claiming a reward yields a NoDataResponse, so only success is checked and onSuccess
        // takes no arguments.
        BadgeManager2.getInstance().getBadgeReward(context, badgeId, new BadgeManager2.NoDataCallback() {
            @Override
            public void onFinish(NoDataResponse response) {
                if (listener != null) {
                    if (response.isSuccess()) {
                        listener.onSuccess();
                    } else {
                        listener.onFail(response.getCode(), response.getMessage());
                    }
                }
            }
        });
    }// end of getBadgeReward


    /**
     * 查询用户徽章信息
     */
    public void requestBadgeGroup(Context context, int offset, int count, final RequestBadgeListener listener) {
        // offset and count are logged and forwarded unchanged; no range check is done here, so
        // paging limits are left to BadgeManager2.
        LogUtil.d("BadgeManager", "requestBadgeGroup, offset: " + offset + ", count: " + count);
        BadgeManager2.getInstance().requestBadgeGroup(context, offset, count, new BadgeManager2.GroupCallback() {
            @Override
            public void onFinish(BadgeGroupResponse response) {
                if (listener != null) {
                    if (response.isSuccess()) {
                        // getData is handed over without a null check.
                        listener.onSuccess(response.getData());
                    } else {
                        listener.onFail(response.getCode(), response.getMessage());
                    }
                }
            }
        });
    }// end of requestBadgeGroup


    public void requestCanShowBadge(Context context, final RequestCanShowBadgeListener listener) {
        LogUtil.d("BadgeManager", "requestCanShowBadge");
        // Unlike the other requests this takes no badge ID; the badge to show arrives as the
        // response data.
        BadgeManager2.getInstance().requestCanShowBadge(context, new BadgeManager2.CanShowCallback() {
            @Override
            public void onFinish(BadgeResponse response) {
                if (listener != null) {
                    if (response.isSuccess()) {
                        listener.onSuccess(response.getData());
                    } else {
                        listener.onFail(response.getCode(), response.getMessage());
                    }
                }
            }
        });
    }//end of requestCanShowBadge


    public interface RequestCanShowBadgeListener {

        void onSuccess(Badge badge);

        void onFail(int code, String message);
    }// end of interface RequestCanShowBadgeListener


    public interface ClientObtainBadgeListener {
        /**
         * @param badge 徽章信息
         */
        void onSuccess(Badge badge);

        /**
         * failure callback
         *
         * @param code    异常码
         * @param message 异常信息
         */
        void onFail(int code, String message);
    }// end of interface ClientObtainBadgeListener


    public interface RewardListener {
        void onSuccess();

        void onFail(int code, String message);
    }// end of interface RewardListener


    public interface RequestBadgeListener {
        void onSuccess(BadgeInfo badgeInfo);

        void onFail(int code, String message);
    }// end of interface RequestBadgeListener


}// end of class BadgeManager
