package com.bririlin.meta.helpcenter.listener;

import android.view.View;

import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;

/**
 * Email help page title click event, click to close the activity
 */
public final class FinishActivityClickListener implements View.OnClickListener {
    public final EmailHelpActivity activity;

    public FinishActivityClickListener(EmailHelpActivity emailHelpActivity) {
        activity = emailHelpActivity;
    }

    @Override
    public final void onClick(View v) {
        // Closing the page discards anything typed into the question box.
        activity.finish();
    }
}
