/*
 * Opens the advertiser detail screen and passes all launch options as one serializable StartParam
 * under EXTRA_START_PARAM. The two shorter start overloads build a StartParam and hand it to the
 * StartParam overload, which builds the intent and starts the activity. onCreate inflates the
 * detail layout and looks up the detail fragment that the layout declares by id.
 */
package com.app.meta.sdk.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.base.BaseActivity;

import java.io.Serializable;

public class AdvertiserDetailActivity extends BaseActivity {

    @Deprecated
    public static final String EXTRA_ADVERTISER = "advertiser";
    @Deprecated
    public static final String EXTRA_AUTO_START = "auto_start";
    public static final String EXTRA_START_PARAM = "start_param";

    /**
     * Same as the three-argument overload with autoStart false. The other StartParam fields keep
     * their Java defaults: false and 0.
     */
    public static void start(Context context, MetaAdvertiser advertiser) {
        start(context, advertiser, false);
    }

    /**
     * Only the advertiser and autoStart are set here; callers that need loading, record-time tip
     * or notice options must build a StartParam themselves.
     */
    public static void start(Context context, MetaAdvertiser advertiser, boolean autoStart) {
        StartParam param = new StartParam();
        param.setAdvertiser(advertiser);
        param.setAutoStart(autoStart);
        start(context, param);
    }

    public static void start(Context context, StartParam param) {
        Intent intent = new Intent(context, AdvertiserDetailActivity.class);
        intent.putExtra(EXTRA_START_PARAM, param);

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application context. An Activity caller keeps the new
        // screen in its own task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_activity_adv_detail);

        AdvertiserDetailFragment fragment = (AdvertiserDetailFragment) getSupportFragmentManager().findFragmentById(ViewIds.fragment_advertiser_detail);
    }

    /**
     * Serializable so it can be put into an intent extra as a whole, and its fields, including
     * mAdv, are serialized with it. Unset fields default to null, false or 0.
     */
    public static class StartParam implements Serializable {
        /**
         * Fixed version id; an instance serialized with a different id fails to deserialize
         * instead of being silently misread.
         */
        private static final long serialVersionUID = 2L;

        public MetaAdvertiser mAdv;
        public boolean mAutoStart;
        public boolean mShowRecordTimeTip;
        public boolean mShowLoading;
        /**
         * Plain int with no checked range here; it stays 0 unless setNoticeContentType is called.
         */
        public int mNoticeContentType;

        public MetaAdvertiser getAdvertiser() {
            return mAdv;
        }

        public int getNoticeContentType() {
            return mNoticeContentType;
        }

        public boolean isAutoStart() {
            return mAutoStart;
        }

        public boolean isShowLoading() {
            return mShowLoading;
        }

        public boolean isShowRecordTimeTip() {
            return mShowRecordTimeTip;
        }

        public void setAdvertiser(MetaAdvertiser adv) {
            mAdv = adv;
        }

        public void setAutoStart(boolean autoStart) {
            mAutoStart = autoStart;
        }

        public void setNoticeContentType(int noticeContentType) {
            this.mNoticeContentType = noticeContentType;
        }

        public void setShowLoading(boolean showLoading) {
            mShowLoading = showLoading;
        }

        public void setShowRecordTimeTip(boolean showRecordTimeTip) {
            this.mShowRecordTimeTip = showRecordTimeTip;
        }

        @Override
        public String toString() {
            return "StartParam{" +
                    "mAdv=" + mAdv +
                    ", mAutoStart=" + mAutoStart +
                    ", mShowRecordTimeTip=" + mShowRecordTimeTip +
                    ", mShowLoading=" + mShowLoading +
                    ", mNoticeContentType=" + mNoticeContentType +
                    '}';
        }
    }
}
