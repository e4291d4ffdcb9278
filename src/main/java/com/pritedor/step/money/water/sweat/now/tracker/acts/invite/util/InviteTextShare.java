/*
 * Shares an invite as plain text. getShareText picks the remote-configured text, or the bundled
 * string when that text is empty. shareInviteText appends the configured URL and the cached user
 * id, starts an ACTION_SEND activity, then reports the share event.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteShareConfig;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;

public class InviteTextShare {

    public static String getShareText(Context context){
        String shareText = InviteShareConfig.getInstance().getText();
        if (!TextUtils.isEmpty(shareText)){
            return shareText;
        }else {
            return context.getString(R.string.invite_content_text);
        }
    }

    public static void shareInviteText(Activity activity){

        String userInfoJson = CacheManager2.instance.getUserInfo(activity.getApplicationContext());
        String userId = "";
        if (userInfoJson != null){
            // A Gson parse exception here is not caught and propagates to the caller.
            userId = new Gson().fromJson(userInfoJson, UserInfo.class).id;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        StringBuilder iviteText = new StringBuilder();
        String id = InviteShareConfig.getInstance().getUrl();
        iviteText.append(getShareText(activity.getApplicationContext()));
        iviteText.append(id);
        // The id is added only when a URL is configured. For example, text "Join ", URL "u=" and
        // id 42 give "Join u=42", while an empty URL gives just "Join ".
        iviteText.append(TextUtils.isEmpty(id) ? "" : userId);
        String shareText = iviteText.toString();
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        activity.startActivity(intent);

        // report
        EventReporter.inviteShare(activity.getApplicationContext());



    }

}
