// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (databinding adapters, not served here).
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

/** The android:text binding adapter that the generated bindings call. */
public class TextViewBindingAdapter {
    /**
     * Sets the text only when it differs from what the view shows, so a rebind leaves an edit
     * field's cursor where it is. Null and empty count as the same.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (TextUtils.isEmpty(text) && TextUtils.isEmpty(oldText))) {
            return;
        }
        if (text != null && oldText != null && text.toString().equals(oldText.toString())
                && !(text instanceof android.text.Spanned)) {
            return;
        }
        view.setText(text);
    }
}
