/*
 * Blends two colors channel by channel into an opaque color. The percentage is the weight of
 * startColor, so 1 gives the start color and 0 gives the end color.
 */
package utils;

import android.graphics.Color;

public class ColorUtils {
    public static int getRGBGradient(int startColor, int endColor, float percentage) {
        int redStart = Color.red(startColor);
        int redEnd = Color.red(endColor);

        int greenStart = Color.green(startColor);
        int greenEnd = Color.green(endColor);

        int blueStart = Color.blue(startColor);
        int blueEnd = Color.blue(endColor);

        int red = interpolate(redStart, redEnd, percentage);
        int g = interpolate(greenStart, greenEnd, percentage);
        int b = interpolate(blueStart, blueEnd, percentage);
        return Color.argb(255, red, g, b);
    }

    private static int interpolate(float start, float end, float factor) {
        // Example: start 200, end 100, factor 0.25 gives 50 + 75 = 125.
        return Math.round((start * factor) + (end * (1.0f - factor)));
    }
}
