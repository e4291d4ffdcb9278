package com.pritedor.step.money.water.sweat.now.tracker.step;

/**
 * Distance, calories and walking time figures of the step report.
 */
public class StepCalculator {

    /**
     * Centimetres to kilometres: 150000 gives 1.5.
     */
    public static float calcDistance(float lengthCm) {
        return lengthCm / 100000f;
    }

    /**
     * Walking calories: weight (kg) times distance (km) times 1.036. For example 60 kg, 70 cm steps
     * and 10000 steps (7 km) give about 435 kcal.
     */
    public static float calcCalories(float weight, float stepLengthCm, int steps) {
        return weight * calcDistance(stepLengthCm * steps) * 1.036f;
    }

    /**
     * Rounded to one decimal: 12.34 gives 12.3.
     */
    public static float roundValue(float value) {
        return Math.round(value * 10f) / 10f;
    }

    public static int toSeconds(long millis) {
        return (int) (millis / 1000L);
    }

    /**
     * The two largest units: "1d 2h", "3h 5m", "4m 10s" or "9s".
     */
    public static String formatDuration(int seconds) {
        int days = seconds / 86400;
        int hours = (seconds % 86400) / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (days > 0) {
            return days + "d " + hours + "h";
        }
        if (hours > 0) {
            return hours + "h " + minutes + "m";
        }
        if (minutes > 0) {
            return minutes + "m " + secs + "s";
        }
        return secs + "s";
    }
}
