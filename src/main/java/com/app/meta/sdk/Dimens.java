package com.app.meta.sdk;

import com.pritedor.record.reward.tracker.R;

/** The app's dimen resource ids that the SDK uses, as R holds them. */
public final class Dimens {
    public static final int meta_sdk_recommend_adv_icon_radius = R.dimen.meta_sdk_recommend_adv_icon_radius;
}
