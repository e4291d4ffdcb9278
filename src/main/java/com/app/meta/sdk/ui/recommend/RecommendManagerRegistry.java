/*
 * Keeps one lazily created TaskRecommendManager per point name for the whole process. Views asking
 * for the same name therefore share one advertiser list, config and refresh timer.
 */
package com.app.meta.sdk.ui.recommend;

import java.util.HashMap;
import java.util.Map;

public class RecommendManagerRegistry {

    public Map<String, TaskRecommendManager> managers = new HashMap<>();

    public static final RecommendManagerRegistry instance = new RecommendManagerRegistry();

    public static RecommendManagerRegistry getInstance() {
        return instance;
    }

    public TaskRecommendManager getManager(String name) {
        TaskRecommendManager manager = managers.get(name);

        if (manager == null) {
            manager = new TaskRecommendManager(name);
            managers.put(name, manager);
        }

        return manager;
    }
}
