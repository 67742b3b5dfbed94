/*
 * Toolbar subclass that adds nothing of its own; both constructors pass their arguments straight
 * to the AndroidX Toolbar.
 */
package uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The app's toolbar.
 */
public class CustomToolBar extends Toolbar {

    public CustomToolBar(Context context) {
        super(context);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
