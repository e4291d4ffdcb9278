/*
 * Converts metric units to US units for display.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl;

public class UnitUtil {
    // 公里转换为英里
    public static float kmToMiles(float kms){

        double conversionFactor = 1.609;
        // Example: 10 km gives about 6.21 miles.
        return (float) (kms / conversionFactor);
    }
    // ml 转液量盎司
    public static int mlToFlOz(int ml) {
        final double conversionFactor = 0.0338;
        // Example: 500 ml times 0.0338 is 16.9, which rounds to 17.
        return (int) Math.round(ml * conversionFactor);
    }
}
