/*
 * Holds a remote anti-config as an enabled flag plus a list of blocked package names. The config
 * is parsed once when the singleton is built. isEnabled parses it again while the stored string is
 * still empty, whereas isBlocked only checks whatever list is already loaded.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockListHelper {

    public static volatile BlockListHelper instance;
    public String configJson;
    public List<String> blockList = new ArrayList<>();
    public boolean enabled;

    public BlockListHelper() {
        initialize();
    }

    public static BlockListHelper getInstance() {
        if (instance == null) {
            synchronized (BlockListHelper.class) {
                if (instance == null) {
                    instance = new BlockListHelper();
                }
            }
        }
        return instance;
    }

    public void parseConfig() {
        // The raw string is kept so isEnabled can tell whether a config has been seen. An empty
        // value returns before anything is added, so a retry never adds duplicate entries.
        configJson = RemoteConfigHelper.getInstance().getAntiConfig();
        if (TextUtils.isEmpty(configJson)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(configJson);
            // The flag is set before the list is read, so a failure inside the loop still leaves
            // the flag and any names already added.
            enabled = jsonObject.optBoolean("enable", false);

            JSONArray blocks = jsonObject.optJSONArray("block_list");
            if (blocks != null) {
                int len = blocks.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        blockList.add(blocks.getString(i));
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    public final void initialize() {
        parseConfig();
    }

    public boolean isBlocked(String pkgName) {
        if (blockList != null && blockList.size() > 0) {
            // This is an exact, case-sensitive string match, and with an empty list every name
            // counts as not blocked.
            return blockList.contains(pkgName);
        }
        return false;
    }

    public boolean isEnabled() {
        // Retry loading when the config was empty at construction time
        if (TextUtils.isEmpty(configJson)) {
            parseConfig();
        }
        return enabled;
    }
}
