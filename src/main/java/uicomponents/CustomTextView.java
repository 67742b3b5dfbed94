package uicomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;


/**
 * A TextView in the app's font: Avenir Next for left-to-right layouts and Noto Kufi Arabic for
 * right-to-left ones. A view whose layout asks for a bold text style gets the demi-bold face.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        applyFont(this, context, false);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, context, getTypeface() != null && getTypeface().isBold());
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this, context, getTypeface() != null && getTypeface().isBold());
    }

    public void setBoldFont(Context context) {
        applyFont(this, context, true);
    }

    private static final java.util.Map<String, Typeface> fonts = new java.util.HashMap<>();

    /**
     * The app's fonts, the asset files HomeActivity also loads.
     */
    static Typeface appFont(Context context, boolean bold) {
        String file;
        if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            file = "fonts/NotoKufiArabic-Regular.ttf";
        } else {
            file = bold ? "fonts/AvenirNextLTPro-Demi.otf" : "fonts/AvenirNextLTPro-Regular.otf";
        }
        synchronized (fonts) {
            Typeface typeface = fonts.get(file);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), file);
                fonts.put(file, typeface);
            }
            return typeface;
        }
    }

    static void applyFont(android.widget.TextView view, Context context, boolean bold) {
        view.setTypeface(appFont(context, bold));
    }
}
