/*
 * Lets a layout attach a TextWatcher to an EditText through a textChanged attribute; the watcher
 * is added as a listener.
 */
package bindingAdapters;

import android.text.TextWatcher;
import android.widget.EditText;

import androidx.databinding.BindingAdapter;

public class BindingAdapters {

    @BindingAdapter({"textChanged"})
    public static void bindTextWatcher(EditText editText, TextWatcher
            textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

}
