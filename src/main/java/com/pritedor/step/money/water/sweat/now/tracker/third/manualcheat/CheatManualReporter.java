/*
 * Records an event's first trigger time through the shared parser and swallows any Exception or
 * Error, including one thrown while the parser is first constructed.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.manualcheat;

import android.content.Context;

public class CheatManualReporter {

    public static void reportEvent(Context context, String eventName, long time) {
        try {
            CheatManualRemoteParser.getInstance().recordEvent(context, eventName, time);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
