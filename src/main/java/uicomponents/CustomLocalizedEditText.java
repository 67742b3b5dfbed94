package uicomponents;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The font EditText of the profile form's fields.
 */
public class CustomLocalizedEditText extends CustomEditText {

    public CustomLocalizedEditText(Context context) {
        super(context);
    }

    public CustomLocalizedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
