package com.pritedor.step.money.water.sweat.now.tracker.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its activity weakly, so a pending message does not keep a closed
 * screen alive. getActivity() is null once the activity has been collected.
 */
public class WeakActivityHandler<T extends Activity> extends Handler {

    public final WeakReference<T> activityRef;

    public WeakActivityHandler(T activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    public T getActivity() {
        return activityRef.get();
    }
}
