// Stand-in for the watch SDK (com.yc.utesdk) calculator: distance and calories from steps for the body last sent
// with syncDeviceParameters (170 cm, 60 kg until then). mode: 1 running, 0 walking.
package com.yc.utesdk.utils.open;

public class UteCalculator {
    private static int heightCm = 170;
    private static float weightKg = 60f;

    /** Called by UteBleConnection.syncDeviceParameters with the values that were set. */
    public static void setBody(Integer height, Float weight) {
        if (height != null && height > 0) heightCm = height;
        if (weight != null && weight > 0) weightKg = weight;
    }

    /** Kilometres: steps times a stride of 0.415 (walking) or 0.65 (running) of the body height. */
    public float calculateDistance(int steps, int mode) {
        return steps * heightCm * (mode == 1 ? 0.65f : 0.415f) / 100000f;
    }

    /** Kilocalories: body weight times distance in km times 1.036 (running) or 0.708 (walking). */
    public float calculateCalories(int steps, int mode) {
        return kcal(calculateDistance(steps, mode), mode);
    }

    public float calculateCaloriesForDistance(int metres, int mode) {
        return kcal(metres / 1000f, mode);
    }

    /** Cycling at 7.5 MET: kcal = 7.5 * weight * hours. */
    public float calculateRideCalories(int seconds) {
        return 7.5f * weightKg * seconds / 3600f;
    }

    public float kilometerToMile(float km) {
        return km * 0.6213712f;
    }

    private float kcal(float km, int mode) {
        return weightKg * km * (mode == 1 ? 1.036f : 0.708f);
    }
}
