package uicomponents;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * A bare dialog for a progress ring: no title and a transparent window, so only the view given to
 * setContentView shows over the screen.
 */
public class RingProgressDialog extends Dialog {

    public RingProgressDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
