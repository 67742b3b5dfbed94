/*
 * Sets the app's typeface after the superclass constructor runs. When inflated from a layout, it
 * keeps boldness by checking the typeface that the layout's attributes already gave the button.
 */
package uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A Button in the app's font (see CustomTextView).
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
        CustomTextView.applyFont(this, context, false);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.applyFont(this, context, getTypeface() != null && getTypeface().isBold());
    }
}
