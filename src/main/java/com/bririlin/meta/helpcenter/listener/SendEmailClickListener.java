/*
 * Sends the user's question by email when the send button is tapped. It builds the subject from
 * the selected type, adds the feedback's extra info as a footer when there is any, and hands the
 * mail to MailHelper. It then reports the send event through the HelpCenter callback, if one is
 * set.
 */
package com.bririlin.meta.helpcenter.listener;

import android.text.TextUtils;
import android.view.View;

import com.bririlin.meta.helpcenter.EventCallback;
import com.bririlin.meta.helpcenter.HelpCenter;
import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;
import com.bririlin.meta.helpcenter.util.MailHelper;

/**
 * Email help page click event, click to send the email
 */
public final class SendEmailClickListener implements View.OnClickListener {

    public final EmailHelpActivity activity;

    public SendEmailClickListener(EmailHelpActivity emailHelpActivity) {
        activity = emailHelpActivity;
    }

    @Override
    public final void onClick(View v) {
        String content = activity.questionEdit.getText().toString();
        String to = HelpCenter.getInstance().getEmail();
        // The type and the configured subject are joined with no separator; e.g. Payment plus "
        // feedback" gives "Payment feedback".
        String subjectPrefix = activity.selectedType + HelpCenter.getInstance().getSubject();
        // Append the feedback's extra info when present
        if (activity.feedback != null && !TextUtils.isEmpty(activity.feedback.mExtraInfo)) {
            MailHelper.sendEmailWithFooter(activity, to, subjectPrefix, content, activity.feedback.mExtraInfo);
        } else {
            // Without extra info an empty footer is passed, so the same call is used in both
            // cases.
            MailHelper.sendEmailWithFooter(activity, to, subjectPrefix, content, "");
        }

        EventCallback eventCallback = HelpCenter.getInstance().getEventCallback();
        if (eventCallback != null) {
            // The event is reported after the mail hand-off and only when a callback is
            // registered.
            eventCallback.onEvent(activity, "o_helpcenter_email_send");
        }
    }
}
