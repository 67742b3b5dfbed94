/*
 * Renders one line of text into a tightly sized ARGB bitmap. The text size is converted from dp to
 * pixels with the app's display metrics.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

public class CanvasUtils {
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int scaledSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                textSize,
                Global.getAppContext().getResources().getDisplayMetrics());

        paint.setTextSize(scaledSize);
        paint.setColor(textColor);

        // Putting the baseline one ascent below the top makes the tallest glyphs start at y = 0.
        float baseline = -paint.ascent(); // ascent() is negative

        int width = (int) (paint.measureText(text) + 0.5f); // round
        // Empty text measures 0 wide, and createBitmap rejects a zero width, so the text must not
        // be empty.
        int height = (int) (baseline + paint.descent() + 0.5f);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

}
