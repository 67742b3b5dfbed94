package uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garnorix.engpro.R;

/**
 * Text view drawn over a filled red circle sized to its larger side, with a ring of strokeWidth
 * pixels painted in a transparent color around the fill.
 */
public class CircularTextView extends TextView {

    private float strokeWidth;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {

        Paint circlePaint = new Paint();
        int solidColor = this.getColor(R.color.Red);
        circlePaint.setColor(solidColor);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint = new Paint();
        strokePaint.setColor(this.getColor(com.valrelia.R.color.transparent));
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();

        // For a 40 by 60 view the diameter is 60 and the radius 30, so the fill has radius 30
        // minus strokeWidth.
        int diameter = ((h > w) ? h : w);
        int radius = diameter / 2;
        // Resizing the view to the diameter makes later layouts square.
        this.setHeight(diameter);
        this.setWidth(diameter);
        canvas.drawCircle(radius, radius, radius, strokePaint);
        // strokeWidth is 0 until setStrokeWidth is called, so by default the fill covers the whole
        // circle.
        canvas.drawCircle(radius, radius, radius - strokeWidth, circlePaint);

        // The text is drawn last so it sits on top of the circles.
        super.draw(canvas);
    }

    private int getColor(int colorResourceID) {
        // From API 23 the theme-aware getColor is used, with no theme passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getContext().getResources().getColor(colorResourceID, null);
        } else {
            return getContext().getResources().getColor(colorResourceID);
        }
    }

    /**
     * Converts dp to pixels, so 2 dp at density 3 gives 6 px. The new width only shows on the next
     * draw.
     */
    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = dp * scale;
    }
}
