// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only what the app calls.
package com.github.mikephil.charting.animation;

/** Easing curves for chart animations. */
public class Easing {
    public enum EasingOption {
        EaseInOutQuart;

        /** Maps elapsed time (0..1) to animation progress (0..1). */
        public float getInterpolation(float t) {
            if (t < 0.5f) {
                return 8f * t * t * t * t;
            }
            float u = t - 1f;
            return 1f - 8f * u * u * u * u;
        }
    }
}
