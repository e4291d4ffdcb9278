package com.pritedor.step.money.water.sweat.now.tracker;

import android.app.Activity;

import java.util.List;

/** Waiting for what the app shows once its background work (server answers) is done. */
public final class Shown {

    /** The activity's texts once they include this one (at most about 8 s). */
    public static List<String> await(AppHost host, Activity activity, String text) {
        for (int i = 0; i < 8 && !AppHost.texts(activity).contains(text); i++) {
            host.idle(1);
        }
        return AppHost.texts(activity);
    }
}
