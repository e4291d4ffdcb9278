package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.content.Context;

public class DensityUtil {

    /**
     * Converts dp to whole pixels with the screen density, rounding to nearest: 8 dp at density
     * 2.75 gives 22 px.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
