package uicomponents;

import android.content.Context;
import android.widget.SpinnerAdapter;

/**
 * The My Space filter spinner's adapter: the same "nothing selected" wrapper as CustomSpinner.
 */
public class CustomMySpaceSpinner extends CustomSpinner {

    public CustomMySpaceSpinner(SpinnerAdapter spinnerAdapter, int nothingSelectedLayout, Context context) {
        super(spinnerAdapter, nothingSelectedLayout, context);
    }
}
