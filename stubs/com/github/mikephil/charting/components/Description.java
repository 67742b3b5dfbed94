// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only what the app calls.
package com.github.mikephil.charting.components;

/** The text drawn in a corner of the chart; the app only clears it (passes null). */
public class Description {
}
