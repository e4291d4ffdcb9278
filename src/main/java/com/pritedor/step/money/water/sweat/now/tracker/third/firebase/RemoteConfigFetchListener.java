/*
 * Completion callback for fetchAndActivate. It doesn't handle the result inside the callback: it
 * wraps the task in a RemoteConfigFetchTask and runs that on TaskExecutor's executor, which passes
 * the stored context to the helper's onFetchComplete.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pritedor.step.money.water.sweat.now.tracker.common.TaskExecutor;

public class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {
    public final RemoteConfigHelper helper;
    public final Context context;

    public RemoteConfigFetchListener(RemoteConfigHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        TaskExecutor.getExecutor().execute(new RemoteConfigFetchTask(this,task));
    }
}
