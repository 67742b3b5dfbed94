/*
 * Builds GradientDrawable shapes from a shape constant, a fill color and a corner radius, and
 * looks up drawable resource ids by name through the application context.
 */
package utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

/**
 * {@link utils.DrawableUtil}
 * <p>
 * It concern to manipulate object resources drawable. It can generate drawable from color string and return drawable by drawable id name in string
 *
 * @see android.content.Context
 */
public class DrawableUtil {

    public static GradientDrawable generateDrawable(int shape, int color, int cornerRadius){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * A color string that Color.parseColor cannot read is logged, and a bare GradientDrawable with
     * no shape, color or radius set is returned, so this method never returns null.
     */
    public static GradientDrawable generateDrawable(int shape, String fillColor, int cornerRadius){
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(shape);
            drawable.setColor(Color.parseColor(fillColor));
            drawable.setCornerRadius(cornerRadius);
            return drawable;
        }catch (Exception ex){
            ex.printStackTrace();
            Log.v("Exception",ex.getMessage());
            return new GradientDrawable();
        }
    }

    /**
     * getIdentifier returns 0 when no drawable has that name. The value -1 means the lookup itself
     * threw, so callers can tell the two cases apart.
     */
    public static int getDrawableByName(String name){
        int nameResourceIdDrawable = 0;
        try {
            Context context = Global.getAppContext();
            nameResourceIdDrawable = context.getResources().getIdentifier(name, "drawable", Global.getAppContext().getPackageName());
        }catch (Exception ex){
            nameResourceIdDrawable = -1;
        }
        return nameResourceIdDrawable;
    }
}
