package com.app.meta.sdk;

import com.pritedor.record.reward.tracker.R;

/** The app's layout resource ids that the SDK uses, as R holds them. */
public final class Layouts {
    public static final int meta_sdk_customview_recommend = R.layout.meta_sdk_customview_recommend;
}
