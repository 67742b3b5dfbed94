// Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView, not served here): an ImageView
// that shows the whole picture; pinch-zoom is not rebuilt.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
