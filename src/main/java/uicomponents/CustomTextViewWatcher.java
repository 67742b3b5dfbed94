package uicomponents;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The font TextView of the forms' picker fields (dates, owners), which hold the picked object in
 * their tag.
 */
public class CustomTextViewWatcher extends CustomTextView {

    public CustomTextViewWatcher(Context context) {
        super(context);
    }

    public CustomTextViewWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
