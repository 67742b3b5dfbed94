// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only what the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The area of the chart view that the data is drawn in. */
public class ViewPortHandler {
    final RectF content = new RectF();

    public RectF getContentRect() {
        return content;
    }

    /** Sets the content area to the view size less the offsets. */
    public void setChartDimens(float width, float height, float offset) {
        content.set(offset, offset, Math.max(offset, width - offset), Math.max(offset, height - offset));
    }
}
