/*
 * Opens the type selection dialog from the email help page, using the activity's current type and
 * titles.
 */
package com.bririlin.meta.helpcenter.listener;

import android.view.View;

import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;
import com.bririlin.meta.helpcenter.dialog.TypeSelectDialog;

/**
 * Email help page click event, click to display the dialog box
 */

public final class ShowDialogClickListener implements View.OnClickListener {

    public final EmailHelpActivity activity;

    public ShowDialogClickListener(EmailHelpActivity emailHelpActivity) {
        activity = emailHelpActivity;
    }

    @Override
    public final void onClick(View v) {
        // Each tap builds a new dialog and stores it on the activity, so DialogDismissObserver
        // closes the most recently shown one.
        activity.loadingDialog = new TypeSelectDialog(activity, activity.selectedType, activity.subjectTitles);
        activity.loadingDialog.show();
    }
}
