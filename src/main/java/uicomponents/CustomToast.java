package uicomponents;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast with the given message.
 */
public class CustomToast {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
