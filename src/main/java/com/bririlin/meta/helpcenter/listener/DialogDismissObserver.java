package com.bririlin.meta.helpcenter.listener;

import androidx.lifecycle.Observer;

import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;

/**
 * After the user chooses the type of problem to send the message, the Dialog is closed using an observation pattern
 */
public final class DialogDismissObserver implements Observer<Boolean> {
    public final EmailHelpActivity activity;

    public DialogDismissObserver(EmailHelpActivity emailHelpActivity) {
        activity = emailHelpActivity;
    }

    @Override
    public final void onChanged(Boolean isDismiss) {
        // FALSE is ignored. Dismissing only a dialog that exists and is showing makes a TRUE
        // before any dialog was opened, or a repeated TRUE, do nothing.
        if (isDismiss) {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        }
    }
}
