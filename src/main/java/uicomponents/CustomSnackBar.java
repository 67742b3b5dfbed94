package uicomponents;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows the message in a Snackbar at the bottom of the screen that holds the given view.
 */
public class CustomSnackBar {

    public static void showToast(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
