/*
 * Eager singleton that shows or hides the soft keyboard for a given activity through the
 * InputMethodManager; each method fetches the manager again from the activity passed in.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    private static KeyboardUtil instance = new KeyboardUtil();
    static InputMethodManager inputManager;

    public static KeyboardUtil getInstance() {
        return instance;
    }

    /**
     * Does nothing when no view in the window has focus, since the focused view supplies the
     * window token.
     */
    public void closeKeyBoard(Activity activity) {
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getWindow().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus()
                            .getWindowToken(),
                    0);
        }
    }

    public void closeKeyBoardForced(Activity activity) {
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getWindow().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling this while the keyboard is showing can
     * hide it.
     */
    public void openKeyBoard(Activity activity) {
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Uses the content root's token, so it works even when no view holds focus.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
