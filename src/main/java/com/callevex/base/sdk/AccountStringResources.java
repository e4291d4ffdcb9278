/*
 * Exposes two drawable ids from the app's generated R class as constants of this SDK package.
 */
package com.callevex.base.sdk;

import com.pritedor.record.reward.tracker.R;

/**
 * Drawables of the account dialogs.
 */
public final class AccountStringResources {
    public static final int playbase_bind_account_google = R.drawable.playbase_bind_account_google;
    public static final int playbase_dialog_button_enable = R.drawable.playbase_dialog_button_enable;
}
