package uicomponents.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sound wave across the view whose height follows the level last given to setAmplitude
 * (0 to 1), moving a step on each setAmplitude.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float amplitude;
    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#3E9186"));
    }

    void setAmplitude(float level) {
        amplitude = Math.max(0f, Math.min(1f, level));
        phase += 0.3f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float mid = getHeight() / 2f;
        // A floor keeps a flat line visible during silence.
        float height = mid * Math.max(amplitude, 0.02f);
        path.reset();
        for (int x = 0; x <= width; x += 4) {
            float y = mid + height * (float) Math.sin(2 * Math.PI * 2 * x / Math.max(width, 1) + phase);
            if (x == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
