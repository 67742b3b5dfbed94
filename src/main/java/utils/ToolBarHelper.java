/*
 * Colors a HomeActivity's status bar and toolbar according to isNotificationsNull: the primary
 * colors when it is true, and a grey status bar with a tinted toolbar otherwise. The status bar
 * color is set only on API 21 and later. Any exception is caught and printed, so a failure leaves
 * the current colors as they were.
 */
package utils;

import activites.HomeActivity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.daprlabs.cardstack.R;

/**
 * Handling toolbar widgets
 */

public class ToolBarHelper {
    public static void setUpToolbarColor(HomeActivity homeActivity, boolean isNotificationsNull) {
        try {
            Window window = homeActivity.getWindow();
            // Clearing the translucent flag and asking the window to draw the system bar
            // backgrounds is what lets setStatusBarColor below take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (isNotificationsNull) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(ContextCompat.getColor(homeActivity, R.color.colorPrimaryDark));
                }
                // This branch applies a color resource directly, while the other branch wraps a
                // resolved color in a ColorDrawable; both only change the toolbar's background.
                homeActivity.getToolbar().setBackgroundResource(com.valrelia.R.color.colorPrimary);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(ContextCompat.getColor(homeActivity, com.garnorix.engpro.R.color.BDBDBD));
                }
                homeActivity.getToolbar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(homeActivity, com.garnorix.engpro.R.color.itemsTint)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
