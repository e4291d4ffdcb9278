/*
 * Guards a click handler so that repeated clicks within one second of an accepted click are
 * dropped.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.os.Handler;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public boolean locked;

    @Override
    public void onClick(View v) {
        if (locked) return;
        locked = true;
        onSafeClick(v);
        // The unlock runnable is posted on a Handler bound to the calling thread's looper, the
        // main thread for view clicks, and clears the lock 1000 ms after onSafeClick returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                locked = false;
            }
        }, 1000);
    }

    public abstract void onSafeClick(View view);
}
