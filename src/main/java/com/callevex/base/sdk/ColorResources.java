/*
 * Exposes the dialog right-button text color id from the app's generated R class.
 */
package com.callevex.base.sdk;

import com.pritedor.record.reward.tracker.R;

public final class ColorResources {
    public static final int playbase_text_dialog_right = R.color.playbase_text_dialog_right;
}
