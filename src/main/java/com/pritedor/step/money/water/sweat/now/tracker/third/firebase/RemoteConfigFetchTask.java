/*
 * Runnable that hands a finished fetch task and the listener's context to
 * RemoteConfigHelper.onFetchComplete, so success and retry handling run on the executor.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import com.google.android.gms.tasks.Task;

public class RemoteConfigFetchTask implements Runnable {

    public final RemoteConfigFetchListener listener;
    public final Task task;


    public RemoteConfigFetchTask(RemoteConfigFetchListener listener, Task task) {
        this.listener = listener;
        this.task = task;

    }

    @Override
    public void run() {
        listener.helper.onFetchComplete(listener.context, task);
    }
}
