/*
 * Picks one of two label strings by the app's layout direction and resolves it through
 * HomeActivity.updateStringResources with the given key.
 */
package utils;

import activites.HomeActivity;

import android.content.Context;
import android.os.Build;
import android.view.View;

public class LocalizationHelper {

    /**
     * The context must be a HomeActivity or the cast throws; below API 17 the direction is not
     * checked and arLable is always used.
     */
    public static String getLable(int key, String arLable, String enLable, Context context) {
        String lable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() ==
                    View.LAYOUT_DIRECTION_RTL) {
                lable = ((HomeActivity) context).updateStringResources(key,enLable);
            } else {
                lable = ((HomeActivity) context).updateStringResources(key,arLable);
            }
        } else {
            lable = ((HomeActivity) context).updateStringResources(key,arLable);
        }
        return lable;
    }
}
