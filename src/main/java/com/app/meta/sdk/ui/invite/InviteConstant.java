package com.app.meta.sdk.ui.invite;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Share targets of the share popup: the app name reported to the logger and the package the text
 * is sent to.
 */
public interface InviteConstant {

    /**
     * Insertion order is the order of the popup's app list.
     */
    Map<String, String> appNameToPackageId = new LinkedHashMap<String, String>() {{
        put("WhatsApp", "com.whatsapp");
        put("Messenger", "com.facebook.orca");
        put("Facebook", "com.facebook.katana");
        put("Telegram", "org.telegram.messenger");
        put("X", "com.twitter.android");
        put("Snapchat", "com.snapchat.android");
    }};

    /**
     * The reverse of appNameToPackageId, built from it so both always hold the same pairs.
     */
    Map<String, String> packageIdToAppName = new HashMap<String, String>() {{
        for (Map.Entry<String, String> entry : appNameToPackageId.entrySet()) {
            put(entry.getValue(), entry.getKey());
        }
    }};
}
