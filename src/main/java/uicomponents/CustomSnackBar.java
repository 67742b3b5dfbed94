package uicomponents;

import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import utils.Global;

/**
 * Shows the message in a Snackbar at the bottom of the screen that holds the given view. A view
 * that is not on a screen yet (a fragment's root in onCreateView, or no focused view) has no
 * place for a Snackbar: the message is shown as a Toast then.
 */
public class CustomSnackBar {

    public static void showToast(View view, String message) {
        if (view != null && view.getParent() != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(view != null ? view.getContext() : Global.getAppContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
