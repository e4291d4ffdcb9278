/*
 * Holds the message list for MessageActivity. loadMessages hands a read of MessageCache to
 * TaskExecutor, parses the stored JSON array into OneSignalMessage objects, sorts them and posts
 * the result to messages, which the activity observes.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.message;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritedor.step.money.water.sweat.now.tracker.common.TaskExecutor;
import com.pritedor.step.money.water.sweat.now.tracker.third.onesignal.OneSignalMessage;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageViewModel extends ViewModel {
    public final String TAG = "MessageViewModel";
    public MutableLiveData<List<OneSignalMessage>> messages = new MutableLiveData<>();

    public MutableLiveData<List<OneSignalMessage>> getMessages() {
        return messages;
    }

    /**
     * postValue may be called from any thread and delivers on the main thread; if several posts
     * arrive before delivery, observers see only the last.
     */
    public void loadMessages(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    String messageList = MessageCache.INSTANCE.getMessageListJson(context);
                    LogUtil2.log(TAG, "messageList: " + messageList);
                    if (!TextUtils.isEmpty(messageList)) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the element type at runtime, so Gson builds
                        // OneSignalMessage objects instead of generic maps.
                        ArrayList<OneSignalMessage> list = gson.fromJson(messageList, new TypeToken<ArrayList<OneSignalMessage>>(){}.getType());
                        // The sort order comes from OneSignalMessage's own compareTo.
                        Collections.sort(list);
                        messages.postValue(list);
                    } else {
                        // Null, not an empty list, marks the no-messages case, and the observer
                        // shows the empty panel for it.
                        messages.postValue(null);
                    }
                } catch (Exception | Error e) {
                    // On a parse failure nothing is posted, so observers keep the last list they
                    // received.
                    e.printStackTrace();
                }
            }
        });
    }
}
