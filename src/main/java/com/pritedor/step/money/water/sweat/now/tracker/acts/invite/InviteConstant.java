/*
 * Two static lookup tables keyed by the same share-target display names: packageNames gives each
 * app's Android package name and iconResIds its drawable icon. Only iconResIds has a "Copy Link"
 * entry; InviteEarnShare adds that target without any package check.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

import com.pritedor.record.reward.tracker.R;

import java.util.HashMap;
import java.util.Map;

public interface InviteConstant {

    /**
     * InviteEarnShare.loadShareApps looks up each of its names here, so a name missing from this
     * map passes null to the install check.
     */
    Map<String, String> packageNames = new HashMap<String, String>() {{
        put("Facebook", "com.facebook.katana");
        put("Messenger", "com.facebook.orca");
        put("Snapchat", "com.snapchat.android");
        put("X", "com.twitter.android");
        put("WhatsApp", "com.whatsapp");
        put("Telegram", "org.telegram.messenger");
    }};

    Map<String, Integer> iconResIds = new HashMap<String, Integer>() {{
        put("Facebook", R.drawable.ic_share_facebook);
        put("Messenger", R.drawable.ic_share_messenger);
        put("Snapchat", R.drawable.ic_share_snapchat);
        put("X", R.drawable.ic_share_twitter);
        put("WhatsApp", R.drawable.ic_share_whatsapp);
        put("Telegram", R.drawable.ic_share_telegram);
        put("Copy Link", R.drawable.ic_share_copy_link);
    }};
}
