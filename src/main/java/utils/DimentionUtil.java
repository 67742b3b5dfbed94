package utils;

import activites.HomeActivity;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * {@link utils.DimentionUtil}
 * It concern to calculate dimention size can showing in mobile screen
 *
 * @see android.content.Context
 */
public class DimentionUtil {


    public static int pxFromDp(final float dp) {
        // Uses the display's logical density and truncates toward zero, unlike dpToPx, which uses
        // xdpi and rounds.
        return (int) (dp * Global.getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Convert dp to pixels.
     *
     * @return px equivalent to dp depending on device density
     */
    public static int dpToPx(Context context, final int dp) {
        return Math.round(dp * getPixelScaleFactor(context));
    }


    /**
     * Convert pixels to dp.
     *
     * @return dp equivalent to px value
     */
    public static int pxToDp(Context context, final int px) {
        return Math.round(px / getPixelScaleFactor(context));
    }


    /**
     * Based on the physical horizontal dpi rather than the density bucket: an xdpi of 320 gives
     * factor 2, so 10 dp becomes 20 px.
     */
    private static float getPixelScaleFactor(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
    }


    /**
     * @return get Screen Width Mobile
     */
    public static int getScreenWidth(Context context) {
        // context must be a HomeActivity, or the cast throws ClassCastException. Returns the
        // default display's width in pixels.
        int screenWidth;
        final WindowManager wm = ((HomeActivity) context)
                .getWindowManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        } else {
            final Display display = wm.getDefaultDisplay();
            screenWidth = display.getWidth(); // Deprecated
        }
        return screenWidth;
    }


}
