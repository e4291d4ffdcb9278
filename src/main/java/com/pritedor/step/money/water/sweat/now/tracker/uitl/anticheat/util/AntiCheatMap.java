/*
 * Collects the accessibility services that are enabled now, as a map from service id to label. It
 * returns an empty map when the service or its list is missing, and whatever was gathered so far
 * when a call throws.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl.anticheat.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.accessibility.AccessibilityManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AntiCheatMap {

    /**
     * The accessibility services that are enabled now, as service id to its label. Auto-clickers
     * run as accessibility services, so the list is reported for review.
     */
    public static Map<String, String> getAccessibilityServices(Context context) {
        Map<String, String> result = new HashMap<>();
        try {
            AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (manager == null) {
                return result;
            }
            List<AccessibilityServiceInfo> services =
                    manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            if (services == null) {
                return result;
            }
            for (AccessibilityServiceInfo info : services) {
                ResolveInfo resolveInfo = info.getResolveInfo();
                // A service without ResolveInfo is still listed, with an empty label.
                String name = resolveInfo != null
                        ? String.valueOf(resolveInfo.loadLabel(context.getPackageManager())) : "";
                // A repeated id keeps the label seen last.
                result.put(info.getId(), name);
            }
        } catch (Exception | Error e) {
            // Errors are swallowed here, so callers always get a map, possibly partial, and never
            // an exception.
            e.printStackTrace();
        }
        return result;
    }
}
