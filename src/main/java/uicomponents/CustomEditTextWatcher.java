package uicomponents;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The font EditText of the forms whose fields are watched with addTextChangedListener.
 */
public class CustomEditTextWatcher extends CustomEditText {

    public CustomEditTextWatcher(Context context) {
        super(context);
    }

    public CustomEditTextWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
