/*
 * Sends a named app event through the Facebook AppEventsLogger, but only when
 * UserUtil.shouldSendMmpEvent returns true for the given context.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.facebook;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UserUtil;

public class FacebookLogger {

    public static void logEvent(Context context, String event) {
        boolean shouldSend = UserUtil.shouldSendMmpEvent(context);
        if (!shouldSend) {
            return;
        }
        // A new logger is built on each call and nothing is cached.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(event);
    }
}
