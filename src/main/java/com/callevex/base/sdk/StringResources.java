/*
 * Exposes four login string ids from the app's generated R class as constants, so code in this SDK
 * package refers to them without importing that R class.
 */
package com.callevex.base.sdk;

import com.pritedor.record.reward.tracker.R;

public final class StringResources {
    public static final int playbase_login_failed_title = R.string.playbase_login_failed_title;
    public static final int playbase_login_ing = R.string.playbase_login_ing;
    public static final int playbase_login_via_google = R.string.playbase_login_via_google;
    public static final int playbase_third_login_title = R.string.playbase_third_login_title;
}
