/*
 * Copies the dimen resource ids the SDK needs from the app's R class into static int fields of the
 * same name. The values are ids; a caller gets the size in pixels through Resources, for example
 * with getDimensionPixelSize.
 */
package com.app.meta.sdk;

import com.pritedor.record.reward.tracker.R;

/** The app's dimen resource ids that the SDK uses, as R holds them. */
public final class DimenRes {
    public static final int meta_sdk_adv_detail_load_toast_translation_y = R.dimen.meta_sdk_adv_detail_load_toast_translation_y;
    public static final int meta_sdk_adv_detail_offer_margin = R.dimen.meta_sdk_adv_detail_offer_margin;
    /**
     * Corner radius ids for icons and media on several screens. The recommend adv icon radius is
     * kept in Dimens, not here.
     */
    public static final int meta_sdk_adv_detail_view_icon_radius = R.dimen.meta_sdk_adv_detail_view_icon_radius;
    public static final int meta_sdk_adv_detail_view_media_radius = R.dimen.meta_sdk_adv_detail_view_media_radius;
    public static final int meta_sdk_adv_media_radius = R.dimen.meta_sdk_adv_media_radius;
    public static final int meta_sdk_discover_adv_icon_radius = R.dimen.meta_sdk_discover_adv_icon_radius;
    public static final int meta_sdk_finished_adv_icon_radius = R.dimen.meta_sdk_finished_adv_icon_radius;
    public static final int meta_sdk_keep_playing_icon_radius = R.dimen.meta_sdk_keep_playing_icon_radius;
}
