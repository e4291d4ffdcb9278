/*
 * Exposes three layout ids from the app's generated R class as constants of this SDK package, for
 * its login page and dialogs.
 */
package com.callevex.base.sdk;

import com.pritedor.record.reward.tracker.R;

public final class LayoutResources {
    public static final int playbase_activity_third_login = R.layout.playbase_activity_third_login;
    public static final int playbase_dialog_image = R.layout.playbase_dialog_image;
    public static final int playbase_dialog_progress = R.layout.playbase_dialog_progress;
}
