package com.pritedor.step.money.water.sweat.now.tracker.step;

import android.content.res.Resources;

/**
 * dp to px with the screen density, for code that has no Context at hand (static initialisers).
 */
public class DensityUtil {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
