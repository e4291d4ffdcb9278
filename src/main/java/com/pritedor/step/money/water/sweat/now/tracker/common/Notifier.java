package com.pritedor.step.money.water.sweat.now.tracker.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short notice to the user on the given screen, or through the application when no screen
 * is given.
 */
public class Notifier {

    public final Context context;
    public String message;

    public Notifier(Context context) {
        this.context = context != null ? context : AppContext.getAppContext();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show() {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
